/*
 * Inflates the contract list layout, hands its root and the Far_Yekan typeface to
 * Utilities.fontChanger, then sends an asynchronous Retrofit request for the contracts, authorized
 * by the stored security token. When a non-empty list comes back, the callback replaces
 * contractServices, wraps it in a ContractListAdapter and only then attaches the row click
 * listener, because implementRecyclerViewClicks uses that adapter. Row clicks look up
 * contractServices by adapter position, so the adapter and the field must hold the same list.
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
import org.miravik.tavanmandelevator.activities.ContractDetailActivity;
import org.miravik.tavanmandelevator.adapters.ContractListAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.ContractService;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the user's contracts fetched from the server. Tapping a row opens ContractDetailActivity
 * with the extras it reads, taken from the contract and its first contract detail.
 */
public class ContractsFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView and used later for the adapter and Intents, including
     * inside the network callback.
     */
    Context context;
    RecyclerView mRecyclerView;
    ContractListAdapter contractServiceListAdapter;
    /**
     * Starts empty so it is never null; the response replaces the reference rather than copying
     * rows into it.
     */
    List<ContractService> contractServices = new ArrayList<ContractService>();
    private Typeface font ;

    public static ContractsFragment newInstance() {
        ContractsFragment fragment = new ContractsFragment();
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process death.
     */
    public ContractsFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.contract_list_fragment, container, false);
        context = getActivity();
        ViewGroup vg=(ViewGroup) view;
        Typeface MyCustomTypeFace= Typeface.createFromAsset(getActivity().getAssets(),"fonts/Far_Yekan.ttf");
        Utilities.fontChanger(vg, MyCustomTypeFace);
        populateRecyclerView(view);
        return view;
    }

    private void populateRecyclerView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        // The stored user token (config type 3) authorizes the request
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        // Requires at least one stored token row, since get(0) on an empty result throws
        // IndexOutOfBoundsException; if several rows match, only the first is used.
        Config config = configs.get(0);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // The header value is the literal prefix "user " followed by the stored data, e.g. data
        // abc gives "user abc".
        Call<List<ContractService>> call = apiService.getAllContracts("user " + config.getData());
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the adapter can be set there.
        call.enqueue(new Callback<List<ContractService>>() {
            @Override
            public void onResponse(Call<List<ContractService>>call, Response<List<ContractService>> response) {
                if (response.body() != null){
                    List<ContractService> contractServicesList = response.body();
                    // A null or empty body leaves the RecyclerView as it was, with no adapter on
                    // first load and no message to the user.
                    if (contractServicesList != null && contractServicesList.size() > 0){
                        contractServices = contractServicesList;
                        contractServiceListAdapter = new ContractListAdapter(context, contractServices);
                        mRecyclerView.setAdapter(contractServiceListAdapter);
                        implementRecyclerViewClicks();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ContractService>>call, Throwable t) {
                // Network or parse failures are only printed, and the list stays empty.
                t.printStackTrace();
            }
        });
    }

    private void implementRecyclerViewClicks() {
        contractServiceListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                ContractService contractService = contractServices.get(position);
                Intent intent = new Intent(context, ContractDetailActivity.class);
                // Each contract needs at least one ContractDetail; only the first is read and any
                // others are ignored.
                ContractDetail d = contractService.getContractDetails().get(0);
                // Name, ContractNumber, IsOfficial and Type come from the contract itself; every
                // other extra comes from its first detail.
                intent.putExtra("Name",contractService.getName());
                intent.putExtra("ContractId",d.getContractId());
                intent.putExtra("StartDate",d.getStartDate());
                intent.putExtra("EndDate",d.getEndDate());
                intent.putExtra("InsuranceStartDate",d.getInsuranceStartDate());
                intent.putExtra("InsuranceEndDate",d.getInsuranceEndDate());
                intent.putExtra("TotalPrice",d.getTotalPrice());
                intent.putExtra("ServicePrice",d.getServicePrice());
                intent.putExtra("TotalServicePrice",d.getTotalServicePrice());
                intent.putExtra("InsurancePrice",d.getInsurancePrice());
                intent.putExtra("InsuranceCalculation",d.isInsuranceCalculation());
                intent.putExtra("ContractNumber",contractService.getContractNumber());
                intent.putExtra("IsOfficial",contractService.getOfficial());
                intent.putExtra("ServiceDay1",d.getServiceDay1());
                intent.putExtra("ServiceDay2",d.getServiceDay2());
                intent.putExtra("ServiceDay3",d.getServiceDay3());
                intent.putExtra("IsTwoMonthService",d.getTwoMonthService());
                intent.putExtra("AdditionalPercent",d.getAdditionalPercent());
                intent.putExtra("Type",contractService.getType());
                intent.putExtra("contractDetailId",d.getContractDetailId());
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(int position, View v) {
                // Long presses only log.
                Log.d("request", "this is on long click");
            }
        });
    }

}
