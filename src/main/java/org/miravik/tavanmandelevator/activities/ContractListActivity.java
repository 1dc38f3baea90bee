/*
 * Loads the contract details for the stored token, lists them, and opens ContractDetailActivity
 * for the one the user picks. onCreate sets up the views and then calls populateRecyclerView. That
 * method reads the token Config row and requests all contract details asynchronously. On a
 * non-empty reply it installs a ContractsAdapter and wires item taps through
 * implementRecyclerViewClicks. The contractDetails field is the list shared by the adapter and the
 * tap handler, so adapter positions index it directly. When exactly one contract comes back, the
 * activity opens the detail screen for it at once and finishes itself.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.ContractsAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContractListActivity extends ActivityEnhanced {

    private RecyclerView mRecyclerView;
    /**
     * Starts empty and is replaced, not filled, by the server result; the tap handler reads
     * whatever list this field holds, which is the same object handed to the adapter.
     */
    private List<ContractDetail> contractDetails = new ArrayList<>();
    private ContractsAdapter contractServiceListAdapter;
    /**
     * Set in onCreate so the anonymous callback and listener classes, where "this" means the inner
     * object, can pass the activity to Intent and adapter constructors.
     */
    private Context context;
    /**
     * Empty-state label: hidden at start and made visible only when a successful reply carries no
     * rows.
     */
    private TextView txtNoPayments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        initToolbar(getResources().getString(R.string.title_activity_contract_list));
        // Runs after setContentView so the decor view already holds the inflated layout to walk
        // through.
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        context=this;
        txtNoPayments = findViewById(R.id.txtNoPayments);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Hidden while loading; only the empty-result branch of the callback shows it.
        txtNoPayments.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // Called last because the callbacks use mRecyclerView and txtNoPayments, which must
        // already be assigned.
        populateRecyclerView();
    }

    private void populateRecyclerView() {
        // Every path through both callbacks below reaches dismissLoadingDialog, so the dialog
        // never outlives the request.
        showLoadingDialog("");
        // Requires at least one stored token Config row; get(0) throws
        // IndexOutOfBoundsException otherwise.
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config config = configs.get(0);
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The stored token is sent with a "user " prefix, e.g. token "abc" becomes "user abc".
        Call<List<ContractDetail>> call = service.getAllContractDetails("user " + config.getData());
        // enqueue runs the request asynchronously, so populateRecyclerView returns at once while
        // the dialog shows.
        call.enqueue(new Callback<List<ContractDetail>>() {
            @Override
            public void onResponse(Call<List<ContractDetail>> call, Response<List<ContractDetail>> response) {
                // Non-2xx replies go to checkError with their error body; a 2xx reply with a null
                // or empty body shows the placeholder instead.
                if (response.isSuccessful()) {
                    List<ContractDetail> result = response.body();
                    if (result!=null && result.size()>0) {
                        txtNoPayments.setVisibility(View.GONE);
                        contractDetails = result;

                        // Built only after contractDetails is replaced, so the adapter and the tap
                        // handler share one list and their positions agree.
                        contractServiceListAdapter = new ContractsAdapter(context, contractDetails);
                        mRecyclerView.setAdapter(contractServiceListAdapter);
                        // Single-contract shortcut: with one result the list is skipped, and
                        // finish() removes this screen from the back stack so Back from the detail
                        // screen does not return to a one-row list. The extras match those in the
                        // tap handler key for key, so both routes feed ContractDetailActivity the
                        // same set.
                        if(contractDetails.size()==1){
                            Intent intent = new Intent(context, ContractDetailActivity.class);
                            intent.putExtra("Name",contractDetails.get(0).getContractService().getName());
                            intent.putExtra("ContractId",contractDetails.get(0).getContractId());
                            intent.putExtra("StartDate",contractDetails.get(0).getStartDate());
                            intent.putExtra("EndDate",contractDetails.get(0).getEndDate());
                            intent.putExtra("InsuranceStartDate",contractDetails.get(0).getInsuranceStartDate());
                            intent.putExtra("InsuranceEndDate",contractDetails.get(0).getInsuranceEndDate());
                            intent.putExtra("TotalPrice",contractDetails.get(0).getTotalPrice());
                            intent.putExtra("ServicePrice",contractDetails.get(0).getServicePrice());
                            intent.putExtra("TotalServicePrice",contractDetails.get(0).getTotalServicePrice());
                            intent.putExtra("InsurancePrice",contractDetails.get(0).getInsurancePrice());
                            intent.putExtra("InsuranceCalculation",contractDetails.get(0).isInsuranceCalculation());
                            intent.putExtra("ContractNumber",contractDetails.get(0).getContractService().getContractNumber());
                            intent.putExtra("IsOfficial",contractDetails.get(0).getContractService().getOfficial());
                            intent.putExtra("ServiceDay1",contractDetails.get(0).getServiceDay1());
                            intent.putExtra("ServiceDay2",contractDetails.get(0).getServiceDay2());
                            intent.putExtra("ServiceDay3",contractDetails.get(0).getServiceDay3());
                            intent.putExtra("IsTwoMonthService",contractDetails.get(0).getTwoMonthService());
                            intent.putExtra("AdditionalPercent",contractDetails.get(0).getAdditionalPercent());
                            intent.putExtra("Type",contractDetails.get(0).getContractService().getType());
                            intent.putExtra("contractDetailId",contractDetails.get(0).getContractDetailId());
                            startActivity(intent);
                            finish();
                        }
                        // Must follow the adapter creation above, since the method calls
                        // setOnItemClickListener on contractServiceListAdapter.
                        implementRecyclerViewClicks();
                    } else {
                        dismissLoadingDialog();
                        txtNoPayments.setVisibility(View.VISIBLE);
                    }
                } else {
                    checkError(response.errorBody());
                }
                // This final dismiss covers both the successful-list path and the checkError path.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<ContractDetail>> call, Throwable t) {
                // A network or conversion failure only logs and closes the dialog; the placeholder
                // stays hidden and no adapter is set.
                t.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Registers the tap handler on the current adapter; it is only called once that adapter
     * exists.
     */
    private void implementRecyclerViewClicks( ){
        contractServiceListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("Click","this is clicked item");
                // position is an index into contractDetails, the same list handed to the adapter.
                Intent intent = new Intent(context, ContractDetailActivity.class);
                // Keys and value types are the same as in the single-contract branch above, so a
                // change here needs the same change there.
                intent.putExtra("Name",contractDetails.get(position).getContractService().getName());
                intent.putExtra("ContractId",contractDetails.get(position).getContractId());
                intent.putExtra("StartDate",contractDetails.get(position).getStartDate());
                intent.putExtra("EndDate",contractDetails.get(position).getEndDate());
                intent.putExtra("InsuranceStartDate",contractDetails.get(position).getInsuranceStartDate());
                intent.putExtra("InsuranceEndDate",contractDetails.get(position).getInsuranceEndDate());
                intent.putExtra("TotalPrice",contractDetails.get(position).getTotalPrice());
                intent.putExtra("ServicePrice",contractDetails.get(position).getServicePrice());
                intent.putExtra("TotalServicePrice",contractDetails.get(position).getTotalServicePrice());
                intent.putExtra("InsurancePrice",contractDetails.get(position).getInsurancePrice());
                intent.putExtra("InsuranceCalculation",contractDetails.get(position).isInsuranceCalculation());
                intent.putExtra("ContractNumber",contractDetails.get(position).getContractService().getContractNumber());
                intent.putExtra("IsOfficial",contractDetails.get(position).getContractService().getOfficial());
                intent.putExtra("ServiceDay1",contractDetails.get(position).getServiceDay1());
                intent.putExtra("ServiceDay2",contractDetails.get(position).getServiceDay2());
                intent.putExtra("ServiceDay3",contractDetails.get(position).getServiceDay3());
                intent.putExtra("IsTwoMonthService",contractDetails.get(position).getTwoMonthService());
                intent.putExtra("AdditionalPercent",contractDetails.get(position).getAdditionalPercent());
                intent.putExtra("Type",contractDetails.get(position).getContractService().getType());
                intent.putExtra("contractDetailId",contractDetails.get(position).getContractDetailId());
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(int position, View v) {
                // Long presses only log and open nothing.
                Log.d("Click","this is long clicked item");
            }
        });
    }

    /**
     * Wraps the base context with ViewPump so layout inflation passes through its interceptors;
     * this must happen here, before onCreate inflates the layout.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
