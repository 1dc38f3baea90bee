/*
 * Lists the services recorded for one contract detail and opens a detail screen for the tapped
 * one. The contract detail id comes from the intent extras and is sent, with the stored token, in
 * one asynchronous request. The adapter and its click listener are created only when a successful
 * response holds at least one service. A loading dialog wraps the request and is dismissed on
 * success, error and failure.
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

public class ServicePaymentActivity extends ActivityEnhanced {
    private RecyclerView mRecyclerView;
    private List<Service> services = new ArrayList<Service>();
    private ContractServiceListAdapter contractServiceListAdapter;
    private Context context;
    /**
     * Reset to 0 in onCreate and kept at 0 when the intent has no extras or no "contractDetailId"
     * key.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_payment);

        id=0;
        context = this;

        initToolbar(getResources().getString(R.string.title_activity_service_payment));

        View rootView = getWindow().getDecorView();
        Utilities.fontChanger((ViewGroup) rootView, font);


        //RecyclerView init
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);



        // Read before populateRecyclerView because the request sends id as its second argument.
        Bundle b = getIntent().getExtras();
        if (b != null)
            id = b.getInt("contractDetailId", 0);

        populateRecyclerView();

    }

    private void populateRecyclerView() {
        showLoadingDialog("");
        // get(0) throws when no token row is stored, so a saved token is a precondition of this
        // screen.
        Config tokenConfig = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<Service>> call = apiService.getContractServices(
                "user " + tokenConfig.getData(), id);

        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                if (response.isSuccessful()) {
                    List<Service> models = response.body();

                    // A null or empty body leaves the list without an adapter, so no click
                    // listener is attached either. implementRecyclerViewClicks needs the adapter
                    // created here.
                    if (models != null && models.size() > 0) {
                        // The field holds the same list as the adapter, so a clicked position maps
                        // to the service shown in that row.
                        services = models;

                        contractServiceListAdapter = new ContractServiceListAdapter(context, services);
                        mRecyclerView.setAdapter(contractServiceListAdapter);
                        implementRecyclerViewClicks();

                    }
                } else {
                    checkError(response.errorBody());
                }

                // Runs after both the success and the error branch, so the dialog closes for any
                // HTTP status.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                t.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }

    private void implementRecyclerViewClicks() {

        contractServiceListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("Click", "this is clicked item");

                Intent intent=new Intent(context,FailureDetailActivity.class);
                // The detail screen receives TitleType set to true and the tapped service's id
                // under the "FailureId" key.
                intent.putExtra("TitleType",true);
                intent.putExtra("FailureId",services.get(position).getServiceId());
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(int position, View v) {
                Log.d("Click", "this is long clicked item");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
