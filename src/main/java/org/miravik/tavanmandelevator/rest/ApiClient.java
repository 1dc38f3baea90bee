package org.miravik.tavanmandelevator.rest;

import android.os.Handler;
import android.os.Looper;

import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit for ApiInterface on each call. MyApp.ip, when set, gives http://ip/api/;
 * otherwise the given address, then Constants.BASE_URL. Callbacks run on the main thread.
 */
public class ApiClient {

    public static Retrofit getClient() {
        return getClient(MyApp.connectionAddress);
    }

    public static Retrofit getClient(String baseUrl) {
        if (MyApp.ip != null && !MyApp.ip.isEmpty()) {
            baseUrl = "http://" + MyApp.ip + "/api/";
        } else if (baseUrl == null) {
            baseUrl = Constants.BASE_URL;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
