/*
 * Fetches the company record for the logged-in user and shows its logo. getLogo reads the stored
 * token from Config and sends it through ApiInterface.getLogoImage. When an answer comes back, it
 * hands the logo to Glide for the view that was passed to the constructor.
 */
package org.miravik.tavanmandelevator.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.miravik.tavanmandelevator.models.Company;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the customer's company logo into an image view.
 */
public class MyGlobals {
    private Context context;
    private ImageView imageView;

    public MyGlobals(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public void getLogo() {
        // Takes the first Config row whose type is CONFIG_TYPE_SEC_TOKEN; with no such row get(0)
        // throws IndexOutOfBoundsException, so call this only after the token is saved.
        Config config = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);
        Call<Company> callLogo = ApiClient.getClient().create(ApiInterface.class).getLogoImage("user " + config.getData());
        callLogo.enqueue(new Callback<Company>() {
            @Override
            public void onResponse(Call<Company> call, Response<Company> response) {
                // body() is null for an error status, so a failed request leaves the view
                // unchanged.
                Company company = response.body();
                if (company != null) {
                    Glide.with(context).load(company.getLogo()).into(imageView);
                }
            }

            @Override
            public void onFailure(Call<Company> call, Throwable t) {
                // Network errors are only printed; the image view keeps whatever it showed before.
                t.printStackTrace();
            }
        });
    }
}
