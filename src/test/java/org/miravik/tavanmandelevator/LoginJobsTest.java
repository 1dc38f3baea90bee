/*
 * Robolectric tests that drive the login screens against a local server: the splash, phone-number
 * login with its confirmation-code dialog, token sign-in through CustomAuthActivity, and logout
 * from the drawer. Each test builds activities, fills fields through type(), clicks, and then
 * checks toasts, the next started activity, the stored Config rows and the records the server
 * holds. Server replies arrive asynchronously, so every check after a request waits on a condition
 * instead of asserting at once. A Config row of type 3 holds the token once a login succeeds.
 */
package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.ActivitySplash;
import org.miravik.tavanmandelevator.activities.LoginActivity;
import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import com.google.android.material.navigation.NavigationView;

/** Start, log in by phone, sign in with a token, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTest {

    /**
     * Toast texts the tests compare against: WRONG_NUMBER follows a number that is too short or
     * does not start with 09, UNKNOWN_NUMBER follows a well-formed number the server has no
     * customer for, and WRONG_CODE follows each refused confirmation code.
     */
    private static final String WRONG_NUMBER = "شماره وارد شده صحیح نمی باشد";
    private static final String UNKNOWN_NUMBER = "شماره وارد شده در پایگاه داده موجود نمیباشد";
    private static final String WRONG_CODE = "متاسفانه کلید وارد شده صحیح نمی باشد لطفا دوباره امتحان کنید";

    @Before
    public void grantPhoneState() {   // else LoginActivity asks for it at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Version, fill animation, LoginActivity; a stored token the server refuses is logged out. */
    @Test
    public void start() {
        // setup() takes the splash through create, start and resume, so the version text can be
        // read straight away.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals("Version: 3.0.15", ((TextView) splash.findViewById(R.id.txtAppVersion)).getText().toString());
        // The main looper's clock is advanced by hand: two seconds in, nothing has been started
        // yet; four seconds in, LoginActivity has been, so the splash's delay falls between those
        // bounds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("opened before the fill ended", shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(splash, LoginActivity.class);

        // A stored type-3 token makes the splash check it with the server; this one is refused, so
        // every Config row is removed, LoginActivity opens and the splash finishes itself.
        new Config(3, "refused-token").save();
        ActivitySplash checked = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The check is a network call, so the test waits until the table is empty before it looks
        // at the started activity.
        waitFor(() -> Config.count(Config.class) == 0);
        assertStarted(checked, LoginActivity.class);
        assertTrue(checked.isFinishing());
    }

    /** Unknown number, code dialog with its countdown, right code: token, address, device id, MainActivity. */
    @Test
    public void logInByPhone() {
        new Config(100, "player-7").save();   // the device id MainActivity stores
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View confirm = login.findViewById(R.id.btnConfirmCell);
        // An eleven-digit number the server does not know brings only a toast and no dialog.
        type(login, R.id.edtCellNumber, "09129999999");
        confirm.performClick();
        waitFor(() -> UNKNOWN_NUMBER.equals(ShadowToast.getTextOfLatestToast()));

        // A known number opens the code dialog; codeDialog() waits for it because it appears only
        // after the server replies.
        type(login, R.id.edtCellNumber, "09121234567");
        confirm.performClick();
        Dialog dialog = codeDialog();
        TextView counter = dialog.findViewById(R.id.txtCounter);
        assertTrue(counter.getText().toString().startsWith("زمان باقی مانده: "));
        // 59.5 s in, the counter is still visible; one more second crosses 60 s and it is hidden,
        // yet the code typed after that is still accepted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(59500));
        assertEquals(View.VISIBLE, counter.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, counter.getVisibility());   // the 60 s are over
        ((EditText) dialog.findViewById(R.id.edtConfirmationCode)).setText("1234");
        dialog.findViewById(R.id.btnSendCode).performClick();
        // A successful login finishes LoginActivity, so waiting on isFinishing covers the delay of
        // the reply.
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        // The token is stored as a type-3 row, the connected address under IP_ADDRESS, and the
        // device id from the type-100 row is sent to the server as customer 11's PlayerId.
        assertEquals(TOKEN, Config.find(Config.class, "type=?", "3").get(0).getData());
        assertEquals(MyApp.connectionAddress, PreferenceManager.getDefaultSharedPreferences(login).getString("IP_ADDRESS", null));
        assertEquals("player-7", server.find("Customers", "UserId", 11).get("PlayerId").getAsString());

        // A second LoginActivity, with a token now stored, goes straight on to MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertStarted(again, MainActivity.class);
    }

    /** The number check (empty, short, 11 without 09, longer accepted), offline, and the SIM number read. */
    @Test
    public void numberRules() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View confirm = login.findViewById(R.id.btnConfirmCell);
        // With the field empty, the click shows a toast at once; toastOf resets the toast record
        // first, so the text comes from this click alone.
        assertEquals("شماره تلفن خود را وارد کنید", toastOf(confirm));
        // Ten digits are refused, and so are eleven digits that start with 1 instead of 09.
        type(login, R.id.edtCellNumber, "0912123456");
        assertEquals(WRONG_NUMBER, toastOf(confirm));
        type(login, R.id.edtCellNumber, "19121234567");
        assertEquals(WRONG_NUMBER, toastOf(confirm));
        // Twelve digits starting with 09 pass the local check and reach the server, which answers
        // UNKNOWN_NUMBER, so a length above eleven is not refused on the device.
        type(login, R.id.edtCellNumber, "091212345670");
        confirm.performClick();
        waitFor(() -> UNKNOWN_NUMBER.equals(ShadowToast.getTextOfLatestToast()));

        // The SIM reports the number in international form; the phone icon turns "+989121234567"
        // into "09121234567", a 0 followed by the ten national digits.
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+989121234567");
        login.findViewById(R.id.imgPhone).performClick();
        assertEquals("09121234567", ((EditText) login.findViewById(R.id.edtCellNumber)).getText().toString());

        // With no active network, the click shows the offline toast instead of sending.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("اتصال اینترنت شما قطع می باشد. اتصال را وصل کرده و مجددا امتحان نمایید", toastOf(confirm));
    }

    /** An empty code is not sent; the code answers that count as refused: "false" (wrong code), the all-zero GUID, an empty body. */
    @Test
    public void refusedCodeAnswers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtCellNumber, "09121234567");
        login.findViewById(R.id.btnConfirmCell).performClick();
        Dialog dialog = codeDialog();
        // An empty code field makes the send button ask for all fields to be filled, without a
        // request.
        assertEquals("لطفا تمام فیلدها را پر کنید", toastOf(dialog.findViewById(R.id.btnSendCode)));
        ((EditText) dialog.findViewById(R.id.edtConfirmationCode)).setText("0000");
        // The server answers "false" to the code 0000; sendCodeAndWait expects WRONG_CODE and the
        // dialog still open.
        sendCodeAndWait(dialog);
        ((EditText) dialog.findViewById(R.id.edtConfirmationCode)).setText("1234");
        // Customer 11's token on the server is changed before each send, so the correct code 1234
        // gets a different reply each time, and each reply counts as refused.
        for (String token : new String[]{"00000000-0000-0000-0000-000000000000", ""}) {
            server.find("Customers", "UserId", 11).addProperty("Token", token);
            sendCodeAndWait(dialog);
        }
        // After every refusal, no token row has been saved.
        assertEquals(0, Config.count(Config.class, "type=?", new String[]{"3"}));
    }

    /** An unknown token: "failed" and every Config row gone; a known one: "OK" and MainActivity. */
    @Test
    public void signInWithToken() {
        new Config(100, "player-7").save();
        Intent byAction = new Intent("org.miravik.tavanmandelevator.CUSTOM_AUTH");   // from outside the app
        // Resolving the action through the package manager proves that the manifest maps it to an
        // exported activity; the intent is then pointed at exactly that class.
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(byAction, 0).activityInfo;
        assertTrue(found.exported);
        CustomAuthActivity auth = open(CustomAuthActivity.class, byAction.setClassName(found.packageName, found.name));
        // MyApp.ip is cleared so the address can only come from the edt_ip field, into which the
        // saved value is typed back.
        String address = MyApp.ip;
        MyApp.ip = null;
        type(auth, R.id.edt_ip, address);
        type(auth, R.id.edt_token, "unknown-token");
        auth.findViewById(R.id.btn_save).performClick();
        // An unknown token brings "failed" and leaves no Config row at all, the device-id row
        // saved above included.
        waitFor(() -> "failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Config.count(Config.class));

        // On the same screen, the known token succeeds.
        type(auth, R.id.edt_token, TOKEN);
        auth.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "OK".equals(ShadowToast.getTextOfLatestToast()));
        assertStarted(auth, MainActivity.class);
        assertEquals(TOKEN, Config.find(Config.class, "type=?", "3").get(0).getData());
    }

    /** Signing in with a token while the server is out of reach: the token is not kept, so the next start asks again. */
    @Test
    public void tokenNotConfirmedIsNotKept() {
        CustomAuthActivity auth = open(CustomAuthActivity.class, null);
        // The server is stopped before the click, so the request fails; the test waits for any
        // toast and then checks that no token row was kept.
        server.stop();
        type(auth, R.id.edt_ip, MyApp.ip);
        type(auth, R.id.edt_token, TOKEN);
        auth.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, Config.count(Config.class, "type=?", new String[]{"3"}));
    }

    /** The map-body login posts to the login endpoint, as callVerifyCell does. */
    @Test
    public void mapLoginReachesTheLoginEndpoint() throws IOException {
        // The body is a map with a Mobile key; the server answers with the customer's user id as a
        // bare JSON number, 11 for this number.
        HashMap<String, String> map = new HashMap<>();
        map.put("Mobile", "09121234567");
        assertEquals(11, ApiClient.getClient().create(ApiInterface.class).login(map).execute().body().getAsInt());
    }

    /** Drawer nav_logout, confirm: Config cleared, LoginActivity. */
    @Test
    public void logOut() {
        logIn();
        // The logout item is run through the menu directly, without opening the drawer.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout asks in a dialog; confirming clears Config and opens LoginActivity without any
        // wait, so both happen inside the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("آیا مایل به خروج از برنامه هستید؟", ((TextView) dialog.findViewById(R.id.txtDialogHeader)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(0, Config.count(Config.class));
        assertStarted(main, LoginActivity.class);
    }

    /**
     * Sets a field's text with setText, so any TextWatcher on it runs as it would for typing.
     */
    private static void type(Activity activity, int field, String text) {
        EditText edit = activity.findViewById(field);
        shadowOf(activity).setCurrentFocus(edit);   // the field the user typed in
        edit.setText(text);
    }

    /**
     * Resetting first means that a null result shows the click gave no toast; only toasts shown
     * inside the click itself are caught.
     */
    private static String toastOf(View button) {
        ShadowToast.reset();
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the code dialog that a known number opens. */
    private static Dialog codeDialog() {
        // The code field is checked too, because the latest dialog may be another one that lacks
        // it while the request is still running.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtConfirmationCode) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The toast record is reset first so that an earlier WRONG_CODE cannot satisfy the wait; the
     * dialog must stay open so that the same dialog can be used for the next try.
     */
    private static void sendCodeAndWait(Dialog dialog) {
        ShadowToast.reset();
        dialog.findViewById(R.id.btnSendCode).performClick();
        waitFor(() -> WRONG_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }

    private static void assertStarted(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; if nothing was started, it returns null and this line throws.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
