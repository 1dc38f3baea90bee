// Stand-in for the unserved push service Pushe (co.pushe.plus): notification channel, and delivery
// of a push to this device (deliver: a run or a test calls it in the service's place); a click or
// dismiss broadcasts <package>.pusheco.NOTIF_CLICKED / NOTIF_DISMISSED.
package co.pushe.plus.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

import co.pushe.plus.Pushe;

public class PusheNotification {

    private String channelId;
    private PusheNotificationListener listener;
    private int lastId;

    public void createNotificationChannel(String id, String name, String description, int importance,
                                          boolean showBadge, boolean lights, boolean vibration,
                                          int lightColor, long[] vibrationPattern) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        channel.setShowBadge(showBadge);
        channel.enableLights(lights);
        channel.setLightColor(lightColor);
        channel.setVibrationPattern(vibrationPattern);   // this turns vibration on: set it first
        channel.enableVibration(vibration);
        Pushe.context().getSystemService(NotificationManager.class).createNotificationChannel(channel);
        channelId = id;
    }

    public void setNotificationListener(PusheNotificationListener listener) {
        this.listener = listener;
    }

    /** Delivers the notification when it is addressed to this device. */
    public void sendNotificationToUser(UserNotification notification) {
        if (notification.deviceId.equals(Pushe.getDeviceId())) deliver(notification.title, notification.content, null);
    }

    /**
     * A push arriving at this device, in the push service's place: shows it and calls the listener
     * with its title and, when it has one, its custom content.
     */
    public void deliver(String title, String content, Map<String, Object> customContent) {
        Context context = Pushe.context();
        NotificationManagerCompat.from(context).notify(++lastId, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(broadcast(context, ".pusheco.NOTIF_CLICKED"))
                .setDeleteIntent(broadcast(context, ".pusheco.NOTIF_DISMISSED"))
                .build());
        if (listener == null) return;
        listener.onNotification(new NotificationData(title));
        if (customContent != null) listener.onCustomContentNotification(customContent);
    }

    private static PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(context.getPackageName() + action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
