/*
 * Robolectric tests of contract renewal: the list of finished contracts with their status and
 * extend button, the extend request, ExtendContractActivity downloading the contract PDF and
 * sending a drawn signature, and ContractFilesActivity listing those downloads and opening one.
 * The folder under the public Documents directory is the state these screens share, so the tests
 * that touch it grant storage permission first. Server-side effects are read back through
 * server.find and server.db.
 */
package org.miravik.tavanmandelevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.miravik.tavanmandelevator.activities.ContractFilesActivity;
import org.miravik.tavanmandelevator.activities.ExtendContractActivity;
import org.miravik.tavanmandelevator.activities.FinishContractsActivity;
import org.miravik.tavanmandelevator.models.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Contracts to renew, extending and signing one, and the downloaded contract files. */
@RunWith(RobolectricTestRunner.class)
public class RenewJobsTest extends AppTest {

    /**
     * The folder that ExtendContractActivity writes to and ContractFilesActivity lists.
     */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "ContractFilesElevator");
    }

    /**
     * Granted only in the tests that read or write the folder.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static FinishContractsActivity finishContracts(Intent intent) {
        FinishContractsActivity a = Robolectric.buildActivity(FinishContractsActivity.class, intent).setup().get();
        // The adapter is set once the list data has arrived, so the returned activity is ready to
        // be read.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter() != null);
        return a;
    }

    /** Strokes the pad as a finger would. */
    private static void sign(ExtendContractActivity a) {
        View pad = a.findViewById(R.id.signature_pad);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Four events 20 ms apart, at x 20, 60, 100, 140 with y alternating 30, 55, 30, 55, make a
        // zigzag stroke.
        for (int n = 0; n < actions.length; n++)
            pad.dispatchTouchEvent(MotionEvent.obtain(0, n * 20, actions[n], 20 + 40 * n, 30 + 25 * (n % 2), 0));
        ((CheckBox) a.findViewById(R.id.chk_agreement)).setChecked(true);
    }

    @Test
    public void finishedContractsListTheirStatusAndSendTheExtendRequest() {
        // The contract-status button on the main screen leads to FinishContractsActivity.
        Intent next = fromMain(R.id.btnContracStatus);
        assertEquals(FinishContractsActivity.class.getName(), next.getComponent().getClassName());
        FinishContractsActivity a = finishContracts(next);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Two finished contracts: the first row's button offers extending, and the second's shows
        // the final_confirmation string.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(a.findViewById(R.id.recyclerView), 0), second = row(a.findViewById(R.id.recyclerView), 1);
        assertTrue(text(first, R.id.txtContractNumber).endsWith("1402-118"));
        assertTrue(text(first, R.id.txtContractStatus).endsWith("تمدید نشده"));
        assertEquals("تمدید قرارداد", text(first, R.id.btnExtendContract));
        assertTrue(text(second, R.id.txtContractStatus).endsWith("تمدید امضاء نشده"));
        assertEquals(a.getString(R.string.final_confirmation), text(second, R.id.btnExtendContract));

        // The click rebuilds the adapter once the server replies, so a different adapter instance
        // marks the reply.
        RecyclerView.Adapter<?> before = list.getAdapter();
        first.findViewById(R.id.btnExtendContract).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals("اطلاعات ثبت گردید", ShadowToast.getTextOfLatestToast());
        // Contract 1's ExtendStatus becomes 5 on the server; its row then shows the sent status
        // and hides the button.
        assertEquals(5, server.find("Contracts", "ContractId", 1).get("ExtendStatus").getAsInt());
        first = row(a.findViewById(R.id.recyclerView), 0);
        assertTrue(text(first, R.id.txtContractStatus).endsWith("درخواست ارسال شده"));
        assertEquals(View.GONE, first.findViewById(R.id.btnExtendContract).getVisibility());

        // a token the server no longer knows: the loader still closes
        Config.deleteAll(Config.class);
        // The only Config row left is a token the server does not know.
        new Config(3, "expired").save();
        Robolectric.buildActivity(FinishContractsActivity.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void extendContractDownloadsItsFileAndSendsTheSignature() throws Exception {
        grantStorage();
        // mkdirs succeeds only if the folder did not exist; contract-1.pdf stands for an earlier
        // download that the new contract-2.pdf is written next to.
        assertTrue(folder().mkdirs() && new File(folder(), "contract-1.pdf").createNewFile());   // an earlier download
        logIn();
        FinishContractsActivity list = finishContracts(null);
        row(list.findViewById(R.id.recyclerView), 1).findViewById(R.id.btnExtendContract).performClick();   // status 4
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ExtendContractActivity.class.getName(), next.getComponent().getClassName());
        // The second row carries contract 2 to the next screen as CONTRACT_ID.
        assertEquals(2, next.getIntExtra("CONTRACT_ID", 0));

        ExtendContractActivity a = Robolectric.buildActivity(ExtendContractActivity.class, next).setup().get();
        File file = new File(folder(), "contract-2.pdf");
        // The toast can come before the file is complete, so the test also waits for a non-empty
        // file whose bytes begin with the PDF signature.
        waitFor(() -> "دانلود فایل با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> file.length() > 0);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // The contract number is shown only after the contract's data arrives.
        waitFor(() -> a.findViewById(R.id.txtContractNumber).getVisibility() == View.VISIBLE);
        assertEquals("شماره قرارداد: 1401-073", text(a.findViewById(android.R.id.content), R.id.txtContractNumber));

        // Without the agreement ticked, sending only shows a toast.
        a.findViewById(R.id.btnSendSignature).performClick();
        assertEquals("جهت ارسال باید توافقنامه را تایید کنید", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.chk_agreement)).setChecked(true);
        Dialog shown = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btnSendSignature).performClick();   // nothing drawn: nothing sent, no loading dialog
        assertSame(shown, ShadowDialog.getLatestDialog());
        sign(a);
        a.findViewById(R.id.btnSendSignature).performClick();
        // A stored signature finishes the activity; the server then holds one record for contract
        // 2, with ExtendStatus 1.
        waitFor(a::isFinishing);
        assertEquals("امضاء ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.db.getAsJsonArray("Signatures").size());
        assertEquals(2, server.db.getAsJsonArray("Signatures").get(0).getAsJsonObject().get("ContractId").getAsInt());
        assertEquals(1, server.find("Contracts", "ContractId", 2).get("ExtendStatus").getAsInt());
    }

    /** Extending a contract while the server is out of reach: the loading dialog closes and an error shows. */
    @Test
    public void extendContractWithTheServerOutOfReachSaysSo() {
        logIn();
        // The server is stopped before the activity opens, so its first request fails.
        server.stop();
        Robolectric.buildActivity(ExtendContractActivity.class, new Intent().putExtra("CONTRACT_ID", 2)).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("متاسفانه مشکلی رخ داد لطفا مجددا تلاش کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureTheServerRefusesIsNotReportedSaved() {
        logIn();
        ExtendContractActivity a = Robolectric.buildActivity(ExtendContractActivity.class,
                new Intent().putExtra("CONTRACT_ID", 3)).setup().get();   // another customer's contract
        sign(a);
        a.findViewById(R.id.btnSendSignature).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ارسال امضاء با خطا روبرو شد. مجدد امتحان کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, server.db.getAsJsonArray("Signatures").size());
    }

    @Test
    public void contractFilesListsTheDownloadsAndOffersAViewer() throws Exception {
        grantStorage();
        Intent next = fromMain(R.id.navFileManagerContract);
        assertEquals(ContractFilesActivity.class.getName(), next.getComponent().getClassName());
        // The folder does not exist yet, so the screen only shows a toast.
        Robolectric.buildActivity(ContractFilesActivity.class, next).setup();
        assertEquals("هنوز هیچ فایلی دانلود نشده است", ShadowToast.getTextOfLatestToast());

        assertTrue(folder().mkdirs() && new File(folder(), "contract-2.pdf").createNewFile());
        // A fresh activity lists the one file now in the folder.
        ContractFilesActivity a = Robolectric.buildActivity(ContractFilesActivity.class, next).setup().get();
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rvContractFilesActivityFiles)).getAdapter().getItemCount());
        View file = row(a.findViewById(R.id.rvContractFilesActivityFiles), 0);
        assertEquals("contract-2.pdf", text(file, R.id.tvItemContractFilesNameFile));
        // as on a device, Documents lies under the storage root that FileProvider's external-path names; its
        // roots are cached once per JVM, so they are read again for this test's folders
        ShadowEnvironment.setExternalStorageDirectory(folder().getParentFile().getParentFile().toPath());
        // The cache is a private static map inside FileProvider, reached by reflection and cleared
        // so that it is rebuilt.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Clicking the row starts a chooser that wraps ACTION_VIEW for a content URI under the
        // provider's external path, with the PDF type and read permission granted.
        file.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://org.miravik.tavanmandelevator.provider/external/Documents/ContractFilesElevator/contract-2.pdf",
                view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
