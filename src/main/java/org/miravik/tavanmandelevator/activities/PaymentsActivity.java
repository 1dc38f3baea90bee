/*
 * Lists payments fetched from the server, either for one contract or for all contracts, with a
 * spinner to filter them. onCreate reads IsFromContract and, when it is set, the contractDetailId,
 * and hides the spinner. populateRecyclerView then fetches the matching payments with the stored
 * token. After a non-empty list arrives, populateSpinner fetches the contract details, puts a
 * synthetic "all" entry first and fills the spinner; its selection filters the kept full list by
 * contract name. The order matters: the filter reads paymentsAll, which is set before the spinner
 * request starts.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.PaymentListAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.Payment;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentsActivity extends ActivityEnhanced {
    //region Variable Declaration
    // recyclerView
    private RecyclerView mRecyclerView;
    /**
     * A new adapter is created each time the shown list changes, so click handling is attached
     * again after each replacement.
     */
    private PaymentListAdapter paymentListAdapter;
    // context
    private Context context;
    // payments
    private List<Payment> payments = new ArrayList<>(), paymentsAll = new ArrayList<>();
    // whether the activity was opened for a single contract
    private boolean isFromContract = false;
    // Id of contract detail
    private int id = 0;

    /**
     * Contract filter, hidden in single-contract mode. It is made visible only when extras are
     * present without IsFromContract; with no extras, its layout visibility is left as it is.
     */
    private ExtendSpinner mySpinner;
    /**
     * Spinner entries in display order: the synthetic "all" item at index 0, then the server's
     * contract details. Indices match spinner positions because fillSpinner reads this same list.
     */
    private List<ContractDetail> contractDetailList = new ArrayList<>();

    // txt no Payments
    private TextView txtNoPayments, txtNoPaymentsForContract;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);
        context = this;
        initToolbar(getResources().getString(R.string.payment_list));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        // init RecyclerViews and set its LayoutManager
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);

        txtNoPayments = findViewById(R.id.txtNoPayments);
        txtNoPaymentsForContract = findViewById(R.id.txtNoPaymentsForContract);

        // init spinner
        mySpinner = findViewById(R.id.spinner);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // id stays 0 unless IsFromContract is true.
            isFromContract = bundle.getBoolean("IsFromContract", false);
            if (isFromContract) {
                id = bundle.getInt("contractDetailId", 0);
                mySpinner.setVisibility(View.GONE);

            } else
                mySpinner.setVisibility(View.VISIBLE);
        }

        // populate recyclerView
        populateRecyclerView();

    }

    // populate spinner
    private void populateSpinner() {
        // show loading
        showLoadingDialog("");

        // Uses the first stored config row of the token type for the "user " auth header, the same
        // lookup as in populateRecyclerView.
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config lastToken = configs.get(0);

        // get retrofit api, and call getContractDetails
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ContractDetail>> call = apiService.getContractDetails("user " + lastToken.getData());

        // get data async
        call.enqueue(new Callback<List<ContractDetail>>() {
            @Override
            public void onResponse(Call<List<ContractDetail>> call, Response<List<ContractDetail>> response) {
                // check no error
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                    contractDetailList = new ArrayList<>();

                    // The "all" entry uses contractId -1, which onItemSelected treats like 0 and
                    // answers with the full list.
                    ContractDetail all = new ContractDetail();
                    all.setName("همه موارد");
                    all.setContractNumber("0");
                    all.setContractId(-1);
                    contractDetailList.add(all);

                    for (ContractDetail c : response.body()
                    ) {
                        contractDetailList.add(c);
                    }

                    ContractDetail.deleteAll(ContractDetail.class);

                    // check if the list is null
                    if (contractDetailList != null && !contractDetailList.isEmpty()) {

                        // fill spinner
                        mySpinner.fillSpinner(fillSpinner());

                        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes contractDetailList directly, because the
                                // spinner names were built from it in the same order.
                                ContractDetail selected = contractDetailList.get(position);
                                List<Payment> newPayments = new ArrayList<>();

                                if (selected != null) {
                                    // Ids 0 and -1 both mean no filter; newPayments then refers to
                                    // the paymentsAll list itself.
                                    if (selected.getContractId() == 0 || selected.getContractId() == -1) {
                                        newPayments = paymentsAll;

                                    } else {
                                        for (Payment payment : paymentsAll) {
                                            // A payment matches when its contract name equals the
                                            // selected entry's name, not its id, so contracts
                                            // sharing a name are shown together.
                                            if (payment.getContractName().equals(selected.getName())) {
                                                Log.w("payments" , "this is number = = = "+payment.getReceivedMoney());
                                                newPayments.add(payment);
                                            }
                                        }
                                    }
                                }

                                // An empty filter result hides the list and shows the per-contract
                                // empty message instead of setting an empty adapter.
                                if (newPayments.size() > 0) {
                                    // set visibility of items
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    txtNoPaymentsForContract.setVisibility(View.GONE);

                                    // update paymentListAdapter and set it for RecyclerView
                                    paymentListAdapter = new PaymentListAdapter(context, newPayments);
                                    mRecyclerView.setAdapter(paymentListAdapter);
                                    implementRecyclerViewClicks();
                                }
                                else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    txtNoPaymentsForContract.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                } else  checkError(response.errorBody());

                // dismiss loading
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<ContractDetail>> call, Throwable t) {
                // dismiss loading
                dismissLoadingDialog();
                // Log error here since request failed
                Log.e("webservice", t.toString());
                t.printStackTrace();
            }
        });
    }

    /**
     * fetch data from web and populate data into RecyclerView
     */
    private void populateRecyclerView() {
        // show loading
        showLoadingDialog("");
        // The empty-state text stays hidden until the response decides whether there is anything
        // to show.
        txtNoPayments.setVisibility(View.GONE);

        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config lastToken = configs.get(0);

        // get retrofit api, and call the contract's payments or all payments
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Payment>> call;
        // Single-contract mode asks for that contract's paid payments by id; otherwise all
        // payments are requested.
        if (isFromContract)
            call = apiService.getAllContractPaymentsPayed(id, "user " + lastToken.getData());
        else
            call = apiService.getAllPayments("user " + lastToken.getData());

        // get data async
        call.enqueue(new Callback<List<Payment>>() {
            @Override
            public void onResponse(Call<List<Payment>> call, Response<List<Payment>> response) {
                // check no error
                if (response.isSuccessful()) {
                    List<Payment> paymentList = response.body();
                    // A null or empty body shows the no-payments text and a data_error toast, and
                    // skips the spinner request.
                    if (paymentList != null && paymentList.size() > 0) {
                        payments = paymentList;
                        paymentsAll = paymentList;
                        // set visibility of items
                        txtNoPayments.setVisibility(View.GONE);

                        // update paymentListAdapter and set it for RecyclerView
                        paymentListAdapter = new PaymentListAdapter(context, payments);
                        mRecyclerView.setAdapter(paymentListAdapter);
                        implementRecyclerViewClicks();

                        // The spinner request starts only here, after paymentsAll is filled. It
                        // runs on each non-empty load, even in single-contract mode where the
                        // spinner is hidden.
                        populateSpinner();

                    } else {
                        // set visibility of items
                        txtNoPayments.setVisibility(View.VISIBLE);
                        // show error
                        ExtendToast.toastNotify(context, getResources().getString(R.string.data_error), font).show();
                    }
                } else {
                    checkError(response.errorBody());
                }

                // dismiss loading
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Payment>> call, Throwable t) {
                // dismiss loading
                dismissLoadingDialog();

                // Log error here since request failed
                Log.e("webservice", t.toString());
                t.printStackTrace();
                // set visibility of items
                txtNoPayments.setVisibility(View.GONE);

                // On a network failure the empty-state text is left hidden, and only this toast
                // reports the failure.
                ExtendToast.toastNotify(context, getResources().getString(R.string.data_fail), font).show();
            }
        });
    }

    /**
     * RecyclerViews clicks (simple click and long click)
     */
    private void implementRecyclerViewClicks() {
        // Both callbacks are empty, so taps on payment rows do nothing.
        paymentListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    // fill spinner
    private String[] fillSpinner() {
        // Builds the spinner labels from the names in contractDetailList, so label i always
        // belongs to entry i.
        int size = contractDetailList.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = contractDetailList.get(i).getName();
        }
        return names;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
