/*
 * Inflates the installment layout, applies the Far_Yekan typeface and fetches the user's payments
 * with the stored token, attaching a PaymentListAdapter when a non-empty list arrives. onResume
 * calls populateRecyclerView(null) to refetch into the RecyclerView found earlier, so the list is
 * reloaded each time the fragment resumes, such as after WebPaymentActivity closes. On first
 * display, onCreateView and onResume each send a request. Tapping a row opens WebPaymentActivity
 * with that payment's id.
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
import org.miravik.tavanmandelevator.activities.WebPaymentActivity;
import org.miravik.tavanmandelevator.adapters.PaymentListAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.Payment;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstallmentFragment extends Fragment {

    Context context;
    RecyclerView mRecyclerView;
    PaymentListAdapter paymentListAdapter;
    /**
     * Non-null from the start and swapped for each response list, so click positions match what
     * the current adapter shows.
     */
    List<Payment> payments = new ArrayList<Payment>();

    public static InstallmentFragment newInstance() {
        InstallmentFragment fragment = new InstallmentFragment();
        return fragment;
    }

    public InstallmentFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.installment_list_fragment, container, false);
        context = getActivity();

        ViewGroup vg=(ViewGroup) view;
        Typeface MyCustomTypeFace= Typeface.createFromAsset(context.getAssets(),"fonts/Far_Yekan.ttf");
        Utilities.fontChanger(vg, MyCustomTypeFace);
        populateRecyclerView(view);
        return view;
    }

    private void populateRecyclerView(View view) {
        // Called with null from onResume to reload into the existing list
        if (view == null && mRecyclerView == null){
            // With no new view and no RecyclerView from an earlier onCreateView, there is nothing
            // to fill.
            return;
        }

        // A non-null view is a fresh layout, so the RecyclerView is looked up again; with null,
        // the one saved by the last onCreateView is reused.
        if (view != null){
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context ));
        mRecyclerView.setHasFixedSize(true);

        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        // A token row must exist, or get(0) throws on the empty result.
        Config config = configs.get(0);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<List<Payment>> call = apiService.getAllInstallment("user " + config.getData());
        call.enqueue(new Callback<List<Payment>>() {
            @Override
            public void onResponse(Call<List<Payment>> call, Response<List<Payment>> response) {
                if (response.body() != null) {
                    List<Payment> paymentList = response.body();
                    // An empty list on a reload leaves the previous adapter and its rows in place.
                    if (paymentList != null && paymentList.size() > 0) {
                        payments = paymentList;
                        paymentListAdapter = new PaymentListAdapter(context, payments);
                        mRecyclerView.setAdapter(paymentListAdapter);
                        implementRecyclerViewClicks();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Payment>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void implementRecyclerViewClicks() {
        paymentListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("request", "this is on item click");
                Payment payment = payments.get(position);
                Intent intent = new Intent(context, WebPaymentActivity.class);
                // Prepending "" sends the id as a String, e.g. id 42 becomes "42", so the
                // receiving activity must read it as a string extra.
                intent.putExtra("id", "" + payment.getPaymentId());
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(int position, View v) {
                Log.d("request", "this is on long click");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing null reuses the existing RecyclerView instead of looking one up in a new view.
        populateRecyclerView(null);
    }
}
