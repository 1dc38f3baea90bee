/*
 * Robolectric tests of the payment screens: pay-now from a contract bill, dues not yet paid, the
 * payment list with its contract filter, and invoices. Online payment is checked through the URL
 * the WebView last loaded, the local server's /pay path plus a query holding the amount and what
 * it pays for. Reaching the gateway's Factors page is imitated by calling the WebViewClient's
 * onPageStarted, after which the app shows its success toast and moves on. Screen amounts carry
 * thousands separators, while the URLs carry the bare digits. detailOf101, list, next and root are
 * shared with ContractJobsTest.
 */
package org.miravik.tavanmandelevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.miravik.tavanmandelevator.ContractJobsTest.detailOf101;
import static org.miravik.tavanmandelevator.ContractJobsTest.list;
import static org.miravik.tavanmandelevator.ContractJobsTest.next;
import static org.miravik.tavanmandelevator.ContractJobsTest.root;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.BillActivity;
import org.miravik.tavanmandelevator.activities.ContractDetailActivity;
import org.miravik.tavanmandelevator.activities.FinanceActivity;
import org.miravik.tavanmandelevator.activities.InvoiceDetailActivity;
import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.activities.PayNowActivity;
import org.miravik.tavanmandelevator.activities.PaymentsActivity;
import org.miravik.tavanmandelevator.activities.RemainingChequesActivity;
import org.miravik.tavanmandelevator.activities.ServicePaymentActivity;
import org.miravik.tavanmandelevator.activities.WebPaymentActivity;
import org.miravik.tavanmandelevator.application.MyApp;
import org.miravik.tavanmandelevator.models.Invoice;
import org.miravik.tavanmandelevator.models.InvoiceDetails;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay now, unpaid dues, payments, invoices. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest extends AppTest {

    /**
     * Built on each call, because the server's port is known only once it runs.
     */
    String gateway() {
        return "http://127.0.0.1:" + server.getPort() + "/pay";
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    /**
     * Waits until the WebView's last loaded URL equals the gateway followed by exactly this query.
     */
    void waitForPage(Activity a, String query) {
        waitFor(() -> (gateway() + query).equals(shadowOf(web(a)).getLastLoadedUrl()));
    }

    /** The gateway's link to its Factors page, as the WebView would start it. */
    void reachFactors(Activity a) {
        // Calls the client's onPageStarted directly, as the WebView would when the gateway
        // redirects; the favicon argument is null.
        shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), gateway() + "/Factors?amount=1000&for=x", null);
    }

    PayNowActivity openPayNow() {
        logIn();
        BillActivity bill = open(BillActivity.class, detailOf101());
        // Waiting for the payable amount makes sure the bill's data has arrived before Pay Now is
        // clicked.
        waitFor(() -> text(root(bill), R.id.txtPayable).equals("7,630,000"));
        bill.findViewById(R.id.btnPayNow).performClick();
        return (PayNowActivity) next(bill, PayNowActivity.class);
    }

    @Test
    public void payNow() {
        PayNowActivity pay = openPayNow();
        // The debt shown here, 8,534,000, is not the bill's payable amount of 7,630,000.
        assertEquals("بدهی شما: 8,534,000 تومان", text(root(pay), R.id.txtDebt));
        RecyclerView rv = list(root(pay), R.id.RVServicePayment);
        // service price + travel (- discount) + 9% + parts
        assertEquals("مبلغ: 2,044,000 تومان ", text(row(rv, 0), R.id.txtPaymentPrice));
        assertEquals("مبلغ: 1,744,000 تومان ", text(row(rv, 1), R.id.txtPaymentPrice));
        assertEquals("مبلغ: 1,576,500 تومان ", text(row(rv, 2), R.id.txtPaymentPrice));
        EditText price = pay.findViewById(R.id.edtPrice);
        // The typed 1234567 is reformatted in place to 1,234,567, while the URL carries 1234567
        // and the purpose "contract detail 101", with its spaces sent as +.
        price.setText("1234567");
        assertEquals("1,234,567", price.getText().toString());
        pay.findViewById(R.id.btnPayOnline).performClick();
        waitForPage(pay, "?amount=1234567&for=contract+detail+101");

        // With the amount cleared, choosing rows 0 and 2 adds 2,044,000 and 1,576,500 to
        // 3,620,500, and the URL names services 1001 and 1003.
        price.setText("");
        row(rv, 0).performClick();
        row(rv, 2).performClick();
        assertEquals("مبلغ پرداختی شما : 3,620,500 تومان ", text(root(pay), R.id.txtSumPay));
        pay.findViewById(R.id.btnPayOnline).performClick();
        waitForPage(pay, "?amount=3620500&for=services+1001,1003");
        // Clicking row 0 again deselects it, which leaves 1,576,500 for service 1003 alone.
        row(rv, 0).performClick();
        pay.findViewById(R.id.btnPayOnline).performClick();
        waitForPage(pay, "?amount=1576500&for=services+1003");

        // The success toast is followed by BillActivity, which loads the same payable amount
        // again.
        reachFactors(pay);
        assertEquals("پرداخت با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        Activity bill = next(pay, BillActivity.class);
        waitFor(() -> text(root(bill), R.id.txtPayable).equals("7,630,000"));
    }

    @Test
    public void payNowAmountRules() {
        PayNowActivity pay = openPayNow();
        RecyclerView rv = list(root(pay), R.id.RVServicePayment);
        EditText price = pay.findViewById(R.id.edtPrice);
        View payOnline = pay.findViewById(R.id.btnPayOnline);
        payOnline.performClick();   // nothing typed, nothing chosen: nothing sent
        // A lone 0 does not stay in the field.
        price.setText("0");
        assertEquals("", price.getText().toString());
        // 999 is refused with a toast, and 1000 is the smallest amount these checks see accepted.
        price.setText("999");
        payOnline.performClick();
        assertEquals("مبلغ وارد شده معتبر نیست", ShadowToast.getTextOfLatestToast());
        // An eleven-digit amount brings the general error toast; no URL has been loaded yet, so
        // neither refused amount reached the gateway.
        price.setText("99999999999");
        payOnline.performClick();
        assertEquals("خطایی رخ داد، مجددا تلاش کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web(pay)).getLastLoadedUrl());
        price.setText("1000");
        payOnline.performClick();
        waitForPage(pay, "?amount=1000&for=contract+detail+101");
        // choosing a service drops the typed amount
        row(rv, 1).performClick();
        // Choosing service 1002 empties the typed 1000, and the sum becomes that service's
        // 1,744,000.
        assertEquals("", price.getText().toString());
        assertEquals("مبلغ پرداختی شما : 1,744,000 تومان ", text(root(pay), R.id.txtSumPay));
        payOnline.performClick();
        waitForPage(pay, "?amount=1744000&for=services+1002");
    }

    @Test
    public void unpaidDues() {
        logIn();
        // The contract detail is opened with its id and its start and end dates as extras.
        ContractDetailActivity detail = open(ContractDetailActivity.class, new Intent()
                .putExtra("contractDetailId", 101).putExtra("StartDate", "2024-03-20").putExtra("EndDate", "2025-03-19"));
        detail.findViewById(R.id.btnNotPaidYet).performClick();
        Activity dues = next(detail, RemainingChequesActivity.class);
        RecyclerView rv = list(root(dues), R.id.recyclerView);
        // Two dues are listed; the second, 1,500,000, opens WebPaymentActivity with a URL naming
        // payment 4.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("مبلغ: 1,500,000", text(row(rv, 1), R.id.txtPrice));
        row(rv, 1).findViewById(R.id.cardContent).performClick();
        Activity web = next(dues, WebPaymentActivity.class);
        waitForPage(web, "?amount=1500000&for=payment+4");
        reachFactors(web);
        assertEquals("پرداخت با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // After a paid due, the app goes on to PaymentsActivity.
        assertEquals(PaymentsActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // the server can't be reached: the loading dialog goes away
        MyApp.ip = "127.0.0.1:1";
        // Port 1 on localhost refuses the connection, so each screen must close its loading dialog
        // on failure as well.
        open(RemainingChequesActivity.class, new Intent().putExtra("contractDetailId", 101));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        open(ServicePaymentActivity.class, new Intent().putExtra("contractDetailId", 101));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payNowWithNothingLoaded() {
        logIn();
        // With the server out of reach, the bill loads nothing, and Pay Now then starts no
        // activity.
        MyApp.ip = "127.0.0.1:1";
        BillActivity bill = open(BillActivity.class, detailOf101());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        bill.findViewById(R.id.btnPayNow).performClick();
        assertNull(shadowOf(bill).getNextStartedActivity());
        // PayNowActivity is opened directly with a debt of "0" and no services loaded.
        PayNowActivity pay = open(PayNowActivity.class, new Intent().putExtra("contractDetailId", 101).putExtra("Debt", "0"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        EditText price = pay.findViewById(R.id.edtPrice);
        price.setText("1000");
        price.setText("2000");   // typing on: the second edit reaches the services' watcher first
        // The sum follows the last typed amount, 2000 shown as 2,000.
        assertEquals("مبلغ پرداختی شما : 2,000 تومان ", text(root(pay), R.id.txtSumPay));
    }

    @Test
    public void paymentsFilteredByContract() {
        logIn();
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnPayment).performClick();
        Activity all = next(main, PaymentsActivity.class);
        RecyclerView rv = list(root(all), R.id.recyclerView);
        // All three payments are listed; the spinner holds four entries, and choosing index 3
        // shows the empty-contract message and hides the list.
        assertEquals(3, rv.getAdapter().getItemCount());
        Spinner spinner = all.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(4, spinner.getAdapter().getCount());   // all, and the three contract details
        spinner.setSelection(3);
        waitFor(() -> all.findViewById(R.id.txtNoPaymentsForContract).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());

        // Once payment 6 has a ReceivedDate on the server, a fresh screen lists one row for index
        // 3, and index 1 lists three.
        server.find("Payments", "PaymentId", 6).addProperty("ReceivedDate", "2025-01-01T00:00:00");
        Activity again = open(PaymentsActivity.class, null);
        RecyclerView rv2 = list(root(again), R.id.recyclerView);
        Spinner spinner2 = again.findViewById(R.id.spinner);
        waitFor(() -> spinner2.getAdapter() != null);
        spinner2.setSelection(3);
        waitFor(() -> rv2.getAdapter().getItemCount() == 1);
        spinner2.setSelection(1);
        waitFor(() -> rv2.getAdapter().getItemCount() == 3);

        // one contract's paid payments, from its bill
        BillActivity bill = open(BillActivity.class, detailOf101());
        // From the bill, the paid link lists the two payments of detail 101 and hides the spinner.
        bill.findViewById(R.id.txtShowPaid).performClick();
        Activity paid = next(bill, PaymentsActivity.class);
        assertEquals(2, list(root(paid), R.id.recyclerView).getAdapter().getItemCount());
        assertEquals(View.GONE, paid.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void invoices() {
        // fromMain gives the intent that the invoices drawer item starts.
        Activity finance = open(FinanceActivity.class, fromMain(R.id.nav_invoices));
        RecyclerView rv = list(root(finance), R.id.recyclerView);
        // Five invoices, the first paid and the second not; the screen also stores them as 5
        // Invoice rows and 2 InvoiceDetails rows.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("پرداخت شده", text(row(rv, 0), R.id.txtStatus));
        assertEquals("پرداخت نشده", text(row(rv, 1), R.id.txtStatus));
        assertEquals(5, Invoice.count(Invoice.class));
        assertEquals(2, InvoiceDetails.count(InvoiceDetails.class));
        row(rv, 0).findViewById(R.id.cardContent).performClick();
        Activity invoice = next(finance, InvoiceDetailActivity.class);
        assertEquals("شماره فاکتور: 5001", text(root(invoice), R.id.txtInvoiceNumber));
        assertEquals("مشتری: مجتمع مسکونی یاس", text(root(invoice), R.id.txtCustomerName));
        // Here the total shows without separators, unlike the amounts on the payment screens.
        assertEquals("مبلغ کل: 1900000", text(root(invoice), R.id.txtInvoiceTotalPrice));
        LinearLayout lines = invoice.findViewById(R.id.detailsContainer);
        assertEquals(1, lines.getChildCount());
        View line = lines.getChildAt(0);
        assertEquals("روغن ریل", text(line, R.id.txtDescription));
        // The single line of invoice 5001 is 2 × 150000 = 300000.
        assertEquals("2", text(line, R.id.txtCount));
        assertEquals("150000", text(line, R.id.txtUnitPrice));
        assertEquals("300000", text(line, R.id.txtTotalPrice));
    }
}
