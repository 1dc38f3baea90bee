// Stand-in for the unserved push service Pushe (co.pushe.plus): a notification for one device.
package co.pushe.plus.notification;

public class UserNotification {

    final String deviceId;
    String title;
    String content;

    private UserNotification(String deviceId) {
        this.deviceId = deviceId;
    }

    public static UserNotification withDeviceId(String deviceId) {
        return new UserNotification(deviceId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
