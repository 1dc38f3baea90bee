// Stand-in for the unserved push service Pushe (co.pushe.plus): a notification button (no members used).
package co.pushe.plus.notification;

public class NotificationButtonData {
}
