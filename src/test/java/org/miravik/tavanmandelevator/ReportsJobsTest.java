/*
 * Drives the reports screen, the service and failure detail screen, and failure submission through
 * real activities under Robolectric, against the test server's seeded data. Each test logs in,
 * opens an activity either from the intent a click started or directly, and waits for its list
 * adapter to load. It then checks row counts, view visibility, toasts and the records the server
 * stores. The tab, list and rows helpers read the reports screen's fragments by position, index 0
 * for services and index 1 for failures. Expected counts depend on the seeded rows and on what
 * earlier steps in the same test changed.
 */
package org.miravik.tavanmandelevator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.FailureDetailActivity;
import org.miravik.tavanmandelevator.activities.MainActivity;
import org.miravik.tavanmandelevator.activities.ReportsActivity;
import org.miravik.tavanmandelevator.activities.SubmitFailureActivity;
import org.miravik.tavanmandelevator.activities.SubmitFailureListActivity;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.models.elevatorFailure;
import org.miravik.tavanmandelevator.widgets.ChatView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

/** Reports of services and failures, their detail, and submitting a failure. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest extends AppTest {

    /**
     * Toast text shown when a search finds no rows; it is compared literally, so it must match the
     * app's text exactly.
     */
    private static final String NOTHING_FOUND = "متاسفانه برای جستجوی شما موردی یافت نشد";

    @Test
    public void reportsFromMainShowStoredListsAndOpenADoneRow() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnReports).performClick();
        // The reports screen is built from the intent the button click started, so this step also
        // checks where the button leads.
        ReportsActivity reports = open(ReportsActivity.class, shadowOf(main).getNextStartedActivity());
        View services = tab(reports, 0), failures = tab(reports, 1);
        // The lists load asynchronously, and counting rows before the services adapter is set
        // would give zero.
        waitFor(() -> list(services).getAdapter() != null);
        // customer 11: done services 1001, 1002, 1004, 1006 and done failure 1003 (of 7 rows, 3 elevators)
        assertEquals(4, rows(services));
        assertEquals(1, rows(failures));
        // The local tables hold all seven rows and all three elevators, not just the done ones, so
        // the tabs filter a full local copy.
        assertEquals(7, Service.count(Service.class));
        assertEquals(3, ContractDetail.count(ContractDetail.class));

        // Row 0 of the done services is 1001, and its button passes that id on as the "FailureId"
        // extra.
        row(list(services), 0).findViewById(R.id.btnListItem).performClick();
        Intent detail = shadowOf(reports).getNextStartedActivity();
        assertEquals(FailureDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("FailureId", 0));
    }

    @Test
    public void contractDoneAndPendingFiltersAndSearch() {
        logIn();
        ReportsActivity reports = open(ReportsActivity.class, null);
        View services = tab(reports, 0), failures = tab(reports, 1);
        waitFor(() -> list(services).getAdapter() != null);
        ((Spinner) services.findViewById(R.id.spinner)).setSelection(1);   // elevator 101: contract 1
        // A spinner selection reaches its listener through the main looper, so the looper is idled
        // before rows are counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, rows(services));
        // rbdFalse switches the tab from done rows to pending ones.
        services.findViewById(R.id.rbdFalse).performClick();
        assertEquals(1, rows(services));   // 1005, announced, not done
        shadowOf(reports).clickMenuItem(R.id.action_search);
        reports.onBackPressed();   // closing the search keeps the pending filter
        // Idling for a second lets work posted by closing the search run before the checks below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((Checkable) services.findViewById(R.id.rbdFalse)).isChecked());
        assertEquals(1, rows(services));
        ((Spinner) services.findViewById(R.id.spinner)).setSelection(3);   // elevator 103: contract 2
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows(services));   // back to done: 1006

        ((Spinner) services.findViewById(R.id.spinner)).setSelection(0);
        shadowOf(getMainLooper()).idle();
        shadowOf(reports).clickMenuItem(R.id.action_search);
        View bar = reports.findViewById(R.id.searchToolbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        reports.edtSearch.setText("علی");   // agent of 1006 (done) only
        assertEquals(1, rows(services));
        reports.edtSearch.setText(LocalDate.now().plusDays(5).toString());   // announced: 1005 (pending)
        assertEquals(1, rows(services));
        // Text that matches nothing raises the toast and hides the list instead of showing it
        // empty.
        reports.edtSearch.setText("zzz");
        assertEquals(NOTHING_FOUND, ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, list(services).getVisibility());
        // Back closes the search bar and drops the text filter, which brings back all four done
        // services.
        reports.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(4, rows(services));

        ((TabLayout) reports.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(reports).clickMenuItem(R.id.action_search);
        reports.edtSearch.setText("علی");   // failures 1003 and 1007
        assertEquals(2, rows(failures));
        assertEquals(4, rows(services));
    }

    /** A search sent from the keyboard hides the keyboard over the results. */
    @Test
    public void searchKeyHidesTheKeyboard() {
        logIn();
        ReportsActivity reports = open(ReportsActivity.class, null);
        shadowOf(reports).clickMenuItem(R.id.action_search);
        reports.edtSearch.setText("علی");
        // Calling onEditorAction with IME_ACTION_SEARCH stands for pressing the keyboard's search
        // key.
        reports.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf((InputMethodManager) reports.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void searchWithNoServicesTellsNothingFound() {
        logIn();
        for (String table : new String[]{"Services", "ContractDetails"})   // nothing comes back
            for (JsonArray rows = server.db.getAsJsonArray(table); rows.size() > 0; ) rows.remove(0);
        ReportsActivity reports = open(ReportsActivity.class, null);
        // Waits for the loading dialog to close, so the empty load has finished before the search
        // starts.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(reports).clickMenuItem(R.id.action_search);
        // With no services stored, any search text has nothing to match.
        reports.edtSearch.setText("1402");
        assertEquals(NOTHING_FOUND, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceDetailRateAndSavePdf() throws Exception {
        logIn();
        ReportsActivity reports = open(ReportsActivity.class, null);
        View services = tab(reports, 0);
        waitFor(() -> list(services).getAdapter() != null);
        // Row 0 is service 1001, whose seeded fields the assertions below read.
        row(list(services), 0).findViewById(R.id.btnListItem).performClick();
        FailureDetailActivity detail = open(FailureDetailActivity.class, shadowOf(reports).getNextStartedActivity());
        RecyclerView checkList = detail.findViewById(R.id.checkListRecyclerView);
        // The checklist has its own adapter, set after the main fields, so the test waits for it
        // separately.
        waitFor(() -> checkList.getAdapter() != null);

        assertEquals(detail.getString(R.string.txt_contract_name, "مجتمع یاس"), text(detail, R.id.txtContractName));
        assertEquals(detail.getString(R.string.agentName, "رضا کریمی"), text(detail, R.id.txtAgentName));
        assertEquals(detail.getString(R.string.servicePrice, "1500000"), text(detail, R.id.txt_servicePrice));
        // A service has no failure cause, so that line is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.txtFailureCause).getVisibility());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ImageView signature = detail.findViewById(R.id.imgSignature);
        // The stored signature is decoded into a bitmap 8 pixels wide, which shows the image
        // itself loaded.
        assertEquals(8, ((BitmapDrawable) signature.getDrawable()).getBitmap().getWidth());
        // the six questions; answered: 1 and 2 ok, 4 a fault with its note
        assertEquals(6, checkList.getAdapter().getItemCount());
        assertTrue(((CheckBox) row(checkList, 0).findViewById(R.id.chkStatusOk)).isChecked());
        View fault = row(checkList, 3);
        assertTrue(((CheckBox) fault.findViewById(R.id.chkStatusFault)).isChecked());
        assertEquals("قفل درب طبقه دوم لق است", ((TextView) fault.findViewById(R.id.txtCheckListDescription)).getText().toString());
        // Question 3 has no answer, so its ok box stays unchecked.
        assertFalse(((CheckBox) row(checkList, 2).findViewById(R.id.chkStatusOk)).isChecked());

        // Rating opens a dialog, and the 4 stars chosen there end up in the server row's Score
        // field.
        detail.findViewById(R.id.btnRate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingReview)).setRating(4);
        rate.findViewById(R.id.btnDialogOk).performClick();
        // The dialog stays open until the server has answered.
        waitFor(() -> !rate.isShowing());
        assertEquals("نظر شما ثبت گردید", ShadowToast.getTextOfLatestToast());
        JsonObject rated = server.find("Services", "ServiceId", 1001);
        assertEquals(4, rated.get("Score").getAsInt());

        // Saving a PDF first asks for the write-storage permission. The grant is then fed back by
        // hand with request code 1111, which the activity must match.
        shadowOf(detail).clickMenuItem(R.id.btn_save_pdf);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(asked[0], shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        detail.onRequestPermissionsResult(1111, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The "saved" dialog's message ends with the file's absolute path, which starts at the
        // first '/'.
        File pdf = new File(message.substring(message.indexOf('/')));
        // ISO-8859-1 maps each byte to one char, so the "%PDF" header can be compared as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // the folder can't be made: no "saved" dialog, an error instead
        File folder = pdf.getParentFile();
        // Empties the folder and replaces it with a plain file of the same name, so making the
        // folder fails on the second save.
        for (File f : folder.listFiles()) f.delete();
        assertTrue(folder.delete() && folder.createNewFile());
        // Resetting drops the first save's dialog, so it can't satisfy the null check below.
        ShadowAlertDialog.reset();
        detail.onRequestPermissionsResult(1111, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("خطا در ذخیره فایل PDF", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailFieldsByTypeAndChecklistMask() {
        logIn();
        // An empty Answers array gives service 1004 a checklist mask of 0.
        server.find("Services", "ServiceId", 1004).add("Answers", new JsonArray());   // checklist number 0
        ReportsActivity reports = open(ReportsActivity.class, null);
        View services = tab(reports, 0), failures = tab(reports, 1);
        waitFor(() -> list(services).getAdapter() != null);
        // 1004: a service with no checklist answers, mask 0: no checklist is asked for
        row(list(services), 2).findViewById(R.id.btnListItem).performClick();
        FailureDetailActivity service = open(FailureDetailActivity.class, shadowOf(reports).getNextStartedActivity());
        // everythingContainer turns visible once the detail has loaded.
        waitFor(() -> service.findViewById(R.id.everythingContainer).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // no checklist request is loading
        assertEquals(View.GONE, service.findViewById(R.id.layCheckListItem).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.ll_invoiceDetailsList).getVisibility());

        // 1003: a failure: cause and description, no follow-ups or price
        row(list(failures), 0).findViewById(R.id.btnListItem).performClick();
        FailureDetailActivity failure = open(FailureDetailActivity.class, shadowOf(reports).getNextStartedActivity());
        waitFor(() -> failure.findViewById(R.id.everythingContainer).getVisibility() == View.VISIBLE);
        assertEquals(failure.getString(R.string.failureCause, "خرابی کلید درب"), text(failure, R.id.txtFailureCause));
        assertEquals(failure.getString(R.string.failureDes, "توقف آسانسور بین طبقات"), text(failure, R.id.txtFailureDes));
        assertEquals(View.GONE, failure.findViewById(R.id.txtNextServiceFollowUp).getVisibility());
        assertEquals(View.GONE, failure.findViewById(R.id.txt_servicePrice).getVisibility());

        // the same failure by id alone (cardex services tab, service payments)
        FailureDetailActivity byId = open(FailureDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FailureDetailActivity.class).putExtra("FailureId", 1003));
        // Opened with just the id, the screen loads the record itself and then shows its
        // container.
        waitFor(() -> byId.findViewById(R.id.everythingContainer).getVisibility() == View.VISIBLE);
        // Opened by id alone, the cause shows as the raw value, not in the failureCause format
        // used when the screen opens from the list.
        assertEquals("خرابی کلید درب", text(byId, R.id.txtFailureCause));
        assertEquals(1, ((RecyclerView) byId.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, byId.findViewById(R.id.txtNextServiceFollowUp).getVisibility());
    }

    @Test
    public void submitFailureThenSeeItInReports() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSubmitFailure).performClick();
        SubmitFailureListActivity contracts = open(SubmitFailureListActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = contracts.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // This customer has two contracts: the first with two elevators, the second with one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("تعداد آسانسور : 2", text(row(list, 0), R.id.txtNumberOfElevator_contract));
        assertEquals("تعداد آسانسور : 1", text(row(list, 1), R.id.txtNumberOfElevator_contract));
        row(list, 0).findViewById(R.id.btnItem).performClick();

        // The intent is kept so the elevators screen can be opened again later to check its
        // history.
        Intent elevatorsOfContract = shadowOf(contracts).getNextStartedActivity();
        SubmitFailureActivity submit = open(SubmitFailureActivity.class, elevatorsOfContract);
        RecyclerView elevators = submit.findViewById(R.id.recyclerView);
        assertEquals(2, elevators.getAdapter().getItemCount());
        View elevator = row(elevators, 1);
        // Sending with an empty description only raises a toast, and nothing is sent.
        elevator.findViewById(R.id.btnSend).performClick();
        assertEquals("لطفا شرح خرابی را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) elevator.findViewById(R.id.edtFailureDescription)).setText("درب کابین بسته نمی شود");
        elevator.findViewById(R.id.btnSend).performClick();
        // The screen finishes once the server has accepted the failure.
        waitFor(submit::isFinishing);
        assertEquals("با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.find("Services", "FailureDescription", "درب کابین بسته نمی شود");
        // Row 1 of the first contract is elevator 102, and a submitted failure is stored with Type
        // 2.
        assertEquals(102, stored.get("ContractDetailId").getAsInt());
        assertEquals(2, stored.get("Type").getAsInt());
        // the sent failure shows in the screen's history when it opens again
        LinearLayout history = open(SubmitFailureActivity.class, elevatorsOfContract).findViewById(R.id.layChatObjectContainer);
        assertEquals(1, history.getChildCount());
        // A ChatView's first child holds the sent text.
        assertEquals("درب کابین بسته نمی شود", ((TextView) ((ChatView) history.getChildAt(0)).getChildAt(0)).getText().toString());

        ReportsActivity reports = open(ReportsActivity.class, null);
        View failures = tab(reports, 1);
        waitFor(() -> list(failures).getAdapter() != null);
        // A new failure isn't done yet, so it is listed under the pending filter.
        failures.findViewById(R.id.rbdFalse).performClick();
        assertEquals(2, rows(failures));   // 1007 and the new one
        // The row title is the description cut to its first ten characters, trailing space
        // included.
        assertEquals("درب کابین ", text(row(list(failures), 1), R.id.txtTitle));
    }

    @Test
    public void failureSubmissionAnswers() {
        // one contract (customer 12): its elevators open at once
        new Config(3, "8b1e4d7c-2a3f-4e6b-8c9d-0f1a2b3c4d5e").save();
        // With only one contract, the list screen opens that contract's elevators screen itself
        // and finishes.
        SubmitFailureListActivity contracts = open(SubmitFailureListActivity.class, null);
        waitFor(contracts::isFinishing);
        Intent next = shadowOf(contracts).getNextStartedActivity();
        assertEquals("برج آرین", next.getStringExtra("Name"));
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("Contract")).size());
        // Clears the saved Config before logging in as the default customer.
        Config.deleteAll(Config.class);

        // an elevator the server does not know for this customer: refused
        logIn();
        ArrayList<elevatorFailure> other = new ArrayList<>();
        // Elevator 201 is on none of this customer's contracts, so the server refuses it.
        other.add(new elevatorFailure(201, "1", 4));
        SubmitFailureActivity submit = open(SubmitFailureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubmitFailureActivity.class).putExtra("Name", "x").putExtra("ContractNumber", "1").putExtra("Contract", other));
        View elevator = row(submit.findViewById(R.id.recyclerView), 0);
        ((EditText) elevator.findViewById(R.id.edtFailureDescription)).setText("خرابی");
        elevator.findViewById(R.id.btnSend).performClick();
        // The refusal arrives asynchronously, as a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("برای این مشتری قراردادی ثبت نشده است", ShadowToast.getTextOfLatestToast());
        // The screen stays open after a refusal, so the user can try again.
        assertFalse(submit.isFinishing());
        assertNull(server.find("Services", "FailureDescription", "خرابی"));

        // no server
        server.stop();
        // Resetting toasts keeps the earlier refusal from satisfying the wait below.
        ShadowToast.reset();
        elevator.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("متاسفانه مشکلی رخ داده است، لطفا مجدد امتحان کنید", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Relies on the fragment manager listing the services fragment first and the failures fragment
     * second.
     */
    private static View tab(ReportsActivity reports, int i) {
        Fragment f = reports.getSupportFragmentManager().getFragments().get(i);
        return f.getView();
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.recyclerView);
    }

    /** Rows the tab shows: an empty filter hides the list and keeps the old adapter. */
    private static int rows(View tab) {
        RecyclerView rv = list(tab);
        // A GONE list or one with no adapter counts as zero rows; otherwise the count is the
        // adapter's item count.
        return rv.getVisibility() == View.GONE || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}
