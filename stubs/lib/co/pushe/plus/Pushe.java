// Stand-in for the unserved push service Pushe (co.pushe.plus): a local service, no server.
package co.pushe.plus;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import co.pushe.plus.notification.PusheNotification;

public class Pushe {

    private static final PusheNotification NOTIFICATION = new PusheNotification();

    /** The running application; the app hands the service no Context, so ask the framework. */
    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An id made once per install and kept in preferences. */
    public static String getDeviceId() {
        SharedPreferences preferences = context().getSharedPreferences("pushe", 0);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The local service is ready as soon as the app runs. */
    public static boolean isInitialized() {
        return true;
    }

    public static boolean isRegistered() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPusheService(Class<T> service) {
        return (T) NOTIFICATION;
    }
}
