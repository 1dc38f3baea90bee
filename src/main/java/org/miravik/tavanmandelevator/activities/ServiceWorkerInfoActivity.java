/*
 * Shows the service worker sent to the user, with name, mobile number, date, the kind of visit and
 * an optional avatar, and lets the user call that number. One asynchronous request with the stored
 * token fills the views and stores the mobile number in phoneNum. The call button does nothing
 * until that number is set. After that, a tap checks the runtime CALL_PHONE permission, asks for
 * it if needed, and starts the call from onRequestPermissionsResult once it is granted.
 */
package org.miravik.tavanmandelevator.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bvtech.toolslibrary.Utility.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.ServiceWorkerInfo;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceWorkerInfoActivity extends ActivityEnhanced {
    private ImageView imgServiceWorker;
    private TextView txtAgentName;
    private TextView txtAgentCell;
    private TextView txtServiceType;
    private TextView txtDate;
    private Context context;
    private Button call;
    private List<ContractDetail> contractDetails=new ArrayList<ContractDetail>();
    /**
     * Stays null until a response with a body arrives. The button handler and the permission
     * callback both read it, so nothing is dialed before the worker info loads.
     */
    String phoneNum=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_worker_info);

        context = this;

        initToolbar("سرویس کار اعزامی شما");

        View rootView = getWindow().getDecorView();
        Utilities.fontChanger((ViewGroup) rootView, font);



        imgServiceWorker = (ImageView) findViewById(R.id.imgServiceWorker);
        txtAgentName = (TextView) findViewById(R.id.txtAgentName);
        txtAgentCell = (TextView) findViewById(R.id.txtAgentCell);
        txtServiceType = (TextView) findViewById(R.id.txtServiceType);
        txtDate = (TextView) findViewById(R.id.txtDate);
        call=(Button)findViewById(R.id.btnCall);
        // The request is sent before the button listener is set. This is harmless because the
        // response arrives asynchronously, after onCreate returns.
        getServiceWorkerInfo();


        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(phoneNum!=null)
                    checkPhonePermission();
            }
        });

    }

    private void getServiceWorkerInfo() {
        showLoadingDialog("");
        // get(0) throws when no token row is stored, so the screen needs a saved token.
        Config tokenConfig = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ServiceWorkerInfo> call = apiService.getServiceWorkerInfo(
                "user " + tokenConfig.getData());

        call.enqueue(new Callback<ServiceWorkerInfo>() {
            @Override
            public void onResponse(Call<ServiceWorkerInfo> call, Response<ServiceWorkerInfo> response) {
                // The body is read without checking isSuccessful. Retrofit gives a null body for
                // an unsuccessful response, so an error status falls through to the "not
                // available" message.
                ServiceWorkerInfo serviceWorkerInfo = response.body();

                if (serviceWorkerInfo != null) {
                    // Every getAgent() call in this branch expects an agent to be present whenever
                    // the body is non-null.
                    txtAgentName.setText(" نام : " + serviceWorkerInfo.getAgent().getDisplayName());
                    txtAgentCell.setText(" شماره همراه : " + serviceWorkerInfo.getAgent().getMobile());
                    phoneNum=serviceWorkerInfo.getAgent().getMobile();
                    txtDate.setText("تاریخ : " + ConvertDate(serviceWorkerInfo.getAnnouncementDate()));

                    // A monthly service gets the first label; any other type gets the second.
                    txtServiceType.setText((serviceWorkerInfo.getType() == Constants.SERVICE_SERVICE_TYPE) ? "برای انجام سرویس ماهیانه" : "برای رفع خرابی");


                    // The avatar is shown only when it is neither null nor empty. Otherwise the
                    // image view is removed from the layout with GONE.
                    if (serviceWorkerInfo.getAgent().getAvatar() != null && !serviceWorkerInfo.getAgent().getAvatar().equals("")) {
                        // The avatar string is treated as Base64-encoded image bytes, and
                        // BitmapFactory turns those bytes into a bitmap.
                        byte[] decodedString = Base64.decode(serviceWorkerInfo.getAgent().getAvatar(), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        imgServiceWorker.setImageDrawable(Utilities.getRoundedBitmap(context, decodedByte, 2));
                        imgServiceWorker.setVisibility(View.VISIBLE);
                    } else {
                        imgServiceWorker.setVisibility(View.GONE);
                    }

                }else{
                    // Only the name field gets the message here, so the other text views keep
                    // whatever the layout gives them.
                    txtAgentName.setText("اطلاعات سرویس کار موجود نیست.");
                }

                // Dismissed after both the body and the no-body branch. onFailure dismisses it
                // separately.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<ServiceWorkerInfo> call, Throwable t) {
                Log.e("webservice", t.toString());
                t.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }

    private String[] fillSpinner() {
        int length = contractDetails.size();
        String[] contractNumbers = new String[length];

        for (int i = 0; i < length; i++) {
            contractNumbers[i] = contractDetails.get(i).getContractNumber();
        }

        return contractNumbers;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void callPhone(String phone) {
        // A null or empty number returns without starting anything.
        if(phone == null || phone.isEmpty())return;
        // Surrounding spaces are trimmed, so " 123 " becomes the URI "tel:123".
        String phoneLink = "tel:" + phone.trim();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(phoneLink));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
        else{
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission is requested.
        if(requestCode == Constants.PHONE_CALL_PERMISION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            callPhone(phoneNum);
        }
    }

    private void checkPhonePermission(){
        // Below API level 23 permissions are granted at install time, so the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(checkSelfPermission(Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED)
            {
                callPhone(phoneNum);
            }
            else{
                // The result comes back through onRequestPermissionsResult, which dials phoneNum
                // only if the permission was granted.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Constants.PHONE_CALL_PERMISION);
            }
        }
        else{
            callPhone(phoneNum);
        }
    }
}
