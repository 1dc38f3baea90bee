/*
 * Shows the unpaid payments of one contract detail and opens a web payment screen for the tapped
 * one. The contract detail id comes from the launching intent's extras and is sent, with the
 * stored security token, in one asynchronous request. The list and its click handling are built
 * only inside the success callback, and only when the response holds at least one payment. A
 * loading dialog is shown before the request and dismissed on success, error and failure alike.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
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

public class RemainingChequesActivity extends ActivityEnhanced {
    private RecyclerView mRecyclerView;
    private List<Payment> payments = new ArrayList<Payment>();
    private PaymentListAdapter paymentListAdapter;
    private Context context;
    /**
     * Stays 0 when the intent has no extras or no "contractDetailId" key, and the request is then
     * sent with 0.
     */
    private int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remaining_cheques);

        context = this;


        initToolbar(getResources().getString(R.string.chequeAndRent));

        View rootView = getWindow().getDecorView();
        Utilities.fontChanger((ViewGroup) rootView, font);


        // The extras must be read before populateRecyclerView runs, because the request takes id
        // as its second argument.
        Bundle b = getIntent().getExtras();
        if (b != null)
            id = b.getInt("contractDetailId", 0);

        //RecyclerView init
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);

        populateRecyclerView();


    }

    private void populateRecyclerView() {
        showLoadingDialog("");
        // A token row must already be stored: get(0) throws if the lookup returns no rows.
        Config tokenConfig = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<Payment>> call = apiService.getNotPayed(
                "user " + tokenConfig.getData(), id);

        call.enqueue(new Callback<List<Payment>>() {
            @Override
            public void onResponse(Call<List<Payment>> call, Response<List<Payment>> response) {
                if (response.isSuccessful()) {
                    List<Payment> models = response.body();

                    // A null or empty body leaves the list with no adapter. Click wiring happens
                    // only here because implementRecyclerViewClicks dereferences
                    // paymentListAdapter, which is still null until this point.
                    if (models != null && models.size() > 0) {
                        // The field is replaced by the same list the adapter gets, so a click
                        // position indexes exactly the row the user sees.
                        payments = models;
                        paymentListAdapter = new PaymentListAdapter(context, payments);
                        mRecyclerView.setAdapter(paymentListAdapter);
                        implementRecyclerViewClicks();

                    }
                } else {
                    checkError(response.errorBody());
                }

                // Reached after both the success and the error branch, so the dialog closes
                // whatever the status code.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Payment>> call, Throwable t) {
                t.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }

    private void implementRecyclerViewClicks() {
        paymentListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("request", "this is on item click");

                Payment payment= payments.get(position);

                Intent intent=new Intent(context,WebPaymentActivity.class);
                // The id is sent as a string through concatenation, so a payment id of 42 arrives
                // as "42".
                intent.putExtra("id",payment.getPaymentId()+"");
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(int position, View v) {
                Log.d("request", "this is on long click");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
