/*
 * Shows a payment page in a WebView and leaves it once navigation reaches a Factors URL. onCreate
 * loads the Url extra directly if present and also asks the server for a URL. It calls
 * paymentListInit when a type extra is given and paymentListDues otherwise, passing id when set. A
 * successful answer's body is loaded as the next page, while the WebViewClient watches every page
 * start to detect completion and move to PaymentsActivity.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import java.util.HashMap;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebPaymentActivity extends ActivityEnhanced {

    private WebView browser;
    private Context context;

    private String id;
    private String type;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_payment);
        context = this;
        initToolbar(getResources().getString(R.string.payNow));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        final HashMap<String, String> map = new HashMap<>();
        browser = (WebView) findViewById(R.id.webView);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
            type = b.getString("type");
        }
          /* Configure the browser for optimized view */
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);

        List<Config> configList = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config config = configList.get(0);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<String> call;
        // An empty or absent id is left out of the map rather than sent as an empty value.
        if (id != null && !id.equals(""))
            map.put("id", id);

        // The presence of a type selects the endpoint; without it only the id, if any, is sent.
        if (type != null && !type.equals("")) {
            map.put("type", type);
            call = apiInterface.paymentListInit(map, "user " + config.getData());
        } else {
            call = apiInterface.paymentListDues(map, "user " + config.getData());
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A 500 gets an invalid-amount error toast here instead of going to checkError,
                // and the WebView keeps whatever page it has.
                if (response.isSuccessful() || response.code() == 500) {
                    if (response.code() == 500)
                        ExtendToast.toastError(context, getResources().getString(R.string.invalid_cash_amount), font).show();
                    else {
                        final String res = response.body();
                        // The body is the URL to open; a null body loads nothing.
                        if (res != null) {
                            browser.loadUrl(res);
                        }
                    }
                } else {
                    checkError(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                // A failed request closes the screen.
                finish();
            }
        });

        // Set after enqueue but before any response is handled, because Retrofit on Android
        // delivers callbacks on the main thread only after onCreate returns; pages opened from the
        // server URL are watched too.
        browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap faveIcon) {
                Log.e("webview", "this is page start = " + url);
                // Reaching the Factors page is treated as a completed payment
                if(url.contains("Factors")) {
                    ExtendToast.toastDone(context, getResources().getString(R.string.payment_success), font).show();
                    Intent intent = new Intent(context, PaymentsActivity.class);
                    startActivity(intent);
                    finish();
                }
                super.onPageStarted(view, url, faveIcon);
            }
        });
        // Loaded right away, independently of the server call; a URL from a successful response
        // later replaces it.
        if (b != null) {
            String webUrl = b.getString("Url");
            browser.loadUrl(webUrl);
        }



    }
}
