/*
 * Asks for a token and a server address, saves the token as a Config row, then checks it with the
 * server through Retrofit and opens MainActivity when it is accepted. The check in onCreate and
 * the save in the click handler use the same config type, so a token the server accepted lets
 * later launches go straight to MainActivity.
 */
package org.miravik.tavanmandelevator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.List;

import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.models.CheckUserModel;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomAuthActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_auth);
        AppCompatButton btn_save = findViewById(R.id.btn_save);
        AppCompatEditText edt_token = findViewById(R.id.edt_token);
        AppCompatEditText edt_ip = findViewById(R.id.edt_ip);

        // A stored token config means the token was already saved, so the form is skipped and
        // MainActivity opens.
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        if (configs != null && configs.size() > 0) {
            startActivity(new Intent(CustomAuthActivity.this, MainActivity.class));
            finishAffinity();
        }

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                String token = edt_token.getText().toString();
                String ip = edt_ip.getText().toString();

                // The token is stored before the server confirms it. A rejection or a failed
                // request deletes it again below.
                Config config = new Config(Constants.CONFIG_TYPE_SEC_TOKEN, token);
                config.save();

                // The address goes into a static field on MyApp before the API client is requested
                // on the next line.
                MyApp.ip = ip;

                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                // Every "agent" substring is removed and the ends trimmed before sending, so
                // "agent42 " is sent as "42"; the stored Config keeps the raw text.
                apiService.isCheckUserToken(new CheckUserModel(token.replace("agent", "").trim(), (byte) 4))
                          .enqueue(new Callback<Boolean>() {
                              @Override
                              public void onResponse(Call<Boolean> call,
                                                     Response<Boolean> response) {
                                  // A missing body counts as rejection, and the null check comes
                                  // first so the Boolean is never unboxed from null.
                                  boolean isTokenValid = response.body() != null && response.body();
                                  if (isTokenValid) {
                                      Toast.makeText(CustomAuthActivity.this, "OK",
                                              Toast.LENGTH_SHORT).show();
                                      Intent intent =
                                              new Intent(CustomAuthActivity.this, MainActivity.class);
                                      startActivity(intent);
                                      // finishAffinity closes this activity and those below it in
                                      // the task, so back does not return to the form.
                                      finishAffinity();

                                  } else {
                                      // Deletes every Config row, not only the token saved by this
                                      // click.
                                      Config.deleteAll(Config.class);
                                      Toast.makeText(CustomAuthActivity.this, "failed",
                                              Toast.LENGTH_SHORT).show();
                                  }
                              }

                              @Override public void onFailure(Call<Boolean> call, Throwable t) {
                                  // Only the row saved by this click is removed; the toast shows
                                  // the failure message.
                                  config.delete();
                                  Toast.makeText(CustomAuthActivity.this, t.getMessage(),
                                          Toast.LENGTH_SHORT).show();
                              }
                          });
            }
        });
    }
}
