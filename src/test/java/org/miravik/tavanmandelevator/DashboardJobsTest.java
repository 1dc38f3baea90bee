/*
 * Robolectric tests cover MainActivity: the drawer header with customer, next service and balance,
 * the renewal prompt, navigation to every screen, the update check and APK download, the service
 * rating, and push notifications. Pushes are delivered through the Pushe service with push, and
 * the resulting notification's content intent is sent with click, which returns the activity the
 * app's receiver starts. That intent is then used to build MainActivity or the target screen, so
 * each test follows a push from delivery to its screen. Dialogs are found among Robolectric's
 * shown dialogs by header text or by a view they contain. Server rows and SharedPreferences are
 * read back to check what each action stored.
 */
package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.*;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import co.pushe.plus.Pushe;
import co.pushe.plus.notification.PusheNotification;

/** MainActivity's dashboard, update check, rating, messages and push. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest extends AppTest {

    /**
     * This is the header text of the new-version dialog, used to find that dialog among the shown
     * ones.
     */
    private static final String UPDATE = "نسخه جدید موجود است آیا مایلید به روز رسانی کنید؟";

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The shown dialog whose header reads text, or null. */
    private static Dialog dialog(String text) {
        // The header view is checked for first, so dialogs without one are skipped instead of
        // failing inside text().
        return shown(d -> d.findViewById(R.id.txtDialogHeader) != null && text(d.getWindow().getDecorView(), R.id.txtDialogHeader).equals(text));
    }

    private static Dialog shown(Predicate<Dialog> which) {
        // Only dialogs still showing count, so a dismissed dialog is not found again and the
        // helper returns null.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && which.test(d)) return d;
        return null;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dashboardShowsCustomerAndOpensScreens() {
        logIn();
        MainActivity main = main(null);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        ImageView logo = header.findViewById(R.id.imgLogo);
        // Both the customer data and the renewal dialog for two contracts arrive from the server,
        // so the wait covers both.
        waitFor(() -> text(header, R.id.nav_header_name).length() > 0 && dialog(renewText(2)) != null);
        assertEquals("مجتمع مسکونی یاس", text(header, R.id.nav_header_name));
        // the next planned service (announced today+5) in the Persian calendar
        assertEquals("سرویس بعدی: " + persian(LocalDate.now().plusDays(5)), text(header, R.id.nav_header_contact));
        // The 8,534,000 balance is the customer's whole debt, the same figure the bill screen
        // shows, labelled as owing.
        assertEquals("مانده حساب: 8,534,000 تومان  (بدهکار) ", text(header, R.id.nav_header_contact_info));
        // The count of contracts is shown in Persian digits.
        assertEquals("۲", text(main.getWindow().getDecorView(), R.id.txtContractNumber));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtContractNumber).getVisibility());
        waitFor(() -> logo.getDrawable() != null);

        dialog(renewText(2)).findViewById(R.id.btnConfirm).performClick();
        assertEquals(FinishContractsActivity.class.getName(), next(main).getComponent().getClassName());
        // Confirming the dialog dismisses it as well as starting the renewal screen.
        assertNull(dialog(renewText(2)));

        int[] buttons = {R.id.btnCardex, R.id.btnPayment, R.id.btnReports, R.id.btnMessages, R.id.btnSubmitFailure,
                R.id.btnAddPaymentReport, R.id.btnServiceWorker, R.id.btnContracStatus,
                R.id.nav_reports, R.id.nav_finance, R.id.nav_failure, R.id.nav_messages,
                R.id.navFileManagerContract, R.id.nav_contact_us};
        Class<?>[] screens = {ContractListActivity.class, PaymentsActivity.class, ReportsActivity.class,
                MessagesActivity.class, SubmitFailureListActivity.class, AddPaymentActivity.class,
                ServiceWorkerInfoActivity.class, FinishContractsActivity.class,
                ReportsActivity.class, PaymentsActivity.class, SubmitFailureListActivity.class, MessagesActivity.class,
                ContractFilesActivity.class, ContactUsActivity.class};
        NavigationView nav = main.findViewById(R.id.nav_view);
        for (int i = 0; i < buttons.length; i++) {
            // The first eight entries are dashboard buttons, which are clicked; the rest are
            // drawer menu items, which are fired through the menu.
            if (i < 8) main.findViewById(buttons[i]).performClick();
            else nav.getMenu().performIdentifierAction(buttons[i], 0);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void newerVersionDownloadsUpdateAndMenuCheckSaysNoNewVersion() {
        logIn();
        // The server reports a higher version code than the one set further down, which is what
        // makes the update dialog appear.
        server.setVersionCode(170030016);
        MainActivity main = main(null);
        waitFor(() -> dialog(UPDATE) != null);
        // a finished download that is not the update (a renewed contract's file) leaves MainActivity running
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(getMainLooper()).idle();

        dialog(UPDATE).findViewById(R.id.btnConfirm).performClick();
        assertNull(dialog(UPDATE));
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The single request got download id 0, which is why the completion broadcast below uses
        // 0L.
        DownloadManager.Request request = shadowOf(dm).getRequest(0);   // Robolectric counts download ids from 0
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/update-customer.apk",
                shadowOf(request).getUri().toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("در حال دانلود", text(progress.getWindow().getDecorView(), R.id.txtDialogHeader));
        // the update's download ends: the progress dialog closes
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("فایل به روز آوری با موفقیت دانلود شد", ShadowToast.getTextOfLatestToast());

        // the same version, checked from the drawer: the toast
        server.setVersionCode(170030015);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        // The first toast came from the download, so a second toast means the drawer check has
        // answered.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("نسخه جدیدی برای به روزآوری وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(UPDATE));
    }

    @Test
    public void ratingPushOpensDialogThatSendsStars() {
        logIn();
        // Type 1 marks a rating push; serviceId and serviceName go with it as custom content.
        Intent click = click(push("سرویس انجام شد", "لطفا نظر دهید", "type", 1, "serviceId", 1002, "serviceName", "ماهانه"));
        // The click marks the launch with FROM_NOTIFICATION 1, which is what makes MainActivity
        // show the rating dialog.
        assertEquals(1, click.getIntExtra("FROM_NOTIFICATION", 0));
        main(click);
        Dialog review = shown(d -> d.findViewById(R.id.ratingReview) != null);
        assertEquals("نظر شما درباره سرویس ماهانه", text(review.getWindow().getDecorView(), R.id.txtTourDescription));
        ((RatingBar) review.findViewById(R.id.ratingReview)).setRating(3.5f);
        ((EditText) review.findViewById(R.id.edtComment)).setText("خوب بود");
        review.findViewById(R.id.btnDialogOk).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("نظر شما ثبت گردید", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isShowing());
        JsonObject rated = server.find("Services", "ServiceId", 1002);
        // The 3.5-star rating is stored as 4, so half stars round up.
        assertEquals(4, rated.get("Score").getAsInt());
        assertEquals("خوب بود", rated.get("ScoreDescription").getAsString());
        // Once a rating is sent, the SHOULD_RATE preference is cleared so the prompt does not
        // return.
        assertFalse(prefs().getBoolean("SHOULD_RATE", true));
    }

    @Test
    public void debtLabelsAndRatingConditions() {
        logIn();
        // a credit of 1,500,000 and a settled account, through the contract's earlier debt
        JsonObject detail = server.find("ContractDetails", "ContractDetailId", 103);
        // 500,000 − 8,534,000 − 1,500,000 = −9,534,000 lowers the total by 10,034,000, taking the
        // balance from 8,534,000 owing to 1,500,000 in credit.
        detail.addProperty("BeforDebt", 500000 - 8534000 - 1500000);
        // the rating dialog needs the service name too
        push("سرویس انجام شد", "", "type", 1, "serviceId", 1002);
        View header = ((NavigationView) main(null).findViewById(R.id.nav_view)).getHeaderView(0);
        waitFor(() -> text(header, R.id.nav_header_contact_info).contains("1,500,000"));
        assertEquals("مانده حساب: 1,500,000 تومان  (بستانکار) ", text(header, R.id.nav_header_contact_info));
        assertNull(shown(d -> d.findViewById(R.id.ratingReview) != null));

        // 500,000 − 8,534,000 lowers the total by exactly 8,534,000, which leaves the balance at
        // 0.
        detail.addProperty("BeforDebt", 500000 - 8534000);
        // a launch from a push that is not a rating one (FROM_NOTIFICATION 0) shows no rating dialog
        push("سرویس انجام شد", "", "type", 1, "serviceId", 1002, "serviceName", "ماهانه");
        View header2 = ((NavigationView) main(new Intent().putExtra("FROM_NOTIFICATION", 0))
                .findViewById(R.id.nav_view)).getHeaderView(0);
        waitFor(() -> text(header2, R.id.nav_header_contact_info).length() > 0);
        // A zero balance is shown without either the owing or the credit label.
        assertEquals("مانده حساب: 0 تومان ", text(header2, R.id.nav_header_contact_info));
        assertNull(shown(d -> d.findViewById(R.id.ratingReview) != null));
    }

    @Test
    public void pushedMessageOpensMessagesListFromItsClick() {
        logIn();
        Intent click = click(push("پیام جدید", "قسط سوم", "type", 2, "title", "قسط", "body", "قسط سوم سررسید شد"));
        // A type 2 push makes MainActivity start the messages screen at once with the pushed
        // message in its intent.
        Intent open = next(main(click));
        // The message arrives in the intent, so the list is read without waiting for the server.
        RecyclerView rv = open(MessagesActivity.class, open).findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("تاریخ: " + persian(LocalDate.now()), text(row, R.id.txtDate));
        assertEquals("عنوان: قسط", text(row, R.id.txtTitle));
        assertEquals("قسط سوم سررسید شد", text(row, R.id.txtBody));
    }

    @Test
    public void pushChannelDeviceIdAndContractToSignFromPush() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The channel exists as soon as the application has started, before any activity is
        // opened.
        NotificationChannel channel = nm.getNotificationChannel("MIRAVIK_CHANNEL_ID");
        assertEquals("توانمند", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // MainActivity sends the device id; the answer posts a notification to this device
        logIn();
        main(new Intent().putExtra("FROM_NOTIFICATION", 0));
        // The server's answer to the device id is itself a notification, so its arrival shows the
        // id was sent.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        shadowOf(app).clearNextStartedActivities();
        // The PlayerId stored for user 11 has to equal this device's Pushe id.
        assertEquals(Pushe.getDeviceId(), server.find("Customers", "UserId", 11).get("PlayerId").getAsString());

        Intent click = click(push("قرارداد جدید", "لطفا امضا کنید", "type", 3, "contractId", 2));
        // A type 3 push sets LUNCH_TYPE to 0 in the default preferences.
        assertEquals(0, prefs().getInt("LUNCH_TYPE", -1));
        ExtendContractActivity extend = open(ExtendContractActivity.class, click);
        waitFor(() -> extend.findViewById(R.id.txtContractNumber).getVisibility() == View.VISIBLE);
        assertEquals("شماره قرارداد: 1401-073", text(extend, R.id.txtContractNumber));
        shadowOf(app).clearNextStartedActivities();   // its file download asks for storage

        // a dismiss or a button spends the push's launch type: a later click opens the plain dashboard
        Notification n = push("پیام جدید", "", "type", 2, "title", "قسط", "body", "");
        // Both the dismiss intent and the button broadcast reset the pending launch type, and
        // neither starts an activity.
        send(n.deleteIntent);
        app.sendBroadcast(new Intent(app.getPackageName() + ".pusheco.NOTIF_BTN_CLICKED").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        click = click(n);
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        // Once the launch type is spent, the later click opens plain MainActivity without the
        // FROM_NOTIFICATION extra.
        assertFalse(click.hasExtra("FROM_NOTIFICATION"));
    }

    /** A push delivered to this device, as the push service does; answers its notification. */
    private static Notification push(String title, String content, Object... keysAndValues) {
        Map<String, Object> customContent = new HashMap<>();
        // Arguments are read as key-value pairs; every even position must be a String, and an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) customContent.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // Delivering through the Pushe service makes the app build its notification the same way a
        // real push would.
        Pushe.getPusheService(PusheNotification.class).deliver(title, content, customContent);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        throw new AssertionError("no notification " + title);
    }

    /** The notification's click, sent to the app's receiver: answers the screen it starts. */
    private static Intent click(Notification n) {
        send(n.contentIntent);
        // The pending intent reaches the app's receiver, which starts the screen; that start is
        // then read from the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void send(android.app.PendingIntent intent) {
        try {
            // intent.send() runs the broadcast, and the main looper is then idled so the
            // receiver's work finishes before returning.
            intent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled pending intent is rethrown as an AssertionError so that the test fails.
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    private static String renewText(int n) {
        // This is the renewal prompt's header for n contracts, matched exactly by dialog().
        return "تعداد " + n + " قرارداد جهت تمدید وجود دارد، آیا مایل به تمدید مجدد هستید؟";
    }
}
