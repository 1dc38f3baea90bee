/*
 * Shows the money summary of one contract, fetched from the server, and lets the user export it as
 * a PDF to open or share. onCreate reads the contract id and service name from the intent extras,
 * wires three buttons to other screens, and enqueues the contract history request; the response
 * fills the text views and is kept in contractHistory. The share and save menu items first make
 * sure storage write permission is granted on API 23 and above. createPdfContent then turns
 * contractHistory into a text body, and createPdfFile writes it as an A5 PDF whose path is cached
 * in fileDir. shouldShare records which menu item started the export, so createPdfFile and
 * onRequestPermissionsResult know whether to open the file or hand it to shareBillAsPdf.
 */
package org.miravik.tavanmandelevator.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractHistoryV2;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.FileCreator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillActivity extends ActivityEnhanced {
    private static final String TAG = BillActivity.class.getName();
    /**
     * Contract detail id from the "contractDetailId" extra; it stays 0 when the activity gets no
     * extras. It is passed to every screen opened from here and to the history request.
     */
    private int id;
    private TextView txtTax, txtPayed, txtPayable, txtDsicount, txtElevatorDebt, txtCustomerDebt, txtBeforDebt, txtServicePartPrices, txtTotalServiceAndFailuer , txtInsurancePrice , txtDebtTitle , txtInsuranceIsCounted;
    private Button btnPayNow ,btnShowServices, btnShowPaid;
    private ScrollView contentHolder;
    /**
     * Set only from the network response. It stays null until the response arrives, or when the
     * body is null, and the pay button, setupContractHistory and createPdfContent then do nothing.
     */
    private ContractHistoryV2 contractHistory;
    private Context context;
    /**
     * Taken from the "ServiceName" extra, defaulting to an empty string when that key is absent;
     * it is used in the debt title, in the first PDF line and in the PDF file name.
     */
    private String serviceName;
    /**
     * Set before any permission request, because the permission result arrives later and must know
     * whether the user asked to share (true) or to save (false).
     */
    private boolean shouldShare;
    /**
     * Built by createPdfContent and read by createPdfFile, which makes one PDF row per
     * newline-separated line, so it must be set before the file is written.
     */
    private String pdfTextBody;
    /**
     * Absolute path of the last written PDF; null until createPdfFile completes. Once set, later
     * share and save actions from the menu reuse that file instead of rebuilding it.
     */
    private String fileDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        initToolbar(getResources().getString(R.string.title_bill));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        context = this;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getInt("contractDetailId", 0);
            serviceName =b.getString("ServiceName", "");
            Log.d("1TAG",serviceName);
        }


        contentHolder = findViewById(R.id.contentHolder);

        txtInsurancePrice = findViewById(R.id.txtInsurancePrice);
        txtTotalServiceAndFailuer = findViewById(R.id.txtTotalServiceAndFailuer);
        txtServicePartPrices = findViewById(R.id.txtServicePartPrices);
        txtBeforDebt = findViewById(R.id.txtBeforDebt);
        txtTax = findViewById(R.id.txtBillActivityTax);
        txtPayable = findViewById(R.id.txtPayable);
        txtDsicount = findViewById(R.id.txtBillActivityDiscount);
        txtPayed = findViewById(R.id.txtPayed);
        txtElevatorDebt = findViewById(R.id.txtElevatorDebt);
        txtCustomerDebt = findViewById(R.id.txtBillActivityCustomerDept);
        txtDebtTitle = findViewById(R.id.txtDebtTitle);
        txtInsuranceIsCounted = findViewById(R.id.txtInsuranceIsCounted);

        btnShowPaid = findViewById(R.id.txtShowPaid);
        btnShowServices = findViewById(R.id.btnShowServices);

        btnPayNow = findViewById(R.id.btnPayNow);
        // The pay screen gets the contract id and the customer debt as text; the + "" turns the
        // number into a string, e.g. 1500000 becomes "1500000".
        ViewUtility.shrinkExpandAnimation(btnPayNow, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contractHistory == null)
                    return;
                Intent intent = new Intent(context, PayNowActivity.class);
                intent.putExtra("contractDetailId",id);
                intent.putExtra("Debt", contractHistory.getCustomerDebt() + "");
                startActivity(intent);
            }
        });

        ViewUtility.shrinkExpandAnimation(btnShowServices, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ServicePaymentActivity.class);
                intent.putExtra("contractDetailId",id);
                startActivity(intent);
            }
        });

        ViewUtility.shrinkExpandAnimation(btnShowPaid, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PaymentsActivity.class);
                intent.putExtra("IsFromContract",true);
                intent.putExtra("contractDetailId",id);
                startActivity(intent);
            }
        });

        // At least one stored token Config is required, since get(0) throws
        // IndexOutOfBoundsException on an empty list. Its data is sent prefixed with "user ".
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        Config config = configs.get(0);

        // Retrofit runs the request off the main thread and delivers both callbacks on the Android
        // main thread, so onResponse can update the views directly.
        Call<ContractHistoryV2> contractHistoryCall = ApiClient.getClient().create(ApiInterface.class)
                .getContractHistory(id, "user " + config.getData());
        // The loading dialog is shown before enqueueing and dismissed in both callbacks, so it
        // closes whether the request succeeds or fails.
        showLoadingDialog("");
        contractHistoryCall.enqueue(new Callback<ContractHistoryV2>() {
            @Override
            public void onResponse(Call<ContractHistoryV2> call, Response<ContractHistoryV2> response) {
                // For a non-2xx HTTP response Retrofit gives a null body, so contractHistory stays
                // null, the views keep their layout values and no error toast is shown.
                contractHistory = response.body();
                setupContractHistory(contractHistory);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<ContractHistoryV2> call, Throwable t) {
                // Network and conversion failures end here; contractHistory stays null, so the pay
                // button and the PDF export do nothing.
                t.printStackTrace();
                dismissLoadingDialog();
                ExtendToast.toastNotify(context, getResources().getString(R.string.data_fail), font).show();
            }
        });
    }

    /**
     * Writes every amount through decimalNumber; with a null argument nothing on the screen
     * changes.
     */
    private void setupContractHistory(ContractHistoryV2 contractHistory) {
        if (contractHistory != null) {

            // The insurance price is written only when the contract counts insurance; otherwise
            // txtInsurancePrice keeps its layout text and only the notice changes.
            if(contractHistory.getInsuranceCalculation() == true){
                txtInsuranceIsCounted.setText("مبلغ بیمه در قرارداد لحاظ شده است.");
                txtInsurancePrice.setText(decimalNumber(contractHistory.getInsurancePrice()));
            }else{
                txtInsuranceIsCounted.setText("مبلغ بیمه در قرارداد لحاظ نشده است.");
            }

            txtTotalServiceAndFailuer.setText(decimalNumber(contractHistory.getTotalServiceAndFailuer()));
            txtServicePartPrices.setText(decimalNumber(contractHistory.getServicePartPrices()));
            txtBeforDebt.setText(decimalNumber(contractHistory.getBeforDebt()));

            txtTax.setText(decimalNumber(contractHistory.getTax()));
            txtPayable.setText(decimalNumber(contractHistory.getPayable()));
            txtDsicount.setText(decimalNumber(contractHistory.getDsicount()));
            txtPayed.setText(decimalNumber(contractHistory.getPayed()));

            txtElevatorDebt.setText(decimalNumber(contractHistory.getElevatorDebt()));
            txtCustomerDebt.setText(decimalNumber(contractHistory.getCustomerDebt()));

            // Joins the elevatorDebt string resource, a fixed word and the service name into one
            // title.
            txtDebtTitle.setText(getString(R.string.elevatorDebt) + " قرارداد "+serviceName);

        }
    }

    /**
     * Groups digits in threes using the default locale's grouping separator, e.g. 12345678 gives
     * "12,345,678" under an English locale. A new formatter is built on each call.
     */
    private String decimalNumber(Integer input){
        return new DecimalFormat("#,###,###,###").format(input);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_share supplies the action_share and action_save items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When permission is missing the method returns right after the request, and
        // onRequestPermissionsResult finishes the share once it is granted.
        if (item.getItemId() == R.id.action_share) {
            shouldShare = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The same request code is checked in onRequestPermissionsResult, which
                // resumes the share or save once granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.EXTERNAL_STORAGE_PERMISION);
                return true;
            }
            // A PDF written earlier is shared as it is; otherwise it is built first. If
            // contractHistory is null, createPdfContent writes nothing, fileDir stays null and
            // shareBillAsPdf does nothing.
            if (fileDir != null) {
                shareBillAsPdf();
            } else {
                createPdfContent();
                shareBillAsPdf();
            }
        }
        if (item.getItemId() == R.id.action_save) {
            shouldShare = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.EXTERNAL_STORAGE_PERMISION);
                return true;
            }
            // The first save builds the file, and createPdfFile opens it itself when not sharing.
            // Later saves only reopen it.
            if (fileDir == null)
                createPdfContent();
            else
                openPdfFile();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission was requested. On denial
        // nothing happens, and the user has to pick the menu item again.
        if (requestCode == Constants.EXTERNAL_STORAGE_PERMISION)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the PDF is rebuilt even if fileDir is already set. For save,
                // createPdfFile opens the file itself because shouldShare is false.
                if (shouldShare) {
                    createPdfContent();
                    shareBillAsPdf();
                } else
                    createPdfContent();
            }
    }

    private void shareBill() {
        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp");
        if (!imageDir.exists()) {
            if (!imageDir.mkdirs()) {
                Log.d(TAG, "Failed to create directory");
                ExtendToast.toastError(context, "خطایی در تولید فایل رخ داد", font).show();
                return;
            }
        }
        String cameraImagePath = imageDir.getPath() + File.separator + "bill_image.jpg";
        Log.d(TAG, "selected camera path " + cameraImagePath);


        contentHolder.setDrawingCacheEnabled(true);
        contentHolder.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(contentHolder.getDrawingCache());
        FileOutputStream outputStream;
        try {
            File imageFile = new File(cameraImagePath);
            outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        contentHolder.setDrawingCacheEnabled(false);
        contentHolder.destroyDrawingCache();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Uri fileUri = FileProvider.getUriForFile(context, "org.miravik.tavanmandelevator.provider", new File(cameraImagePath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_bill)));
    }

    /**
     * Produces nine lines: the service name, the service, parts, insurance and total amounts, an
     * insurance notice, a "---" separator, then the paid amount and the remaining debt. It uses
     * the same grouping pattern as decimalNumber.
     */
    private void createPdfContent() {
        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        if (contractHistory != null) {
            pdfTextBody = "نام سرویس: " + serviceName;
            pdfTextBody += "\nسرویس های ماهانه: " + formatter.format(contractHistory.getTotalServiceAndFailuer());
            pdfTextBody += "\nجمع فاکتور قطعات: " + formatter.format(contractHistory.getServicePartPrices());
            // Unlike the screen, the PDF lists the insurance price whether or not it is counted in
            // the contract.
            pdfTextBody += "\nمبلغ بیمه: " + formatter.format(contractHistory.getInsurancePrice());
            pdfTextBody += "\nجمع کل: " + formatter.format(contractHistory.getPayable()) + "\n";
            if(contractHistory.getInsuranceCalculation() == true)
                pdfTextBody += "مبلغ بیمه در قرارداد لحاظ شده" + "\n";
            else
                pdfTextBody += "مبلغ بیمه در قرارداد لحاظ نشده" + "\n";

            pdfTextBody += "---\n";
            pdfTextBody += "جمع پرداختی: " + formatter.format(contractHistory.getPayed());
            pdfTextBody += "\nمانده بدهی: " + formatter.format(contractHistory.getCustomerDebt());
            createPdfFile();
        }
    }



    /**
     * Each line of pdfTextBody becomes its own one-column table, with right-to-left run direction
     * so the text flows correctly. Any DocumentException or IOException ends the export with an
     * error toast.
     */
    private void createPdfFile() {
        try {
            String[] lines;
            lines = pdfTextBody.split("\\n");
            String fontPath = "assets/fonts/XB_Zar.ttf";
            // The font is read from the assets path packaged in the APK, with Identity-H encoding
            // and embedding turned on, so the glyphs come with the file.
            BaseFont baseFont = BaseFont.createFont(fontPath, BaseFont.IDENTITY_H, true);
            Font pdfFont = new Font(baseFont, 14, Font.NORMAL, BaseColor.BLACK);
            // A null file ends the export with an error message and leaves fileDir null.
            File file = FileCreator.getNewPdfFile("service-" + serviceName);
            if (file == null) {
                ExtendToast.toastError(context, "خطایی در تولید فایل رخ داد", font).show();
                return;
            }
            Document document = new Document(PageSize.A5);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            PdfWriter.getInstance(document, fileOutputStream);
            document.open();

            Paragraph paragraph = new Paragraph(Utilities.toPersianNumber(lines[0]), pdfFont);
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);
            PdfPTable table = new PdfPTable(1);
            PdfPCell cell = new PdfPCell(paragraph);
            cell.setBorder(Rectangle.TOP);
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            document.add(table);


            if (lines != null) {
                if (lines.length > 0) {
                    for (int i = 1; i < lines.length; i++) {
                        String line = lines[i];
                        paragraph = new Paragraph(Utilities.toPersianNumber(line), pdfFont);
                        paragraph.setAlignment(Paragraph.ALIGN_RIGHT);
                        table = new PdfPTable(1);
                        cell = new PdfPCell(paragraph);
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        table.addCell(cell);
                        document.add(table);
                    }
                }
            }
            // fileDir is assigned only after close succeeds, so an exception leaves it at its
            // earlier value, which is null on the first export.
            document.close();
            fileDir = file.getAbsolutePath();
            // For save the file is opened here. For share nothing more happens here, because the
            // callers call shareBillAsPdf right after.
            if (!shouldShare)
                openPdfFile();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            ExtendToast.toastError(context, "خطایی در تولید فایل رخ داد", font).show();
        }
    }

    /**
     * Does nothing when fileDir is unset or the file no longer exists.
     */
    private void openPdfFile() {
        if (fileDir != null) {
            File file = new File(fileDir);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUriForFile builds a content URI through the FileProvider with this authority,
                // so the authority must match a provider configured for the app; the same
                // authority is used in shareBillAsPdf.
                intent.setDataAndType(FileProvider.getUriForFile(context, "org.miravik.tavanmandelevator.provider", file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "Open File");
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    ExtendToast.toastError(context, "برنامه ای جهت باز کردن فایل یافت نشد", font).show();
                }
            }
        }
    }

    /**
     * Sends the written PDF through ACTION_SEND with a content URI and a read grant; it does
     * nothing until fileDir has been set.
     */
    private void shareBillAsPdf(){
        if(fileDir !=null){
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            Uri uri = FileProvider.getUriForFile(context, "org.miravik.tavanmandelevator.provider", new File(fileDir));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
            intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_bill)));
        }
    }

}
