// Stand-in for the unserved push service Pushe (co.pushe.plus): notification callbacks.
package co.pushe.plus.notification;

import java.util.Map;

public interface PusheNotificationListener {
    void onNotification(NotificationData data);

    void onNotificationClick(NotificationData data);

    void onNotificationDismiss(NotificationData data);

    void onNotificationButtonClick(NotificationButtonData button, NotificationData data);

    void onCustomContentNotification(Map<String, Object> data);
}
