/*
 * Lets the user pay toward one contract, either by typing a free amount or by ticking listed
 * services, and shows the gateway page that the server returns in an embedded WebView. onCreate
 * reads the contract id and debt from the Intent and loads the contract's services into the list.
 * It also makes the two entry paths exclusive: editing the amount field clears every service
 * selection, and tapping a service empties the amount field. The pay button sends either payPrice
 * for a typed amount or servicePay for the selected services, each authorised with the stored
 * token, and loads the returned link. Once the WebView starts a URL containing "Factors", the
 * activity opens BillActivity for the same contract and finishes.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.ServicePaymentAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.models.ServicePaymentDataModel;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.NumberTextWatcherForThousand;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayNowActivity extends ActivityEnhanced {
    //region Variable Declaration
    RecyclerView recyclerView;
    ExtendEditText edtPrice;
    private WebView browser;
    private Context context;
    /**
     * Field formatter used for the running-total label in the item click handler; onCreate
     * declares its own identical local copy for the debt line.
     */
    final DecimalFormat decim = new DecimalFormat("#,###,###,###");
    /**
     * Raw debt string from the "Debt" extra; it is parsed with Integer.parseInt for display, so it
     * is expected to hold plain digits.
     */
    private String debt = "";
    /**
     * contractDetailId from the Intent, 0 when absent; it is sent with every request here and
     * forwarded to BillActivity.
     */
    private int id = 0;
    private TextView sumPay;
    /**
     * Services returned by getContractServices; this stays null until that call succeeds, which is
     * why the text watcher checks it before clearing selections.
     */
    List<Service> paymentList;
    private ServicePaymentAdapter paymentListAdapter;
    /**
     * Running total of the sum prices of the ticked services, kept in step with their selected
     * flags by the item click handler and reset to 0 by any edit of the amount field. Example:
     * ticking services priced 5000 and 3000 gives 8000, and unticking the second gives 5000.
     */
    int sumPrice = 0;
    /**
     * Comma-joined ids of the selected services, rebuilt on each service-payment tap together with
     * Prices, whose entries sit at the same positions.
     */
    String ServiceIds = "";
    String Prices = "";
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_now);
        this.context = this;
        initToolbar(getResources().getString(R.string.payNow));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        // Extras are read before populateRecyclerView runs, because the service request sends id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("contractDetailId", 0);
            debt = bundle.getString("Debt");
        }

        edtPrice = findViewById(R.id.edtPrice);

        recyclerView = (RecyclerView) findViewById(R.id.RVServicePayment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Starts an asynchronous fetch; the adapter and its click handling attach only when the
        // response arrives.
        populateRecyclerView();
        sumPay = findViewById(R.id.txtSumPay);
        sumPay.setText("مبلغ پرداختی شما : 0 تومان ");

        // First of two watchers on the amount field; the second, registered below, resets the
        // service selection on every edit.
        edtPrice.addTextChangedListener(new NumberTextWatcherForThousand(edtPrice));

        browser = (WebView) findViewById(R.id.webView);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);

        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                Log.e("webview", "this is page start = " + url);
                // The payment flow counts as finished as soon as any page whose URL contains
                // "Factors" starts loading. A success toast is shown, BillActivity opens for the
                // same contract, and this activity finishes so that Back does not return to the
                // gateway page.
                if (url.contains("Factors")) {
                    ExtendToast.toastDone(context, getResources().getString(R.string.payment_success), font).show();
                    Intent intent = new Intent(context, BillActivity.class);
                    intent.putExtra("contractDetailId", id);
                    startActivity(intent);
                    finish();
                }
                super.onPageStarted(view, url, favicon);
            }
        });


        // Local formatter used only for the debt text below; it shadows the field of the same
        // name.
        final DecimalFormat decim = new DecimalFormat("#,###,###,###");
        edtPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the field's text as it stands, not reformatted with decim.
                sumPay.setText("مبلغ پرداختی شما : " + s + " تومان ");

                // Typing an amount cancels any service selection: every item is unticked, the
                // total drops to 0 and the list redraws, so the two payment paths never add
                // together.
                if (paymentList != null) for (Service service : paymentList) {
                    service.setSelected(false);
                }
                sumPrice = 0;
                if (paymentListAdapter != null)
                    paymentListAdapter.notifyDataSetChanged();

            }
        });

        Button payOnline = findViewById(R.id.btnPayOnline);

        TextView txtDebt = findViewById(R.id.txtDebt);

        // Debt is shown with grouping, e.g. "1234567" becomes 1,234,567 in an English locale.
        txtDebt.setText(getResources().getString(R.string.debt_pay_now, decim.format(Integer.parseInt(debt))));

        ViewUtility.shrinkExpandAnimation(payOnline, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty amount field takes priority over any ticked services; the else
                // branch handles the service path.
                String number = NumberTextWatcherForThousand.trimCommaOfString(edtPrice.getText().toString());
                if (number != null && !number.isEmpty()) {
                    // Removes every non-digit left after comma trimming, e.g. "12,500" becomes
                    // "12500".
                    number = number.replaceAll("[\\D]", "");
                    int price;
                    try {
                        // Amounts beyond int range, such as "99999999999", throw here and end in
                        // the error toast, with no request sent.
                        price = Integer.parseInt(number);
                    } catch (NumberFormatException e) {
                        ExtendToast.toastError(context, "خطایی رخ داد، مجددا تلاش کنید", font, Gravity.CENTER).show();
                        return;
                    }

                    // Amounts under 1000 are refused before any request is made; 1000 itself is
                    // accepted.
                    if (price < 1000) {
                        ExtendToast.toastError(context, getResources().getString(R.string.invalid_cash_amount), font).show();
                        return;
                    }
                    HashMap<String, Integer> params = new HashMap<>();
                    params.put("price", price);
                    params.put("contractDetailId", id);


                    // The auth header is "user " followed by the data of the first stored config
                    // row of the token type; the same lookup is repeated before each request in
                    // this class.
                    List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
                    Config lastToken = configs.get(0);

                    // get retrofit api, and call payPrice
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<String> call = apiService.payPrice(params, "user " + lastToken.getData());

                    // show loading
                    showLoadingDialog("");

                    // get data async
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Check 500 status code
                            if(response.code() != 500) {
                                // Only a status other than 500 is examined. Retrofit leaves body
                                // null for non-2xx responses, so other error codes reach the
                                // data_fail toast, while a 500 just closes the loading dialog with
                                // no message.
                                String link = response.body();
                                if (link != null) {
                                    browser.setVisibility(View.VISIBLE);
                                    // Loading the gateway link triggers onPageStarted above, which
                                    // watches for the "Factors" URL.
                                    browser.loadUrl(link);
                                } else ExtendToast.toastError(context, getResources().getString(R.string.data_fail), font).show();
                            }

                            // dismiss loading
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            t.printStackTrace();
                            // dismiss loading
                            dismissLoadingDialog();
                            ExtendToast.toastError(context, getResources().getString(R.string.data_fail), font).show();
                        }
                    });

                } else {
                    // With an empty amount field and nothing ticked, the tap does nothing.
                    if(sumPrice != 0) {
                        Prices = ServiceIds = "";
                        // Builds parallel comma-separated lists of the ticked services. Example:
                        // services 3 and 7 with sum prices 5000 and 2000 give Prices "5000,2000"
                        // and ServiceIds "3,7".
                        for (Service service : paymentList
                        ) {
                            if (service.getSelected()) {
                                Prices += service.getSum_price() + ",";
                                ServiceIds += service.getServiceId() + ",";
                            }
                        }
                        // Drops the trailing comma appended after the last selected item.
                        Prices = Prices.substring(0, Prices.length()-1);
                        ServiceIds = ServiceIds.substring(0, ServiceIds.length()-1);


                        ServicePaymentDataModel requestModel = new ServicePaymentDataModel();
                        requestModel.setContractDetailId(id);
                        requestModel.setPrices(Prices);
                        requestModel.setServiceIds(ServiceIds);

                        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
                        Config lastToken = configs.get(0);

                        // get retrofit api, and call servicePay
                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        Call<String> call = apiService.servicePay(requestModel, "user " + lastToken.getData());

                        // show loading
                        showLoadingDialog("");

                        // get data async
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Check 500 status code
                                if(response.code() != 500) {
                                    // Handled like the typed-amount response: a non-null body is
                                    // the gateway URL and is loaded in the WebView.
                                    String link = response.body();
                                    if (link != null) {
                                        browser.setVisibility(View.VISIBLE);
                                        browser.loadUrl(link);
                                    } else ExtendToast.toastError(context, getResources().getString(R.string.data_fail), font).show();
                                }

                                // dismiss loading
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                t.printStackTrace();
                                // dismiss loading
                                dismissLoadingDialog();
                                ExtendToast.toastError(context, getResources().getString(R.string.data_fail), font).show();
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void populateRecyclerView() {
        // The loading dialog is dismissed in both callbacks, on success and on failure.
        showLoadingDialog("");

        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config lastToken = configs.get(0);

        // get retrofit api, and call getContractServices

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Service>> call = apiService.getContractServices("user " + lastToken.getData(), id);

        // get data async
        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                // check no error
                if (response.isSuccessful()) {
                    paymentList = response.body();
                    // A null or empty body shows the data_error toast and leaves the list without
                    // an adapter.
                    if (paymentList != null && paymentList.size() > 0) {

                        // update paymentListAdapter and set it for RecyclerView
                        paymentListAdapter = new ServicePaymentAdapter(context, paymentList);
                        recyclerView.setAdapter(paymentListAdapter);
                        // Click handling is attached only after the adapter exists, since
                        // implementRecyclerViewClicks dereferences it.
                        implementRecyclerViewClicks();

                    } else  ExtendToast.toastNotify(context, getResources().getString(R.string.data_error), font).show();
                } else checkError(response.errorBody());

                // dismiss loading
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                // dismiss loading
                dismissLoadingDialog();

                // Log error here since request failed
                Log.e("webservice", t.toString());
                t.printStackTrace();
                ExtendToast.toastNotify(context, getResources().getString(R.string.data_fail), font).show();
            }
        });
    }

    /**
     * RecyclerViews clicks (simple click and long click)
     */
    private void implementRecyclerViewClicks() {
        paymentListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ticking a service while an amount is typed first empties the field. That fires
                // afterTextChanged, which unticks everything and zeroes sumPrice, so the toggle
                // below starts from a clean selection. Example: with "2,000" typed, tapping a 5000
                // service leaves only that service ticked and a total of 5000.
                String number = NumberTextWatcherForThousand.trimCommaOfString(edtPrice.getText().toString());
                if (number != null && !number.isEmpty()) {

                    ExtendToast.toastNotify(context,
                            "با انتخاب این گزینه مبلغی که وارد نموده اید در پرداخت محاسبه نمی شود.").show();

                    edtPrice.setText("");
                }

                // Toggles the tapped service and moves the total by its sum price in the same
                // direction, keeping sumPrice equal to the sum over the ticked items.
                if(paymentList.get(position).getSelected()) {
                    // already selected: deselect
                    sumPrice -= paymentList.get(position).getSum_price();
                    paymentList.get(position).setSelected(false);

                } else {
                    sumPrice += paymentList.get(position).getSum_price();
                    paymentList.get(position).setSelected(true);

                }

                // Rewrites the label with the grouped total, replacing the text that the watcher
                // set when the field was cleared.
                sumPay.setText("مبلغ پرداختی شما : " + decim.format(sumPrice) + " تومان ");

            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }


}
