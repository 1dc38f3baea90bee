/*
 * Loads the user's contracts from the server and leads to SubmitFailureActivity for the chosen
 * one. onCreate sets up the list and calls populateRecyclerView, which fetches all contracts with
 * the stored security token. A single contract opens the failure screen at once and this activity
 * finishes. Several contracts are shown through a ContractsFailureAdapter, whose item click builds
 * the same extras. In both paths each ContractDetail becomes an elevatorFailure of detail id,
 * elevator number and direction, sent as the serializable Contract extra together with Name and
 * ContractNumber.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.ContractsFailureAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.ContractService;
import org.miravik.tavanmandelevator.models.elevatorFailure;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitFailureListActivity extends ActivityEnhanced {

    RecyclerView mRecyclerView;
    ContractsFailureAdapter contractFailureAdapter;
    Context context;
    List<ContractService> contractDetails = new ArrayList<>();
    List<ContractService> filteredContractDetails = new ArrayList<>();
    private View viewSizeHolder;
    /**
     * Per-elevator scratch values, overwritten on each iteration while list_elevator is built.
     */
    int contractDetailId, direction;
    /**
     * Reused buffer for the elevators of the contract being opened; it is cleared before each fill
     * so elevators of an earlier contract are not carried over.
     */
    ArrayList<elevatorFailure> list_elevator = new ArrayList<>();
    String elevatorNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_failure_list);

        initToolbar(getResources().getString(R.string.title_activity_list));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        context = this;
        viewSizeHolder = findViewById(R.id.viewSizeHolder);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        populateRecyclerView();
    }

    /**
     * Needs a stored config of the security-token type, because the first match is read with
     * get(0). The loading dialog is shown before the asynchronous call and dismissed first in
     * either callback.
     */
    private void populateRecyclerView() {
        List<Config> configList = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config config = configList.get(0);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ContractService>> call = apiInterface.getAllContracts("user " + config.getData());
        showLoadingDialog("");
        call.enqueue(new Callback<List<ContractService>>() {
            @Override
            public void onResponse(Call<List<ContractService>> call, Response<List<ContractService>> response) {
                dismissLoadingDialog();
                // A 500 status ends the session through logOut and skips reading the body.
                if (response.code() == 500) {
                    logOut();
                    return;
                }
                List<ContractService> list = response.body();
                // A null or empty body leaves the list without an adapter and shows no message.
                if (list != null && list.size() > 0) {
                    // A single contract skips the list and opens its elevators directly
                    if (list.size() == 1) {
                        list_elevator.clear();
                        for(int i = 0; i < list.get(0).getContractDetails().size(); i++) {
                            contractDetailId = list.get(0).getContractDetails().get(i).getContractDetailId();
                            elevatorNumber = list.get(0).getContractDetails().get(i).getElevator().getElevatorNumber();
                            // Direction is narrowed with byteValue and stored as an int.
                            direction = list.get(0).getContractDetails().get(i).getElevator().getDirection().byteValue();
                            list_elevator.add(new elevatorFailure(contractDetailId, elevatorNumber, direction));

                        }
                        // These extras match what SubmitFailureActivity reads: Name,
                        // ContractNumber, and Contract as the elevator ArrayList.
                        Intent intent = new Intent(context, SubmitFailureActivity.class);
                        intent.putExtra("Name", list.get(0).getName());
                        intent.putExtra("ContractNumber", list.get(0).getContractNumber());
                        intent.putExtra("Contract", list_elevator);

                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // the failure screen does not land on a list that would only redirect
                        // again.
                        finish();
                    } else {
                        // The fetched list replaces contractDetails before it is bound.
                        contractDetails = list;
                        implementRecyclerViewClicks(contractDetails);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ContractService>> call, Throwable t) {
                // Failures are only logged; the screen stays without a list and shows no toast.
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
            }
        });
    }

    /**
     * Builds a fresh adapter over the given list and attaches the click listener; positions passed
     * to onItemClick index into that same list, so the tapped contract is list.get(position).
     */
    private void implementRecyclerViewClicks(final List<ContractService> list) {
        contractFailureAdapter = new ContractsFailureAdapter(context, list);
        mRecyclerView.setAdapter(contractFailureAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        contractFailureAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.d("recyclerViewTour", "onItemClick position: " + position);

                // Same conversion as the single-contract path, but this activity stays open, so
                // going back returns to the list.
                list_elevator.clear();
                for(ContractDetail contractServiceobj : list.get(position).getContractDetails()){
                    contractDetailId = contractServiceobj.getContractDetailId();
                    elevatorNumber = contractServiceobj.getElevator().getElevatorNumber();
                    direction = contractServiceobj.getElevator().getDirection().byteValue();
                    list_elevator.add(new elevatorFailure(contractDetailId, elevatorNumber, direction));

                }
                Intent intent = new Intent(context, SubmitFailureActivity.class);

                intent.putExtra("Name",list.get(position).getName());
                intent.putExtra("ContractNumber", list.get(position).getContractNumber());
                intent.putExtra("Contract", list_elevator);

                startActivity(intent);

            }

            // Long clicks do nothing.
            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    private void searchQuery(String query) {
        Log.e("search", "this is query = " + query);
        if (query == null || query.isEmpty())
            return;
        if (contractDetails != null && contractDetails.size() > 0) {
            filteredContractDetails.clear();
            for (ContractService contractService : contractDetails) {
                String lowerName = contractService.getName().toLowerCase();
                String upperName = contractService.getName().toUpperCase();

                if (lowerName.contains(query) || upperName.contains(query) || contractService.getName().contains(query)) {
                    filteredContractDetails.add(contractService);
                } else {
                    if (contractService.getContractNumber() != null && contractService.getContractNumber().contains(query))
                        filteredContractDetails.add(contractService);
                }
            }
            if (filteredContractDetails.size() > 0) {
                viewSizeHolder.setVisibility(View.INVISIBLE);
                implementRecyclerViewClicks(filteredContractDetails);
            } else {
                ExtendToast.toastError(context, "متاسفانه برای جستجوی شما موردی یافت نشد", font, Gravity.CENTER).show();
                viewSizeHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clearSearchArray() {
        if (contractDetails != null && contractDetails.size() > 0) {
            filteredContractDetails.clear();
            implementRecyclerViewClicks(contractDetails);
        }
    }
}
