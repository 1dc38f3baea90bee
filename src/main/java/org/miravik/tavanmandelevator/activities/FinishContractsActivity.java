/*
 * Lists the contracts returned by getAllFinishContracts and lets the user act on each through an
 * extend button. populateRecyclerView runs from onResume, so the list reloads every time the
 * screen returns to the front, for example after ExtendContractActivity closes. The extend
 * listener chooses a path from the item's extend status. It either sends an extend request through
 * extendContract, which reloads the list on a true reply, or opens ExtendContractActivity. On
 * Android 6.0 and later, onCreate also asks for storage permissions when read access is not
 * granted, and onRequestPermissionsResult reports the outcome in a toast.
 */
package org.miravik.tavanmandelevator.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.FinishContractsAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.FinishContract;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinishContractsActivity extends ActivityEnhanced {

    private RecyclerView mRecyclerView;
    private TextView txtNoPayments;

    /**
     * Rebuilt on every successful non-empty load, so it always wraps the latest reply list.
     */
    private FinishContractsAdapter finishContractsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the contract-list layout, so the same recyclerView and txtNoPayments ids are
        // found in it.
        setContentView(R.layout.activity_contract_list);
        initToolbar(getResources().getString(R.string.title_activity_finish_contract));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        // The permission result arrives later in onRequestPermissionsResult, independent of the
        // list loading.
        requestPermissionStorage();
        txtNoPayments = findViewById(R.id.txtNoPayments);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens here rather than in onCreate because onResume also follows onCreate on
        // first start, which avoids a double request.
        populateRecyclerView();
    }

    private void populateRecyclerView() {
        showLoadingDialog("");
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        // Requires a stored token Config row; get(0) throws if there is none.
        Config config = configs.get(0);

        // Token sent with a "user " prefix; the callback runs after populateRecyclerView has
        // returned.
        ApiClient.getClient().create(ApiInterface.class).getAllFinishContracts("user " + config.getData()).enqueue(new Callback<List<FinishContract>>() {
            @Override
            public void onResponse(Call<List<FinishContract>> call, Response<List<FinishContract>> response) {
                // If the body is null or the reply unsuccessful, the current list and placeholder
                // are left as they were and only the dialog closes.
                if (response.body() != null && response.isSuccessful()) {
                    List<FinishContract> list = response.body();
                    if (list != null && list.size() > 0) {

                        txtNoPayments.setVisibility(View.GONE);
                        finishContractsAdapter = new FinishContractsAdapter(currentActivity , list);
                        finishContractsAdapter.setOnExtendContractClickListener(new ClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // list is the reply list passed to the adapter, so position
                                // indexes the same rows the user sees.
                                FinishContract item = list.get(position);
                                // Status choice: null or 2 sends an extend request, 4 opens
                                // ExtendContractActivity for the contract, and any other value
                                // does nothing. For example, a tap on an item with status 3 is
                                // ignored.
                                if (item.getExtendStatus() != null) {
                                    if (item.getExtendStatus() == 2) {
                                        extendContract(item.getContractId());
                                    } else if (item.getExtendStatus() == 4) {

                                        Intent intent = new Intent(currentActivity, ExtendContractActivity.class);
                                        // The contract id travels under the key "CONTRACT_ID";
                                        // ExtendContractActivity must read that key.
                                        intent.putExtra("CONTRACT_ID", item.getContractId());
                                        startActivity(intent);
                                    }
                                } else {
                                    extendContract(item.getContractId());
                                }
                            }
                            @Override
                            public void onItemLongClick(int position, View v) {

                            }
                        });
                        mRecyclerView.setAdapter(finishContractsAdapter);

                    } else {
                        // On an empty list the placeholder shows again and the old rows go.
                        txtNoPayments.setText("قراردادی یافت نشد");
                        txtNoPayments.setVisibility(View.VISIBLE);
                        mRecyclerView.setAdapter(null);
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<FinishContract>> call, Throwable t) {
                // A failed request only closes the dialog; the previous rows stay on screen.
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Sends a one-entry body {contractId: cid} with the token. A true reply reloads the list and
     * shows a success toast. A false or null reply shows nothing. A network failure shows an error
     * toast.
     */
    private void extendContract(int cid) {

        showLoadingDialog("");
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config config = configs.get(0);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // For cid 15 the map sent is {contractId=15}.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("contractId",cid);
        apiService.setCustomerContractExtendRequest("user " + config.getData(),map).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                // Dismissed first because the reload below opens its own loading dialog.
                dismissLoadingDialog();
                if (response.body() != null) {
                    if (response.body()) {
                        // Reloads so the changed extend status of the item shows in the list.
                        populateRecyclerView();
                        ExtendToast.toastDone(currentActivity, "اطلاعات ثبت گردید", font, 17).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                dismissLoadingDialog();
                ExtendToast.toastError(currentActivity, "اطلاعات ثبت نشد", font, 17).show();
            }
        });
    }


    /**
     * Asks only when isCheckPermissionStorage says access is missing; the request code is the one
     * isCheckRequestPermissionsResult later matches.
     */
    private void requestPermissionStorage() {
        if (isCheckPermissionStorage()) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(perms, Constants.CODE_PERMISSION_STORAGE);
        }
    }

    /**
     * True means a request is needed: API 23 or later and read access not granted. Below API 23 it
     * is always false, so no request is made. Only read access is checked, though both permissions
     * are requested.
     */
    private Boolean isCheckPermissionStorage() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Grant results follow the order of the requested array, so index 0 is the write permission;
     * only that first result decides the outcome.
     */
    private Boolean isCheckRequestPermissionsResult(int requestCode, int[] grantResults) {
        return requestCode == Constants.CODE_PERMISSION_STORAGE && grantResults.length > 0 && grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code also falls to the denied toast.
        if (isCheckRequestPermissionsResult(requestCode, grantResults)) {
            Toast.makeText(currentActivity, "مجوز داده شد", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(currentActivity, "مجوز رد شد", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wrapping so inflation passes through its interceptors before onCreate inflates
        // the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
