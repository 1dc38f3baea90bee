// Stand-in for the unserved push service Pushe (co.pushe.plus): a received notification.
package co.pushe.plus.notification;

public class NotificationData {

    private final String title;

    NotificationData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
