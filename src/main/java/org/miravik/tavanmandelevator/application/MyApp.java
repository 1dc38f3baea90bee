/*
 * Sets up process-wide services before any screen starts: the security provider, vector drawables,
 * a default font through ViewPump and Calligraphy, and Pushe notifications. On Android 8 and later
 * it also creates a notification channel, since channels exist only from that version. Custom push
 * payloads become SharedPreferences entries or a saved Message, which screens opened later can
 * read. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package org.miravik.tavanmandelevator.application;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import co.pushe.plus.Pushe;
import co.pushe.plus.notification.NotificationButtonData;
import co.pushe.plus.notification.NotificationData;
import co.pushe.plus.notification.PusheNotification;
import co.pushe.plus.notification.PusheNotificationListener;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.orm.SugarApp;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Calendar;
import java.util.Map;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Message;
import org.miravik.tavanmandelevator.util.DateConverter;

public class MyApp extends SugarApp {

    public static String ip;
    public static String connectionAddress;
    public static String downloadAddress;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Asks Google Play services to update the security provider. If Play services is
            // missing or needs repair, the error is printed and startup goes on with the provider
            // as it is.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Every view inflated through ViewPump gets Far_Yekan unless its fontPath attribute names
        // another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Far_Yekan.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        PusheNotification pusheNotification = Pushe.getPusheService(PusheNotification.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "MIRAVIK_CHANNEL_ID";
            String channelName = "توانمند";
            String channelDescription = "";
            int importanceLevel = NotificationManager.IMPORTANCE_HIGH;
            boolean showBadges = true;
            boolean enableLights = true;
            boolean enableVibrations = false;
            int lightColor = Color.BLUE;
            long[] vibrationPattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};

            pusheNotification.createNotificationChannel(channelId, channelName, channelDescription,
                    importanceLevel, showBadges, enableLights, enableVibrations,
                    lightColor, vibrationPattern);
        }

        // Incoming notifications are logged by title, and a push's custom content is stored for
        // the screens that its click opens. Clicks, dismissals and buttons arrive as broadcasts
        // at NotificationBroadcastReceiver.
        pusheNotification.setNotificationListener(new PusheNotificationListener() {
            @Override
            public void onNotification(NotificationData data) {
                Log.d("1TAG", data.getTitle());
            }

            @Override
            public void onNotificationClick(NotificationData data) {

            }

            @Override
            public void onNotificationDismiss(NotificationData data) {

            }

            @Override
            public void onNotificationButtonClick(NotificationButtonData data, NotificationData notificationData) {

            }

            // Values are cast through Number so that Integer, Long or Double payloads all work. A
            // missing key makes intValue throw NullPointerException before anything is written.
            @Override
            public void onCustomContentNotification(Map<String, Object> data) {
                // "type" is the launch type that NotificationBroadcastReceiver reads on the click:
                // 1 rate a service, 2 a message, 3 a contract to sign.
                int type = ((Number) data.get("type")).intValue();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.this).edit();
                // Only the keys for the current type are written, so values from an earlier push
                // of another type, such as SERVICE_ID, stay until something overwrites them.
                editor.putInt("LUNCH_TYPE", type);
                if (type == 1) {
                    editor.putBoolean("SHOULD_RATE", true);
                    editor.putInt("SERVICE_ID", ((Number) data.get("serviceId")).intValue());
                    editor.putString("SERVICE_NAME", (String) data.get("serviceName"));
                } else if (type == 2) {
                    Calendar now = Calendar.getInstance();
                    DateConverter dateConverter = new DateConverter();
                    // Calendar.MONTH counts from 0, hence the +1 before conversion. The message is
                    // saved with today's Persian date as year/month/day, along with the payload's
                    // title and body.
                    dateConverter.gregorianToPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                            now.get(Calendar.DAY_OF_MONTH));
                    new Message(dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay(),
                            (String) data.get("title"), (String) data.get("body")).save();
                } else if (type == 3) {
                    editor.putInt("CONTRACT_ID", ((Number) data.get("contractId")).intValue());
                }
                // commit writes synchronously, so the values are stored before this callback
                // returns.
                editor.commit();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here so that classes in secondary dex files can be loaded before
        // onCreate touches them.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
