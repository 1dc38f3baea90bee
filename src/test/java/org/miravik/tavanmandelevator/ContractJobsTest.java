/*
 * Robolectric tests follow the contract screens: the contract list and a contract's detail, the
 * service-count and total-price arithmetic, the bill with its PDF export and share, and the tabs
 * of the cardex screen. They open screens with AppTest's open, log in first where the screen needs
 * a customer, and read views through small helpers. next asserts which activity was started last
 * and opens it with that same intent, so each step continues the flow from the previous screen.
 * list waits until a RecyclerView has an adapter, which marks the server's answer as applied.
 * Several cases read or edit server rows first, so that asserted totals follow from known fixture
 * values.
 */
package org.miravik.tavanmandelevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.BillActivity;
import org.miravik.tavanmandelevator.activities.CardexActivity;
import org.miravik.tavanmandelevator.activities.ContractDetailActivity;
import org.miravik.tavanmandelevator.activities.ContractListActivity;
import org.miravik.tavanmandelevator.activities.FailureDetailActivity;
import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.activities.WebPaymentActivity;
import org.miravik.tavanmandelevator.fragments.ContractsFragment;
import org.miravik.tavanmandelevator.fragments.InstallmentFragment;
import org.miravik.tavanmandelevator.fragments.ServicePaymentFragment;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.util.Constants;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

