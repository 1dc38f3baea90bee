/*
 * Inflates the service payment layout, applies the Far_Yekan typeface and, once per onCreateView,
 * fetches services with the stored token, showing them through a ContractServiceListAdapter when
 * the list is non-empty. The callback replaces contractServices before building the adapter, and
 * click positions index that same list. There is no onResume reload, so the rows change only when
 * the view is recreated.
 */
package org.miravik.tavanmandelevator.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.activities.FailureDetailActivity;
import org.miravik.tavanmandelevator.adapters.ContractServiceListAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists services from getServices as Service rows. Tapping a row opens
 * FailureDetailActivity with that row's id.
 */
public class ServicePaymentFragment extends Fragment {

    Context context;
    RecyclerView mRecyclerView;
    ContractServiceListAdapter contractServiceListAdapter;
    /**
     * Non-null from the start and reassigned to each non-empty response list.
     */
    List<Service> contractServices = new ArrayList<Service>();

    /**
     * No arguments are stored; the fragment needs no configuration.
     */
    public static ServicePaymentFragment newInstance() {
        ServicePaymentFragment fragment = new ServicePaymentFragment();
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public ServicePaymentFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view.
        View view = inflater.inflate(R.layout.service_payment_fragment, container, false);
        context = getActivity();
        ViewGroup vg=(ViewGroup) view;
        Typeface MyCustomTypeFace= Typeface.createFromAsset(getActivity().getAssets(),"fonts/Far_Yekan.ttf");
        Utilities.fontChanger(vg, MyCustomTypeFace);
        populateRecyclerView(view);
        return view;
    }

    private void populateRecyclerView(View view) {
        // Unlike InstallmentFragment, view must be non-null here; this method is only called from
        // onCreateView.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        // Needs at least one stored token row; get(0) on an empty list throws.
        Config config = configs.get(0);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // The token is sent as "user " followed by the stored data.
        Call<List<Service>> call = apiService.getServices("user " + config.getData());
        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>>call, Response<List<Service>> response) {
                if (response.body() != null){
                    List<Service> contractServicesList = response.body();
                    // Null or empty results leave the list without an adapter.
                    if (contractServicesList != null && contractServicesList.size() > 0){
                        contractServices = contractServicesList;
                        contractServiceListAdapter = new ContractServiceListAdapter(context, contractServices);
                        mRecyclerView.setAdapter(contractServiceListAdapter);
                        implementRecyclerViewClicks();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Service>>call, Throwable t) {
                // Failures are only printed, and nothing is shown to the user.
                t.printStackTrace();
            }
        });

    }

    private void implementRecyclerViewClicks() {
        contractServiceListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("Click", "this is clicked item");
                Intent intent = new Intent(context, FailureDetailActivity.class);
                // position comes from the adapter built over this same list, so it is in range
                // while the list is unchanged.
                Service contractService = contractServices.get(position);
                // Only getServiceId() is passed, under the key "FailureId". No serialized row is
                // attached, unlike the list in ServicesListFragment.
                intent.putExtra("FailureId", contractService.getServiceId());
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(int position, View v) {
                // Long presses only log.
                Log.d("Click", "this is long clicked item");
            }
        });
    }
}
