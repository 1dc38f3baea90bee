/*
 * Robolectric tests drive three screens: the service-worker info screen, the contact screen and
 * the payment-report form, all against the `server` from AppTest, whose stored rows server.find
 * hands back as JsonObjects. Each test reaches its screen from the main screen with fromMain,
 * which supplies the intent to build the activity. It then uses waitFor until the server's answer
 * has filled the views, and asserts view text and the activity started next. Edits to rows made
 * through server.find before a screen is built are what that screen then reads. The payment test
 * reads the saved row back the same way.
 */
package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.AddPaymentActivity;
import org.miravik.tavanmandelevator.activities.ContactUsActivity;
import org.miravik.tavanmandelevator.activities.PaymentsActivity;
import org.miravik.tavanmandelevator.activities.ServiceWorkerInfoActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The next service worker, contact us, and a card-transfer payment report. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest extends AppTest {

    @Test
    public void serviceWorkerShowsTheNextServicesAgentAndDials() {
        // Without CALL_PHONE the call button could not start an ACTION_CALL intent, which is what
        // the end of this test inspects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent next = fromMain(R.id.btnServiceWorker);
        assertEquals(ServiceWorkerInfoActivity.class.getName(), next.getComponent().getClassName());
        ServiceWorkerInfoActivity a = Robolectric.buildActivity(ServiceWorkerInfoActivity.class, next).setup().get();
        // The agent's name arrives from the server asynchronously, so the other fields are only
        // asserted once it is shown.
        waitFor(() -> text(a, R.id.txtAgentName).contains("رضا کریمی"));
        assertTrue(text(a, R.id.txtAgentCell).contains("09123334455"));
        // The fixture's next service is today plus five days, shown in the Persian calendar at the
        // end of the date label.
        assertTrue(text(a, R.id.txtDate).endsWith(persian(LocalDate.now().plusDays(5))));
        assertEquals("برای انجام سرویس ماهیانه", text(a, R.id.txtServiceType));
        ImageView avatar = a.findViewById(R.id.imgServiceWorker);
        assertEquals(View.VISIBLE, avatar.getVisibility());
        assertNotNull(avatar.getDrawable());

        a.findViewById(R.id.btnCall).performClick();
        // Robolectric records started activities instead of launching them, so the dial shows up
        // as the next started intent with a tel: URI.
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09123334455", call.getDataString());

        // The row is edited in place on the server, so only activities built after this line see
        // the agent without an avatar.
        server.find("Agents", "AgentId", 1).remove("Avatar");   // an agent without one: no image
        // The same intent is reused, so the only difference from the first screen is the missing
        // Avatar field.
        ServiceWorkerInfoActivity plain = Robolectric.buildActivity(ServiceWorkerInfoActivity.class, next).setup().get();
        waitFor(() -> text(plain, R.id.txtAgentName).contains("رضا کریمی"));
        assertEquals(View.GONE, plain.findViewById(R.id.imgServiceWorker).getVisibility());
    }

    @Test
    public void serviceWorkerWithoutANextServiceSaysSoAndDialsNothing() {
        // Moving service 1005 to today leaves no service after now, which is what this test's name
        // describes.
        server.find("Services", "ServiceId", 1005).addProperty("Date", LocalDate.now() + "T10:00:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        logIn();
        ServiceWorkerInfoActivity a = Robolectric.buildActivity(ServiceWorkerInfoActivity.class).setup().get();
        // Any text at all is enough to wait for, because the assertion below checks that it is the
        // not-available message rather than a name.
        waitFor(() -> text(a, R.id.txtAgentName).length() > 0);
        assertEquals("اطلاعات سرویس کار موجود نیست.", text(a, R.id.txtAgentName));
        a.findViewById(R.id.btnCall).performClick();
        // A null next started activity means the call button did nothing when there was no agent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void contactUsShowsTheCompanyAndDialsItsNumbers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent next = fromMain(R.id.nav_contact_us);
        assertEquals(ContactUsActivity.class.getName(), next.getComponent().getClassName());
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class, next).setup().get();
        // The whole content container stays hidden until the server's company data has been
        // applied.
        waitFor(() -> a.findViewById(R.id.everythingContainer).getVisibility() == View.VISIBLE);
        assertEquals("شرکت آسانسور توانمند", text(a, R.id.txtDescription));
        assertEquals(a.getString(R.string.callSupport), text(a, R.id.txtSupportAgent));
        // The support label and the company label each dial a different number.
        a.findViewById(R.id.txtSupportAgent).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09121112233", call.getDataString());
        a.findViewById(R.id.txtCompany).performClick();
        assertEquals("tel:02188776655", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void addPaymentIsStoredAndShowsInPayments() {
        Intent next = fromMain(R.id.btnAddPaymentReport);
        assertEquals(AddPaymentActivity.class.getName(), next.getComponent().getClassName());
        AddPaymentActivity a = Robolectric.buildActivity(AddPaymentActivity.class, next).setup().get();
        Spinner contracts = a.findViewById(R.id.spnContracts), elevators = a.findViewById(R.id.spnElevator);
        // The elevator spinner is filled last, so once its adapter exists both spinners can be
        // read.
        waitFor(() -> elevators.getAdapter() != null);
        assertEquals(2, contracts.getAdapter().getCount());
        assertEquals("1402-118", contracts.getAdapter().getItem(0));
        assertEquals(2, elevators.getAdapter().getCount());
        assertEquals("آسانسور 2 جنوبی", elevators.getAdapter().getItem(1));
        // The card number for a transfer comes from the server and is shown before anything is
        // entered.
        assertEquals("6037-9971-2345-6789", text(a, R.id.txtCardNumber));

        // Send with nothing filled in: the price's toast (the date is read only after it)
        a.findViewById(R.id.btnSend).performClick();
        // This shows that validation checks the price first and stops at the first empty field.
        assertEquals("لطفا قیمت را وارد کنید", ShadowToast.getTextOfLatestToast());

        EditText date = a.findViewById(R.id.edtSubmitDate);
        // A bare ACTION_DOWN on the date field is enough to open its date-picker dialog, and idle
        // lets the dialog show.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(persian(LocalDate.now()), date.getText().toString());

        // Index 1 is the second elevator, and the stored row below shows it maps to
        // ContractDetailId 102.
        elevators.setSelection(1);
        shadowOf(getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.edtPrice)).setText("1250000");
        ((EditText) a.findViewById(R.id.edtFollowBackNumber)).setText("556677");
        ((EditText) a.findViewById(R.id.edtPriceFor)).setText("قسط دی");
        a.findViewById(R.id.btnSend).performClick();
        // The form finishes itself after a successful save, so finishing marks the server's answer
        // as handled.
        waitFor(a::isFinishing);
        assertEquals("با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.find("Payments", "TrackingNumber", "556677");
        assertEquals(102, stored.get("ContractDetailId").getAsInt());
        assertEquals("1250000", stored.get("ReceivedMoney").getAsString());
        // The Persian date picked above is stored as an ISO date with a midnight time.
        assertEquals(LocalDate.now() + "T00:00:00", stored.get("ReceivedDate").getAsString());

        PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        RecyclerView list = payments.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The list holds four payments once this one is added.
        assertEquals(4, list.getAdapter().getItemCount());

        // a price above the int range, ordinary in this currency
        AddPaymentActivity big = open(AddPaymentActivity.class, next);
        waitFor(() -> ((Spinner) big.findViewById(R.id.spnElevator)).getAdapter() != null);
        ((EditText) big.findViewById(R.id.edtSubmitDate)).setText("1403/11/12");
        ((EditText) big.findViewById(R.id.edtPrice)).setText("3000000000");
        ((EditText) big.findViewById(R.id.edtFollowBackNumber)).setText("778899");
        big.findViewById(R.id.btnSend).performClick();
        waitFor(big::isFinishing);
        // 3,000,000,000 is above int's 2,147,483,647, so this equality only holds if the price is
        // never passed through a 32-bit int on its way to the server.
        assertEquals("3000000000", server.find("Payments", "TrackingNumber", "778899").get("ReceivedMoney").getAsString());
    }
}
