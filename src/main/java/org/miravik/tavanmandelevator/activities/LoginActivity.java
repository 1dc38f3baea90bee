/*
 * Runs the sign-in screen: the user enters a cell number, the server checks it and returns a user
 * id, and a dialog then takes a confirmation code that the server exchanges for a security token.
 * The server address lives in the shared MyApp.connectionAddress. It is either a fixed default or
 * built from an address field with a filtered suggestion list. The steps run in order: verify the
 * number, open the code dialog with a 60-second timer, store the token and saved address, send the
 * stored device id, open MainActivity. If a token is already stored at start-up, the screen hands
 * straight over to MainActivity.
 */
package org.miravik.tavanmandelevator.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.android.material.textfield.TextInputLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.SimpleListAdapter;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.LoginDataModel;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends ActivityEnhanced {
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult
     * before the SIM number is read.
     */
    private static final int READ_PHONE_STATE_PERMISSION = 500;
    private TextInputLayout edtCellNumberInput;
    private ExtendEditText edtCellNumber;
    private Context context;
    private Button btnSignUp;
    /**
     * Set only by the phone icon, so a permission grant fills the number field only when the user
     * asked for it; the automatic request at the end of onCreate leaves it false.
     */
    private boolean shouldReadPhoneNumber;
    /**
     * User id returned by the verify call as text; the confirmation request sends it after the
     * "user " prefix.
     */
    private String token;
    /**
     * True while the countdown runs; while it is true and a token exists, the confirm button
     * reopens the code dialog instead of sending a new verify request.
     */
    private boolean isTimerStart;
    private ExtendEditText edtConnectionAddress;
    private FrameLayout layServerAddress;
    private List<String> serverAddressList = new ArrayList<>();
    private RecyclerView recyclerViewServerAddress;
    /**
     * Set when a suggestion is picked, so the text change that follows skips filtering once and
     * the list stays hidden.
     */
    private boolean isListClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtConnectionAddress = findViewById(R.id.edtConnectionAddress);
        layServerAddress = findViewById(R.id.layServerAddress);
        // When shouldGone is set, the address controls are hidden and the fixed default is used;
        // otherwise the address saved after the last successful login is restored, with the
        // default as fallback.
        if (shouldGone) {
            edtConnectionAddress.setVisibility(View.GONE);
            layServerAddress.setVisibility(View.GONE);
            MyApp.connectionAddress = "https://api.app-backend.example/api/";
        } else {
            String ipAddress = preferences.getString("IP_ADDRESS", null);
            if (ipAddress != null) {
                MyApp.connectionAddress = ipAddress;
            } else {
                MyApp.connectionAddress = "https://api.app-backend.example/api/";
            }
        }
        MyApp.downloadAddress =
                MyApp.connectionAddress.substring(0, MyApp.connectionAddress.length() - 5);
        // A stored security token means a login already succeeded, so the user goes straight to
        // MainActivity and finishAffinity removes this screen from the back stack.
        List<Config> tokenConfigs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        if (tokenConfigs != null && tokenConfigs.size() > 0) {
            startActivity(new Intent(currentActivity, MainActivity.class));
            finishAffinity();
        }
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        btnSignUp = findViewById(R.id.btnConfirmCell);
        edtCellNumber = findViewById(R.id.edtCellNumber);
        // The cursor is hidden at first and shown again only after a key-up event; a key-down
        // hides it.
        edtCellNumber.setCursorVisible(false);
        edtCellNumber.setOnKeyboardEventListener(new ExtendEditText.OnKeyboardEventListener() {
            @Override
            public void onKeyDown(View view) {
                edtCellNumber.setCursorVisible(false);
            }

            @Override
            public void onKeyUp(View view) {
                edtCellNumber.setCursorVisible(true);
            }
        });
        recyclerViewServerAddress = findViewById(R.id.recyclerViewServerAddress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerViewServerAddress.setLayoutManager(layoutManager);
        recyclerViewServerAddress.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerViewServerAddress.addItemDecoration(dividerItemDecoration);
        // Fills the suggestion source from a string-array resource; filtering below reads only
        // this list.
        for (String ipAddress : getResources().getStringArray(R.array.server_addresses)) {
            serverAddressList.add(ipAddress);
        }
        edtConnectionAddress.setOnTextChangeListener(new ExtendEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(View view, String str) {
                if (str != null && !str.isEmpty()) {
                    if (isListClick) {
                        isListClick = false;
                    } else {
                        if (serverAddressList != null && serverAddressList.size() > 0) {
                            final List<String> list = new ArrayList<>();
                            for (String item : serverAddressList) {
                                if (item.toLowerCase().contains(str.toLowerCase())) {
                                    list.add(item);
                                }
                            }
                            if (!list.isEmpty()) {
                                // A new adapter is built on each keystroke over only the matching
                                // entries, so a click position indexes that filtered list, not
                                // serverAddressList.
                                SimpleListAdapter simpleListAdapter = new SimpleListAdapter(context, list);
                                simpleListAdapter.setOnItemClickListener(new ClickListener() {
                                    @Override
                                    public void onItemClick(int position, View v) {
                                        // The flag must be set before setText, so the change event
                                        // this causes does not filter again and reopen the list.
                                        isListClick = true;
                                        edtConnectionAddress.setText(list.get(position));
                                        edtConnectionAddress.setSelection(list.get(position).length());
                                        recyclerViewServerAddress.setVisibility(View.GONE);
                                        MyApp.connectionAddress = "http://" + list.get(position) + "/api/";
                                    }

                                    @Override
                                    public void onItemLongClick(int position, View v) {
                                    }
                                });
                                recyclerViewServerAddress.setVisibility(View.VISIBLE);
                                recyclerViewServerAddress.setAdapter(simpleListAdapter);
                            } else {
                                recyclerViewServerAddress.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Runs after a suggestion pick as well, so the address always reflects the
                    // field text, prefixed with http and suffixed with /api/.
                    MyApp.connectionAddress = "http://" + str + "/api/";
                } else {
                    MyApp.connectionAddress = "https://api.app-backend.example/api/";
                    recyclerViewServerAddress.setVisibility(View.GONE);
                }
            }
        });
        ViewUtility.shrinkExpandAnimation(btnSignUp, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat press during the countdown only reopens the code dialog. Once the timer
                // finishes, isTimerStart is false and a press sends a fresh verify request.
                if (isTimerStart && token != null) {
                    showConfirmDialog();
                } else if (numberChecker()) {
                    // getCurrentFocus can return null when no view has focus; the catch keeps that
                    // from stopping the request.
                    try {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (NetworkUtil.isConnected(context)) {
                        showLoadingDialog("");
                        LoginDataModel loginDataModel = new LoginDataModel();
                        loginDataModel.setMobile(edtCellNumber.getText().toString());
                        loginDataModel.setCellphone(Utilities.getDeviceName());
                        loginDataModel.setOsVersion(Utilities.getDeviceAndroidVersion());
                        // The serial number is the value from getDeviceId: ANDROID_ID, or on older
                        // devices the telephony id when that is allowed.
                        loginDataModel.setSerialNumber(getDeviceId(context));
                        // If the package lookup fails, the version fields are left unset and the
                        // request still goes out.
                        try {
                            PackageManager packageManager = getPackageManager();
                            PackageInfo packageInfo = packageManager.getPackageInfo(currentActivity.getPackageName(), 0);
                            loginDataModel.setVersionCode(packageInfo.versionCode);
                            loginDataModel.setVersionName(packageInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        ApiClient.getClient().create(ApiInterface.class).callVerifyCell(loginDataModel).enqueue(new Callback<Integer>() {
                            @Override
                            public void onResponse(Call<Integer> call, Response<Integer> response) {
                                dismissLoadingDialog();
                                // Any non-zero body counts as a registered user id. Zero, a null
                                // body or an error body shows the "number not found" toast.
                                if (response.errorBody() == null && response.body() != null && response.body() != 0) {
                                    // Deleting first keeps a single USER_ID config row, so a
                                    // second login overwrites rather than duplicates it.
                                    Config.deleteAll(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_USER_ID));
                                    new Config(Constants.CONFIG_TYPE_USER_ID, response.body() + "").save();
                                    token = "" + response.body();
                                    showConfirmDialog();
                                } else {
                                    ExtendToast.toastError(context, "شماره وارد شده در پایگاه داده موجود نمیباشد", font).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Integer> call, Throwable t) {
                                // A network failure only closes the loading dialog and logs; the
                                // user sees no message and can press again.
                                dismissLoadingDialog();
                                t.printStackTrace();
                            }
                        });
                    } else {
                        ExtendToast.toastError(context, "اتصال اینترنت شما قطع می باشد. اتصال را وصل کرده و مجددا امتحان نمایید", font).show();
                    }
                }
            }
        });
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.imgClear), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCellNumber.setText("");
            }
        });
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.imgPhone), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldReadPhoneNumber = true;
                // On API 23 and later the permission is requested at runtime, and the number is
                // read in onRequestPermissionsResult. Below that, or when already granted, it is
                // read at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION);
                } else {
                    getPhoneNumber();
                }
            }
        });
        // Asked up front so getDeviceId can use the telephony id; a grant here does not fill the
        // number field because shouldReadPhoneNumber is still false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays, so index tracks the grant entry that
        // matches each permission name.
        int index = 0;
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == READ_PHONE_STATE_PERMISSION) {
                        getPhoneNumber();
                    }
                }
            }
            index++;
        }
    }

    /**
     * Static so it can be called with any Context.
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        // From Android 10 only ANDROID_ID is used here. On older versions the telephony id needs
        // READ_PHONE_STATE; without that permission, or when the id is null, ANDROID_ID is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && mTelephony.getDeviceId() != null) {
                deviceId = mTelephony.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }

    /**
     * check entered numbers and do some action about it
     *
     * @return boolean value
     */
    private boolean numberChecker() {
        // Empty input gives a notify toast. Fewer than 11 characters is an error. Exactly 11 must
        // start with "09", so "09000000000" passes and "08000000000" fails. Longer input such as
        // "+989000000000" is accepted without checks. Only a true result lets the verify request
        // go out.
        String str = edtCellNumber.getText().toString();
        if (str != null && !str.isEmpty()) {
            if (str.length() >= 11) {
                if (str.length() == 11) {
                    if (str.startsWith("09")) {
                        return true;
                    } else {
                        ExtendToast.toastError(context, "شماره وارد شده صحیح نمی باشد", font).show();
                    }
                } else {
                    return true;
                }
            } else {
                ExtendToast.toastError(context, "شماره وارد شده صحیح نمی باشد", font).show();
            }
        } else {
            ExtendToast.toastNotify(context, "شماره تلفن خود را وارد کنید", font).show();
        }
        return false;
    }

    private void showConfirmDialog() {
        // A new Dialog is built on each call. The txtCounter field is pointed at this dialog's
        // counter, so a running timer writes into whichever dialog was opened last.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        Utilities.fontChanger((ViewGroup) dialog.getWindow().getDecorView(), font);
        final ExtendEditText edtConfirmationCode = dialog.findViewById(R.id.edtConfirmationCode);
        txtCounter = dialog.findViewById(R.id.txtCounter);
        Button btnSendCode = dialog.findViewById(R.id.btnSendCode);
        ViewUtility.shrinkExpandAnimation(btnSendCode, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected(context)) {
                    // An empty code is rejected locally with a toast and never sent.
                    if (!edtConfirmationCode.getText().toString().equals("")) {
                        // Unlike the verify path, this call is not wrapped in a try, so it relies
                        // on a view having focus while the dialog is shown.
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        showLoadingDialog("");
                        // The code goes with the user id from the verify step, prefixed by "user
                        // ", which the server uses to match the code.
                        ApiClient.getClient().create(ApiInterface.class).sendCodeOfConfirmation(edtConfirmationCode.getText().toString(), "user " + token).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                dismissLoadingDialog();
                                // A body is accepted as the security token only if it is not null,
                                // not empty, not "false" (case-insensitive) and not equal to the
                                // fixed zero-filled value compared here. Anything else falls
                                // through to the error branches.
                                if (response.body() != null && !response.body().equals("00000000-0000-0000-0000-000000000000") && !response.body().isEmpty() && !response.body().equalsIgnoreCase("false")) {
                                    dialog.dismiss();
                                    // Saving the token is what makes the start-up check in
                                    // onCreate skip this screen next time.
                                    new Config(Constants.CONFIG_TYPE_SEC_TOKEN, response.body()).save();
                                    // The current address is saved only after success, so a
                                    // mistyped server address is never kept for the next launch.
                                    editor.putString("IP_ADDRESS", MyApp.connectionAddress);
                                    editor.commit();
                                    sendUserDeviceId();
                                } else if (response.errorBody() != null) {
                                    try {
                                        // The server's error text is shown as the toast message as
                                        // it stands; reading the body can throw IOException, which
                                        // is only logged.
                                        ExtendToast.toastError(context, response.errorBody().string(), font).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    ExtendToast.toastError(context, "متاسفانه کلید وارد شده صحیح نمی باشد لطفا دوباره امتحان کنید", font).show();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Log.e("webservice", t.toString());
                                ExtendToast.toastNotify(context, "متاسفانه مشکلی رخ داده است، لطفا مجدد امتحان کنید", font).show();
                                dismissLoadingDialog();
                            }
                        });
                    } else {
                        ExtendToast.toastNotify(context, "لطفا تمام فیلدها را پر کنید", font).show();
                    }
                } else {
                    ExtendToast.toastNotify(context, "لطفا اتصال اینترنت خود را کنترل نمایید", font).show();
                }
            }
        });
        dialog.show();
        // Reopening the dialog during the countdown does not restart the timer, so the remaining
        // time carries on.
        if (!isTimerStart) {
            startTimer();
        }
    }

    /**
     * Posts the stored type-100 device id, authorized with the type-3 value. It does this only when
     * both entries exist.
     */
    private void sendUserDeviceId() {
        boolean isConfigExist = false;
        boolean isDeviceConfigExist = false;
        String authorizationKey = "";
        // Both lookups take the first row found; a missing row leaves its flag false and skips the
        // network call.
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        if (configs.size() > 0) {
            authorizationKey = configs.get(0).getData();
            isConfigExist = true;
        }
        Config configDeviceId = new Config();
        List<Config> deviceIds = Config.find(Config.class, "type=?", "100");
        if (deviceIds.size() > 0) {
            configDeviceId = deviceIds.get(0);
            isDeviceConfigExist = true;
        }
        if (isDeviceConfigExist && isConfigExist) {
            // MainActivity is opened whatever the outcome: on success, on an error response and on
            // failure, so sending the device id never blocks login.
            ApiClient.getClient().create(ApiInterface.class).sendDeviceId(configDeviceId.getData(), "user " + authorizationKey).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    openMainActivity();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    t.printStackTrace();
                    openMainActivity();
                }
            });
        } else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        // finishAffinity also closes this activity and any below it in the task, so Back from
        // MainActivity does not return here.
        startActivity(new Intent(context, MainActivity.class));
        finishAffinity();
    }

    private void getPhoneNumber() {
        // Clearing the flag first means each icon press leads to at most one read, even if both
        // the direct path and the permission callback reach this method.
        if (shouldReadPhoneNumber) {
            shouldReadPhoneNumber = false;
            TelephonyManager mTelephonyManager;
            mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Checked again because this method is also reached from the permission callback after
            // a denial path is possible.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String phone_number = mTelephonyManager.getLine1Number();
            mTelephonyManager.getVoiceMailNumber();
            // the SIM may not expose its own number
            if (phone_number == null) {
                return;
            }

            // A number starting with "+" loses its first three characters and gains a leading "0",
            // which assumes a two-digit code after the plus: "+001234" becomes "01234".
            if (phone_number.startsWith("+")) {
                edtCellNumber.setText("0" + phone_number.substring(3, phone_number.length()));
            } else {
                edtCellNumber.setText(phone_number);
            }
        }
    }

    private CountDownTimer cTimer = null;
    private boolean shouldGone = true;
    private TextView txtCounter;

    void startTimer() {
        // Counts down 60 seconds, ticking each second. The counter shows whole seconds by integer
        // division, so 45300 ms remaining shows 45.
        cTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtCounter.setText("زمان باقی مانده: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Clearing the flag lets the confirm button send a new verify request; the counter
                // view of the current dialog is hidden.
                isTimerStart = false;
                txtCounter.setVisibility(View.GONE);
            }
        }.start();
        // Set after start(), so the first onTick already sees the timer as running only if the
        // tick comes later; the dialog checks this flag to avoid a second timer.
        isTimerStart = true;
    }

    void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks that would write to dialog views after the activity is
        // gone.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets ViewPump intercept view inflation for every view in this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