/** Contracts and their detail, the bill and its PDF, the cardex tabs. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobsTest extends AppTest {

    /** Opens the screen the given one started last, with the intent it was started with. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        // Robolectric queues started intents instead of launching them, so this pops the oldest
        // pending one and asserts its target before building it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return open(expected, i);
    }

    /** The list once its answer has come. */
    static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // The adapter is set only when the server's list has arrived, so an adapter that is not
        // null is the signal that the list is ready.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    static View root(Activity a) {
        // The decor view lets the same view helpers read both activities and fragment views.
        return a.getWindow().getDecorView();
    }

    static Intent detailOf101() {
        // This builds the extras a detail screen is opened with: the contract-detail id 101 and
        // its display name.
        return new Intent().putExtra("contractDetailId", 101).putExtra("ServiceName", "مجتمع یاس");
    }

    @Test
    public void contractListAndDetail() {
        logIn();
        // With a total service price set, the detail screen's total starts from this value rather
        // than from counting services, as traced at the total below.
        server.find("ContractDetails", "ContractDetailId", 101).addProperty("TotalServicePrice", 20000000);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnCardex).performClick();
        Activity contracts = next(main, ContractListActivity.class);
        // The list holds three rows, one per contract detail of the logged-in customer.
        RecyclerView rv = list(root(contracts), R.id.recyclerView);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("قرارداد: مجتمع یاس", text(row(rv, 0), R.id.txtPaymentName));
        assertTrue(text(row(rv, 1), R.id.txtElevatorNationalNumber).endsWith(" ELV-0112-2"));
        row(rv, 0).findViewById(R.id.button).performClick();
        Activity detail = next(contracts, ContractDetailActivity.class);
        // Only the first ten characters, the date part, are parsed, since the server string may
        // carry a time after it.
        LocalDate start = LocalDate.parse(server.find("Contracts", "ContractId", 1).get("StartDate").getAsString().substring(0, 10));
        assertEquals("تاریخ شروع: " + persian(start), text(root(detail), R.id.txtStartDate));
        assertEquals("شروع بیمه: " + persian(start), text(root(detail), R.id.txtInsuranceStartDate));
        assertEquals("1402-118   رسمی", text(root(detail), R.id.txtContractNumber));
        assertEquals("مبلغ هر سرویس: 1,500,000", text(root(detail), R.id.txtServicePrice));
        assertEquals("مبلغ بیمه: 2,000,000", text(root(detail), R.id.txtInsurancePrice));
        assertEquals("مبلغ بیمه در قرارداد لحاظ شده است.", text(root(detail), R.id.txtIsInsuranceCalculated));
        // the contract's service total 20,000,000 + 9% + the insurance 2,000,000
        assertEquals("مبلغ کل قرارداد: 23,800,000", text(root(detail), R.id.txtTotalPrice));
        ImageView logo = detail.findViewById(R.id.imgLogo);
        waitFor(() -> logo.getDrawable() != null);

        // customer 12 has one contract: its detail opens at once, the list closes
        Config.deleteAll(Config.class);
        // Replacing the stored Config switches the logged-in customer for the screens opened after
        // this.
        new Config(3, "8b1e4d7c-2a3f-4e6b-8c9d-0f1a2b3c4d5e").save();
        Activity single = open(ContractListActivity.class, null);
        // With a single contract the list screen finishes itself and starts that contract's detail
        // instead of showing rows.
        waitFor(single::isFinishing);
        Intent i = shadowOf(single).getNextStartedActivity();
        assertEquals(201, i.getIntExtra("contractDetailId", 0));
        // That contract carries no insurance price, so the label shows 0.
        assertEquals("مبلغ بیمه: 0", text(root(open(ContractDetailActivity.class, i)), R.id.txtInsurancePrice));
    }

    @Test
    public void serviceCountAndContractTotal() {
        logIn();
        // 2024-03-20 is 1403/1/1: service days 10 fall on 2024-03-29, 04-29 ... 2025-02-28, twelve of them
        Intent i = new Intent().putExtra("StartDate", "2024-03-20T00:00:00").putExtra("EndDate", "2025-03-19T00:00:00")
                .putExtra("ServicePrice", 1000000).putExtra("ServiceDay1", 10).putExtra("AdditionalPercent", 9)
                .putExtra("InsurancePrice", 200000).putExtra("InsuranceCalculation", true);
        // With no TotalServicePrice extra the total is counted: 12 services × 1,000,000 =
        // 12,000,000, × 1.09 = 13,080,000, plus 200,000 insurance = 13,280,000.
        ContractDetailActivity a = open(ContractDetailActivity.class, i);
        assertEquals("مبلغ کل قرارداد: 13,280,000", text(root(a), R.id.txtTotalPrice));
        assertEquals(12, a.GetServiceCount(10, "2024-03-20", "2025-03-19"));
        // a service day on or before the start moves to the next month
        assertEquals(11, a.GetServiceCount(1, "2024-03-20", "2025-03-19"));
        // The T08:00:00 time suffix is accepted, and day 31 still yields twelve visits over the
        // year.
        assertEquals(12, a.GetServiceCount(31, "2024-03-20T08:00:00", "2025-03-19T08:00:00"));
        // a second service day adds its own visits; two-month contracts count every other month
        a = open(ContractDetailActivity.class, new Intent(i).putExtra("ServiceDay2", 25)
                .putExtra("InsuranceCalculation", false));
        // Day 25 adds another twelve visits: 24 × 1,000,000 × 1.09 = 26,160,000, with insurance
        // left out because InsuranceCalculation is false.
        assertEquals("مبلغ کل قرارداد: 26,160,000", text(root(a), R.id.txtTotalPrice));
        a = open(ContractDetailActivity.class, new Intent(i).putExtra("IsTwoMonthService", true));
        // Every other month gives six visits: 6,000,000 × 1.09 = 6,540,000, plus 200,000 insurance
        // = 6,740,000.
        assertEquals("مبلغ کل قرارداد: 6,740,000", text(root(a), R.id.txtTotalPrice));
        // a total service price from the server wins over the count
        a = open(ContractDetailActivity.class, new Intent(i).putExtra("TotalServicePrice", 10000000));
        // Worked out: 10,000,000 × 1.09 = 10,900,000, plus 200,000 = 11,100,000.
        assertEquals("مبلغ کل قرارداد: 11,100,000", text(root(a), R.id.txtTotalPrice));
        // a few hundred million: its percentage stays in range
        a = open(ContractDetailActivity.class, new Intent(i).putExtra("TotalServicePrice", 300000000));
        // 300,000,000 × 9 is 2,700,000,000, beyond int's range, yet the expected 300,000,000 ×
        // 1.09 + 200,000 = 327,200,000 needs the exact product.
        assertEquals("مبلغ کل قرارداد: 327,200,000", text(root(a), R.id.txtTotalPrice));
        // a third service day adds its visits beside the second's
        a = open(ContractDetailActivity.class, new Intent(i).putExtra("ServiceDay2", 25).putExtra("ServiceDay3", 15)
                .putExtra("InsuranceCalculation", false));
        // Three days give 36 visits: 36,000,000 × 1.09 = 39,240,000, again without insurance.
        assertEquals("مبلغ کل قرارداد: 39,240,000", text(root(a), R.id.txtTotalPrice));
    }

    @Test
    public void billAndItsPdf() throws Exception {
        logIn();
        ContractDetailActivity detail = open(ContractDetailActivity.class, new Intent()
                .putExtra("contractDetailId", 101).putExtra("Name", "مجتمع یاس")
                .putExtra("StartDate", "2024-03-20").putExtra("EndDate", "2025-03-19"));
        detail.findViewById(R.id.btnBill).performClick();
        BillActivity bill = (BillActivity) next(detail, BillActivity.class);
        // The payable figure is the last one the bill fills, so waiting on it covers the other
        // fields.
        waitFor(() -> text(root(bill), R.id.txtPayable).equals("7,630,000"));
        // labour 1,600,000 + 1,600,000 + 950,000, parts 950,000, discount 100,000, insurance
        // 2,000,000, 9% tax; paid 1,600,000 + 2,000,000; the customer's debt over all three elevators
        assertEquals("4,150,000", text(root(bill), R.id.txtTotalServiceAndFailuer));
        assertEquals("950,000", text(root(bill), R.id.txtServicePartPrices));
        assertEquals("100,000", text(root(bill), R.id.txtBillActivityDiscount));
        // The 9% is taken on labour 4,150,000 + parts 950,000 − discount 100,000 + insurance
        // 2,000,000 = 7,000,000, giving 630,000 and a payable of 7,630,000.
        assertEquals("630,000", text(root(bill), R.id.txtBillActivityTax));
        assertEquals("2,000,000", text(root(bill), R.id.txtInsurancePrice));
        assertEquals("3,600,000", text(root(bill), R.id.txtPayed));
        // 7,630,000 payable − 3,600,000 paid = 4,030,000 left on this elevator.
        assertEquals("4,030,000", text(root(bill), R.id.txtElevatorDebt));
        assertEquals("8,534,000", text(root(bill), R.id.txtBillActivityCustomerDept));
        assertEquals("بدهی قرارداد مجتمع یاس", text(root(bill), R.id.txtDebtTitle));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Constants.DIRECTORY keeps the storage of the test that first loaded it, FileProvider its roots
        // once per JVM: both are read again from this storage root
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.DIRECTORY).getParentFile().toPath());
        // FileProvider caches its parsed roots in a static map, so it is cleared by reflection to
        // make the provider read them again under the storage root set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Saving writes the PDF and starts a chooser that wraps an ACTION_VIEW for the file.
        shadowOf(bill).clickMenuItem(R.id.action_save);
        Intent chooser = shadowOf(bill).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File pdf = new File(Constants.DIRECTORY, "service-مجتمع یاس.pdf");
        assertEquals("content://org.miravik.tavanmandelevator.provider/external/ElevatorCustomer/service-مجتمع یاس.pdf",
                Uri.decode(view.getData().toString()));
        // The viewer can only open the content URI if it is granted read permission.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String body = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getAbsolutePath()), 1);
        // The PDF prints its amounts in Persian digits, which is why these strings differ from the
        // screen's.
        assertTrue(body, body.contains("۳,۶۰۰,۰۰۰"));   // paid, as on the screen
        assertTrue(body, body.contains("۸,۵۳۴,۰۰۰"));
        shadowOf(bill).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(bill).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Share sends the same content URI that view used, so both actions point at one file.
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // an unofficial contract without insurance: no tax, the debt before the contract added
        BillActivity other = open(BillActivity.class, new Intent().putExtra("contractDetailId", 103));
        // Detail 103 is the contract whose bill has no tax and carries an earlier debt of 500,000.
        waitFor(() -> text(root(other), R.id.txtPayable).equals("1,580,000"));
        assertEquals("0", text(root(other), R.id.txtBillActivityTax));
        assertEquals("500,000", text(root(other), R.id.txtBeforDebt));
        assertEquals("مبلغ بیمه در قرارداد لحاظ نشده است.", text(root(other), R.id.txtInsuranceIsCounted));
    }

    static View tab(FragmentActivity a, Class<? extends Fragment> c) {
        // This returns the view of the first attached fragment of the given class, and fails the
        // test if none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new AssertionError("no " + c.getSimpleName());
    }

    @Test
    public void cardexTabs() {
        CardexActivity cardex = open(CardexActivity.class, fromMain(R.id.nav_cardex));
        ((ViewPager) cardex.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView contracts = list(tab(cardex, ContractsFragment.class), R.id.recyclerView);
        assertEquals(2, contracts.getAdapter().getItemCount());
        assertEquals("قرارداد: مجتمع یاس (1402-118)", text(row(contracts, 0), R.id.txtPaymentName));
        // Tapping the second contract's card opens the detail screen with that contract's data.
        row(contracts, 1).findViewById(R.id.cardContent).performClick();
        Activity detail = next(cardex, ContractDetailActivity.class);
        assertEquals("نام قرارداد: ساختمان اداری نگین", text(root(detail), R.id.txtContractName));
        assertEquals("شروع بیمه: -", text(root(detail), R.id.txtInsuranceStartDate));

        RecyclerView services = list(tab(cardex, ServicePaymentFragment.class), R.id.recyclerView);
        assertEquals(5, services.getAdapter().getItemCount());
        row(services, 0).findViewById(R.id.cardContent).performClick();
        Intent service = shadowOf(cardex).getNextStartedActivity();
        assertEquals(FailureDetailActivity.class.getName(), service.getComponent().getClassName());
        // A service row opens the failure-detail screen keyed by the service's id.
        assertEquals(1001, service.getIntExtra("FailureId", 0));

        RecyclerView dues = list(tab(cardex, InstallmentFragment.class), R.id.recyclerView);
        assertEquals(2, dues.getAdapter().getItemCount());
        row(dues, 0).findViewById(R.id.cardContent).performClick();
        // Tapping an instalment starts an in-app web payment for that instalment.
        WebPaymentActivity pay = (WebPaymentActivity) next(cardex, WebPaymentActivity.class);
        // The last loaded URL is null until the page starts loading, and String.valueOf turns that
        // into "null", so the check can poll without a NullPointerException.
        waitFor(() -> String.valueOf(shadowOf((android.webkit.WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl())
                .endsWith("/pay?amount=1500000&for=payment+4"));
    }
}
