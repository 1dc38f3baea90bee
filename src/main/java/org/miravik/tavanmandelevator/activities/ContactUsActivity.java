/*
 * Shows a contact screen for the company and places phone calls to its numbers. onCreate hides the
 * content container and calls loadData, which fetches company details asynchronously using the
 * stored token. The request's callback reveals the container and dismisses the loading dialog
 * whether it succeeds or fails. Tapping the support or company text stores the matching number in
 * the shared phoneNum field, then checkPhonePermission either calls at once or requests
 * CALL_PHONE. In the second case onRequestPermissionsResult reads phoneNum back to place the call,
 * so the field carries the number across the asynchronous permission request.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bvtech.toolslibrary.Utility.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Company;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends ActivityEnhanced {

    TextView txtSupportAgent, txtCompany, txtDescription;
    String phoneNum;
    ImageView imgLogo;
    Context context;
    LinearLayout everyThingContainer;
    Company currentCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initToolbar(getResources().getString(R.string.title_activity_contact_us));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        // Starts as a fresh Company so it is non-null before the response arrives; the click
        // handlers therefore pass their null check even then, and callPhone skips a null or empty
        // number.
        currentCompany = new Company();
        txtSupportAgent = (TextView) findViewById(R.id.txtSupportAgent);
        txtCompany = (TextView) findViewById(R.id.txtCompany);
        txtDescription = (TextView) findViewById(R.id.txtDescription);

        everyThingContainer = (LinearLayout) findViewById(R.id.everythingContainer);
        // Stays hidden until loadData's callback, on success or failure, makes it visible.
        everyThingContainer.setVisibility(View.GONE);

        // enqueue returns immediately, so the listeners below are attached before any response and
        // may fire while the dialog is showing.
        loadData();

        txtSupportAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCompany != null) {
                    // Kept in a field rather than passed along, because when permission must first
                    // be requested the call is placed later from onRequestPermissionsResult.
                    phoneNum = currentCompany.getSupportPhone();
                    checkPhonePermission();
                }
            }
        });

        txtCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCompany != null) {
                    phoneNum = currentCompany.getPhone();
                    checkPhonePermission();
                }
            }
        });
    }

    private void loadData() {
        showLoadingDialog("");
        // Takes the first token Config row. Its data, prefixed with "user ", is passed to
        // the request. get(0) throws if no such row exists.
        Config config = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<Company> callCompany = apiService.getCompanyDetails("user " + config.getData());
        callCompany.enqueue(new Callback<Company>() {
            @Override
            public void onResponse(Call<Company> call, Response<Company> response) {
                Company company = response.body();
                // Retrofit gives a null body for unsuccessful responses; then the previous
                // currentCompany is kept and the container is still shown.
                if (company != null) {
                    currentCompany = company;

                    txtSupportAgent.setText(getResources().getString(R.string.callSupport));
                    txtDescription.setText(company.getName());
                    everyThingContainer.setVisibility(View.VISIBLE);
                } else {
                    everyThingContainer.setVisibility(View.VISIBLE);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<Company> call, Throwable t) {
                // Log error here since request failed
                Log.e("webservice", t.toString());
                t.printStackTrace();
                everyThingContainer.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only this request code leads to a call, using whichever number the last tap stored.
            case Constants.PHONE_CALL_PERMISION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(phoneNum);
                }
                break;
            }
            default:
                break;
        }
    }

    private void checkPhonePermission() {
        // Below API 23 permissions are granted at install time, so the call goes ahead without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, Constants.PHONE_CALL_PERMISION);
            } else {
                callPhone(phoneNum);
            }
        } else {
            callPhone(phoneNum);
        }
    }

    private void callPhone(String phoneNum) {
        // A null or empty number does nothing; trim only strips the ends, so " 555 " becomes
        // "tel:555".
        if (phoneNum != null && !phoneNum.equals("")) {
            String uri = "tel:" + phoneNum.trim();
            // ACTION_CALL dials directly without showing the dialer first, which is why CALL_PHONE
            // is needed.
            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.setData(Uri.parse(uri));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
