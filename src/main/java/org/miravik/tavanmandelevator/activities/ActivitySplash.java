/*
 * Shows a splash screen that traces two SVG outlines with FillableLoader views, shows the app
 * version, and then opens LoginActivity. onCreate starts a server check of the saved token, logs
 * the version code, switches the locale to Persian and sets up both loaders. onAttachedToWindow
 * starts both fill animations half a second later. When the logo loader reports its finished
 * state, openActivity waits one more second, starts LoginActivity and finishes this screen. The
 * token check runs apart from the animation, so its answer can arrive before or after navigation;
 * a negative answer calls logOut.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.bvtech.toolslibrary.Locale.LocaleManager;
import com.github.jorgecastillo.FillableLoader;
import com.github.jorgecastillo.listener.OnStateChangeListener;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.models.CheckUserModel;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends ActivityEnhanced {

    private static final String TAG = "ActivitySplash";
    /**
     * Set in onCreate to "Version: " followed by the package versionName.
     */
    private TextView txtAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The request is enqueued asynchronously, so onCreate goes on at once and the splash flow
        // does not depend on the server's answer.
        isCheckUserToken();

        // Only writes the version code to the log; nothing else on the screen uses it.
        getNumberVersionCode();


        // The locale is changed only when the stored language is not already "fa", so later
        // launches skip the call.
        if (!LocaleManager.getLanguage(this).equals("fa"))
            LocaleManager.setNewLocale(this, "fa");

        // These fields are declared further down and are used again in onAttachedToWindow.
        logoFiller = (FillableLoader) findViewById(R.id.fillableLoaderLogo);
        textFiller = (FillableLoader) findViewById(R.id.fillableLoaderText);

        // The loader receives the outline as one SVG path string, in which each M…Z block is a
        // separate closed subpath.
        logoFiller.setSvgPath("M 175.00,6.21\n" +
                "C 150.64,9.96 131.35,14.09 109.00,25.27\n" +
                "58.67,50.44 22.74,95.55 9.13,150.00\n" +
                "6.55,160.32 4.02,174.42 4.00,185.00\n" +
                "3.96,212.68 4.04,231.10 13.34,258.00\n" +
                "32.76,314.12 73.43,355.35 129.00,376.05\n" +
                "142.63,381.13 166.57,386.83 181.00,387.00\n" +
                "181.00,387.00 207.00,387.00 207.00,387.00\n" +
                "229.71,386.96 265.28,376.72 285.00,365.58\n" +
                "301.66,356.16 317.27,345.40 330.99,331.96\n" +
                "361.32,302.23 385.93,251.00 386.00,208.00\n" +
                "386.00,208.00 386.00,185.00 386.00,185.00\n" +
                "385.97,166.19 379.53,141.45 372.55,124.00\n" +
                "349.26,65.77 296.42,21.96 235.00,9.60\n" +
                "226.23,7.84 215.91,6.01 207.00,6.21\n" +
                "207.00,6.21 175.00,6.21 175.00,6.21 Z\n" +

                "M 195.00,74.00\n" +
                "C 195.00,74.00 219.14,130.00 219.14,130.00\n" +
                "219.14,130.00 266.42,238.00 266.42,238.00\n" +
                "266.42,238.00 286.00,284.00 286.00,284.00\n" +
                "286.00,284.00 263.00,276.05 263.00,276.05\n" +
                "263.00,276.05 219.00,259.32 219.00,259.32\n" +
                "219.00,259.32 196.00,251.37 196.00,251.37\n" +
                "196.00,251.37 168.00,260.58 168.00,260.58\n" +
                "168.00,260.58 132.00,273.42 132.00,273.42\n" +
                "132.00,273.42 103.00,283.00 103.00,283.00\n" +
                "103.00,283.00 119.14,245.00 119.14,245.00\n" +
                "119.14,245.00 149.14,177.00 149.14,177.00\n" +
                "149.14,177.00 178.15,111.00 178.15,111.00\n" +
                "178.15,111.00 195.00,74.00 195.00,74.00 Z\n" +

                "M 103.00,283.00\n" +
                "C 103.00,283.00 103.00,284.00 103.00,284.00\n" +
                "103.00,284.00 102.00,283.00 102.00,283.00\n" +
                "102.00,283.00 103.00,283.00 103.00,283.00 Z\n" +

                "M 287.00,284.00\n" +
                "C 287.00,284.00 287.00,285.00 287.00,285.00\n" +
                "287.00,285.00 286.00,284.00 286.00,284.00\n" +
                "286.00,284.00 287.00,284.00 287.00,284.00 Z");
        // The text outline uses the same path format, and the delayed runnable starts it together
        // with the logo.
        textFiller.setSvgPath("M 251.00,39.00\n" +
                "           C 251.00,39.00 240.00,40.00 240.00,40.00\n" +
                "             240.00,40.00 240.00,55.00 240.00,55.00\n" +
                "             240.00,55.00 251.00,55.00 251.00,55.00\n" +
                "             251.00,55.00 251.00,121.00 251.00,121.00\n" +
                "             251.00,121.00 273.00,121.00 273.00,121.00\n" +
                "             273.00,121.00 273.00,79.00 273.00,79.00\n" +
                "             273.00,79.00 272.00,55.00 272.00,55.00\n" +
                "             272.00,55.00 288.00,55.00 288.00,55.00\n" +
                "             288.00,55.00 288.00,39.00 288.00,39.00\n" +
                "             288.00,39.00 272.00,39.00 272.00,39.00\n" +
                "             274.01,31.92 270.79,18.82 282.00,18.39\n" +
                "             282.00,18.39 292.00,20.00 292.00,20.00\n" +
                "             292.00,20.00 295.00,4.00 295.00,4.00\n" +
                "             277.87,0.56 258.31,-1.13 252.30,20.00\n" +
                "             250.55,26.16 251.00,32.67 251.00,39.00 Z\n" +
                "           M 204.00,6.53\n" +
                "           C 189.07,11.30 192.11,28.23 206.00,28.96\n" +
                "             208.05,29.06 211.09,29.00 213.00,28.26\n" +
                "             219.69,25.66 222.10,16.67 217.57,11.11\n" +
                "             214.04,6.77 209.25,5.79 204.00,6.53 Z\n" +
                "           M 8.00,12.00\n" +
                "           C 8.00,12.00 8.00,30.00 8.00,30.00\n" +
                "             8.00,30.00 39.00,30.00 39.00,30.00\n" +
                "             39.00,30.00 39.00,121.00 39.00,121.00\n" +
                "             39.00,121.00 61.00,121.00 61.00,121.00\n" +
                "             61.00,121.00 61.00,61.00 61.00,61.00\n" +
                "             61.00,61.00 60.00,30.00 60.00,30.00\n" +
                "             60.00,30.00 92.00,30.00 92.00,30.00\n" +
                "             92.00,30.00 92.00,12.00 92.00,12.00\n" +
                "             92.00,12.00 8.00,12.00 8.00,12.00 Z\n" +
                "           M 110.00,12.00\n" +
                "           C 110.00,12.00 110.00,121.00 110.00,121.00\n" +
                "             110.00,121.00 177.00,121.00 177.00,121.00\n" +
                "             177.00,121.00 177.00,104.00 177.00,104.00\n" +
                "             177.00,104.00 132.00,104.00 132.00,104.00\n" +
                "             132.00,104.00 132.00,12.00 132.00,12.00\n" +
                "             132.00,12.00 110.00,12.00 110.00,12.00 Z\n" +
                "           M 317.00,17.00\n" +
                "           C 317.00,17.00 315.00,39.00 315.00,39.00\n" +
                "             315.00,39.00 302.00,40.00 302.00,40.00\n" +
                "             302.00,40.00 302.00,55.00 302.00,55.00\n" +
                "             302.00,55.00 314.00,55.00 314.00,55.00\n" +
                "             314.00,55.00 314.00,69.00 314.00,69.00\n" +
                "             314.00,69.00 314.00,87.00 314.00,87.00\n" +
                "             314.00,101.07 313.93,116.38 330.00,121.89\n" +
                "             332.96,122.91 334.94,122.96 338.00,123.00\n" +
                "             349.14,123.13 347.40,123.13 358.00,121.00\n" +
                "             357.93,117.79 357.15,106.91 353.69,105.78\n" +
                "             351.94,105.21 348.97,106.44 347.00,106.58\n" +
                "             342.76,106.89 339.25,104.73 337.31,100.98\n" +
                "             335.44,97.37 335.02,91.05 335.00,87.00\n" +
                "             335.00,87.00 335.00,55.00 335.00,55.00\n" +
                "             335.00,55.00 356.00,55.00 356.00,55.00\n" +
                "             356.00,55.00 356.00,39.00 356.00,39.00\n" +
                "             356.00,39.00 335.00,39.00 335.00,39.00\n" +
                "             335.00,39.00 335.00,17.00 335.00,17.00\n" +
                "             335.00,17.00 317.00,17.00 317.00,17.00 Z\n" +
                "           M 196.00,39.00\n" +
                "           C 196.00,39.00 196.00,121.00 196.00,121.00\n" +
                "             196.00,121.00 218.00,121.00 218.00,121.00\n" +
                "             218.00,121.00 218.00,39.00 218.00,39.00\n" +
                "             218.00,39.00 196.00,39.00 196.00,39.00 Z");

        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        // If the package lookup throws, the version text keeps whatever the layout gave it and the
        // splash goes on.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtAppVersion.setText("Version: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the logo loader is listened to, so navigation follows the logo finishing and
        // ignores the text loader's state.
        logoFiller.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(int animationType) {
                // 3: the fill animation has finished
                if (animationType == 3) {
                    openActivity();
                }
            }
        });
    }

    /**
     * Assigned in onCreate, which runs before the window is attached, so both are set by the time
     * the delayed start runs.
     */
    FillableLoader logoFiller;
    FillableLoader textFiller;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A Handler created on the main thread posts to the main looper, so the loaders start on
        // the UI thread 500 ms after attachment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logoFiller.start();
                textFiller.start();

            }
        }, 500);
    }

    /**
     * Called from the logo listener once the fill ends; it adds a further one-second pause so the
     * finished logo stays visible.
     */
    private void openActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivitySplash.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from LoginActivity
                // does not return here.
                finish();
            }
        }, 1000);
    }

    /**
     * Reads versionCode from the PackageManager for logging; the local starts at 0 and stays 0 if
     * the lookup throws.
     */
    private void getNumberVersionCode() {
        Context context = getApplicationContext();
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Log.i(TAG, "getNumberVersionCode: " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the saved token with the server. A token is looked up in the default preferences
     * under "TOKEN" first. If none is found, the first token Config row is used instead. With
     * no token from either source, no request is sent.
     */
    private void isCheckUserToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A null default separates a missing key from a stored value, and only null falls through
        // to the Config lookup.
        String token = sharedPreferences.getString("TOKEN", null);
        if (token == null) {
            // Config rows are queried with the type passed as a string.
            List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
            // Both a null result and an empty list leave token null, and then no request is sent.
            if (configs != null && configs.size() > 0) {
                token = configs.get(0).getData();
            }
        }
        if (token != null) {
            ApiInterface apiService =
                    ApiClient.getClient(MyApp.connectionAddress).create(ApiInterface.class);

            // Every "agent" substring is removed and the result trimmed, so "agent abc123 " is
            // sent as "abc123"; the byte value is passed as given.
            Call<Boolean> call = apiService.isCheckUserToken(new CheckUserModel(token.replace("agent", "").trim(), (byte) 4));
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    boolean isTokenValid = false;
                    // body() is a Boolean, so the null check comes before unboxing; only an
                    // explicit true counts as valid.
                    if (response.body() != null && response.body()) {
                        isTokenValid = true;
                    }

                    if (isTokenValid) {
                        Log.i(TAG, "onResponse true: " + isTokenValid);
                    } else {
                        // Also reached for non-2xx replies, because Retrofit then gives a null
                        // body, so any answer other than true logs the user out.
                        logOut();
                        Log.i(TAG, "onResponse false: " + isTokenValid);
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    // On a network failure the error is only logged, and the stored token is kept.
                    Log.i(TAG, "onFailure: " + t.toString());
                }
            });
        }
    }

}
