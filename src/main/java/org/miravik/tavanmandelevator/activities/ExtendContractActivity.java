/*
 * Shows a contract extension screen: it fetches the contract number and the contract file for the
 * CONTRACT_ID in the launching intent, lets the user open that file, and uploads a drawn signature
 * as a Base64 JPEG once the agreement box is ticked. The file-path response of
 * downloadContractForm sets fileAddress and fileName, which the download, open and
 * browser-fallback methods all read, so those steps only work after that response. On Android N
 * and later the file is fetched through DownloadManager, whose completion broadcast
 * pdfDownloadReceiver matches by downloadReference while the activity is resumed, and also through
 * a FileDownloader task once storage permission is held. Older versions hand the URL to a browser
 * instead. Callbacks that touch views are posted through the handler.
 */
package org.miravik.tavanmandelevator.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Browser;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.rey.material.widget.CheckBox;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.SignatureModel;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.ContentUriProvider;
import org.miravik.tavanmandelevator.util.FileDownloader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtendContractActivity extends ActivityEnhanced{

    private TextView txtContractDetails, txtContractNum, txtContractName;
    private CheckBox checkBoxAgreement;
    /**
     * isSignatureDraw turns true when a stroke starts and false when the pad is cleared, and
     * getSignature sends nothing while it is false. isViewingPdf makes the next back press hide
     * the viewer card. fromNotification makes back open MainActivity.
     */
    private boolean isSignatureDraw, isViewingPdf, isDownloading, fromNotification;
    private DownloadManager downloadManager;
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * download and web callbacks post their UI work through it.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the latest download dialog, because showDownloadDialog dismisses and replaces it;
     * the receiver, the download callbacks and the web viewer all dismiss it through this field.
     */
    private Dialog progressDialog;
    private SignaturePad signaturePad;
    /**
     * Stays 0 when no extra was passed, and then no request is made and the send button does
     * nothing.
     */
    private int contractId;
    private CardView pdfContent;
    private WebView webView;
    /**
     * Both are filled in by the downloadContractForm response: the absolute URL and its last path
     * segment.
     */
    private String fileAddress, fileName;
    private boolean shouldEncrypt;
    /**
     * Id returned by DownloadManager.enqueue; the receiver ignores completion broadcasts carrying
     * any other id.
     */
    private  long downloadReference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_signature);
        initToolbar(getResources().getString(R.string.title_activity_send_signature));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        checkBoxAgreement = (CheckBox) findViewById(R.id.chk_agreement);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);

        txtContractDetails = (TextView) findViewById(R.id.txtContractDetails);
        txtContractNum = (TextView) findViewById(R.id.txtContractNumber);
        txtContractName = (TextView)findViewById(R.id.txtContractName);
        pdfContent = (CardView) findViewById(R.id.pdfContent);
        webView = (WebView) findViewById(R.id.webView);

        // Extras are read only when present; without them contractId keeps its default of 0.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            fromNotification = b.getBoolean("FROM_NOTIFICATION", false);
            contractId = b.getInt("CONTRACT_ID", 0);
            // The stored CONTRACT_ID and LUNCH_TYPE are zeroed and committed only when extras were
            // present.
            editor.putInt("CONTRACT_ID", 0);
            editor.putInt("LUNCH_TYPE", 0);
            editor.commit();
        }

        // Both requests start at once and each calls showLoadingDialog; each response path that
        // finishes calls dismissLoadingDialog.
        if(contractId != 0) {
            downloadContractForm(contractId);
            getContractDetail(contractId);
        }

        // Only onStartSigning and onClear matter here; together they keep isSignatureDraw in step
        // with whether the pad holds a stroke.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                isSignatureDraw = true;
            }

            @Override
            public void onSigned() {
            }

            @Override
            public void onClear() {
                isSignatureDraw = false;
            }
        });

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnSendSignature), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked agreement box shows a warning toast; a ticked box with contractId 0
                // does nothing.
                if(checkBoxAgreement.isChecked()) {
                    if(contractId != 0)
                        getSignature();
                } else
                    ExtendToast.toastWarning(currentActivity, "جهت ارسال باید توافقنامه را تایید کنید", font).show();
            }
        });

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnEncryptSignature), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the flag and the toast reports the new state.
                shouldEncrypt = !shouldEncrypt;
                ExtendToast.toastNotify(currentActivity, shouldEncrypt ? "رمز گذاری فعال شد" : "رمز گذاری غیر فعال شد", font).show();
            }
        });

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.fabClear), 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(signaturePad != null)
                    signaturePad.clear();
            }
        });
    }

    /**
     * Listens for DownloadManager completion broadcasts, checks the status of the download this
     * screen enqueued, and on success offers and opens the saved file.
     */
    private BroadcastReceiver pdfDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both dialogs are closed before the id check, so this happens for every completion
            // broadcast that arrives.
            progressDialog.dismiss();
            dismissLoadingDialog();
            // A broadcast without an id yields -1, which never equals a reference returned by
            // enqueue.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadReference == reference) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(reference);
                Cursor cursor = downloadManager.query(query);
                // An empty cursor, meaning the download is no longer known, skips the status
                // handling but still closes the cursor below.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            ExtendToast.toastDone(currentActivity, "فایل به روز آوری با موفقیت دانلود شد", font).show();

                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            uriString = uriString.replace("file:///", "");
                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            File file = new File(uriString);
                            tolog("download successful file path : " + uriString);
                            // The open-file dialog appears first, while loadPdfFile only posts its
                            // viewer intent to the handler, so that runs after this broadcast is
                            // handled.
                            showDialogOpenFileContract();
                            loadPdfFile(file);

                            break;
                        case DownloadManager.STATUS_PAUSED:
                            ExtendToast.toastNotify(currentActivity, "دانلود متوقف شد", font).show();

                            break;
                        // Pending and running states need no action, because a completion
                        // broadcast means the download has already ended.
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_FAILED:
                            ExtendToast.toastError(currentActivity, "دانلود فایل با خطا روبرو شد", font).show();
                            break;
                    }
                }
                cursor.close();
            }
        }
    };
    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so completion broadcasts are only handled
        // while the screen is in the foreground; a download that ends while paused is not
        // reported.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(pdfDownloadReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(pdfDownloadReceiver);
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onRequestPermissionsResult(final int requestCodes, String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCodes, permissions, grantResults);
        // Code 100 matches the request made in downloadFile; a grant calls downloadFile again,
        // which now passes its permission check. Any other code or a denial shows the error toast.
        // Only the first result is checked because one permission is requested.
        if (requestCodes == 100 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile();
        } else {
            ExtendToast.toastError(currentActivity, "دسترسی به حافظه داخلی رد شد", font).show();
        }
    }

    /**
     * The token is sent as "user " plus the stored value. Nothing is done when the body is null; a
     * failed call closes the loading dialog and shows an error.
     */
    private void downloadContractForm(int contractId) {
        showLoadingDialog("");
        // The token is the data of the first Config row whose type is the security-token type, and
        // each request sends it as "user " plus the token.
        String token = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0).getData();

        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        ai.getExtendContractFile("user " + token, contractId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    try {
                        fileAddress = call.request().url().resolve(response.body()).toString();
                        Log.d("1TAG"," file address "+fileAddress);

                        String[] temp = response.body().split("/");
                        // The name is the last segment after "/", so "/files/contracts/c12.pdf"
                        // gives "c12.pdf".
                        fileName = temp[temp.length-1];
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(fileAddress);
                            // Starts the permission check and the FileDownloader copy into the
                            // public Documents folder, which is separate from the DownloadManager
                            // request built below.
                            downloadFile();

                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            request.setAllowedOverRoaming(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setTitle("Contract pdf file");

                            // The destination sits in the app's external files directory, with the
                            // public Documents path and the contract folder passed as the
                            // directory type and fileName as the sub-path.
                            request.setDestinationInExternalFilesDir(currentActivity, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + Constants.PATH_DIRECTORY_CONTRACT_FILES_TLIFT, fileName);
                            // The id is kept so pdfDownloadReceiver can match this download's
                            // completion broadcast.
                            downloadReference =downloadManager.enqueue(request);

                            showDownloadDialog();
                        } else {
                            // Below Android N the file is opened in a browser, and lunchBrowser
                            // closes the loading dialog.
                            lunchBrowser(fileAddress);
                        }
                    }catch (Exception e){
                        Log.i("ContractAc", "onResponse: "  + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure closes the loading dialog and shows a retry message.
                dismissLoadingDialog();
                ExtendToast.toastError(currentActivity, "متاسفانه مشکلی رخ داد لطفا مجددا تلاش کنید", font, 17).show();
            }
        });
    }

    private void getContractDetail(int cid) {
        showLoadingDialog("");
        String token = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0).getData();

        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        // The contract id is sent in a map under the key "contractId".
        HashMap<String, Integer> contract = new HashMap<>();
        contract.put("contractId", cid);
        ai.getContractExtendRulesForCustomer("user " + token, contract).enqueue(new Callback<ContractDetail>() {
            @Override
            public void onResponse(Call<ContractDetail> call, Response<ContractDetail> response) {
                if (response.body() != null && response.isSuccessful()) {
                    ContractDetail contract = response.body();
                    // The contract number line is revealed only when the server returns a
                    // non-empty number; otherwise it keeps its layout visibility.
                    if(contract.getContractNumber() != null && !contract.getContractNumber().isEmpty()) {
                        txtContractNum.setText("شماره قرارداد: " + contract.getContractNumber());
                        txtContractNum.setVisibility(View.VISIBLE);
                    }
                }
                // The loading dialog is closed whether or not the response succeeded.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<ContractDetail> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }


    private void getSignature() {
        Bitmap bmp = signaturePad.getSignatureBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String base64Sig;

        // With no drawn stroke or no bitmap nothing is sent and no message is shown.
        if (bmp != null && isSignatureDraw) {
            showLoadingDialog("");
            // The bitmap is JPEG-compressed at quality 100, and the bytes are Base64-encoded with
            // DEFAULT flags, which wrap lines, before being sent with contractId.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            try {
                base64Sig = Base64.encodeToString(byteArray, Base64.DEFAULT);
                SignatureModel sig = new SignatureModel(contractId,base64Sig);

                String token = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0).getData();

                ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
                ai.setSignatureImage("user " + token, sig).enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        dismissLoadingDialog();
                        // Success needs a non-null body that is true; a false body counts as a
                        // failed upload.
                        if (response.body() != null && response.isSuccessful() && response.body()) {
                            ExtendToast.toastDone(currentActivity, "امضاء ذخیره شد", font, 17).show();
                            // Leaves through onBackPressed, so a screen opened from a notification
                            // returns to MainActivity.
                            onBackPressed();
                        } else {
                            ExtendToast.toastError(currentActivity, "ارسال امضاء با خطا روبرو شد. مجدد امتحان کنید", font, 17).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        dismissLoadingDialog();
                        ExtendToast.toastError(currentActivity, "متاسفانه مشکلی رخ داد لطفا مجددا تلاش کنید", font, 17).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDownloadDialog() {
        // Any dialog already shown is dismissed first, so only one download dialog is ever
        // referenced.
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = new Dialog(currentActivity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.layout_dialog_update);
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        Utilities.fontChanger((ViewGroup) progressDialog.getWindow().getDecorView(), font);

        ((TextView) progressDialog.findViewById(R.id.txtDialogHeader)).setText("در حال دانلود متن قرارداد");

        // The dialog cannot be closed by touching outside it; only the download and viewer
        // callbacks dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog for a finishing activity, or after its window token is gone, throws;
        // both cases are skipped or logged here.
        if (!currentActivity.isFinishing()) {
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            } catch (Exception e) {
                Log.e("WindowManagerBad ", e.toString());
            }
        }
    }

    /**
     * The positive button opens the saved file by fileName; "later" just closes the dialog.
     */
    private void showDialogOpenFileContract() {
        AlertDialog dialog = new AlertDialog.Builder(currentActivity)
                .setTitle("بازکردن فایل قرار داد")
                .setMessage("فایل قرار داد:"+ fileName)
                .setPositiveButton("بازکردن فایل", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openFileDownload(fileName);
                    }
                })

                .setNegativeButton("بعدا", null)
                .show();
    }

    private void openFileDownload(String fileNAME) {
        File  file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Builds the same Documents/contract-folder path that downloadPdfFile writes to; below
            // KitKat the file stays null and nothing opens.
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + Constants.PATH_DIRECTORY_CONTRACT_FILES_TLIFT + File.separator,fileNAME);
        }
        if (file != null){
            // The fixed authority must match a FileProvider in the manifest; the read-grant flag
            // lets the chosen viewer read the content URI.
            Uri uri = FileProvider.getUriForFile(this, "org.miravik.tavanmandelevator.provider", file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getMimeType(file.getAbsolutePath()));
            startActivity(Intent.createChooser(intent, "برای باز کردن فایل یک  برنامه را انتخاب کنید"));
        }
    }

    private String getMimeType(String url) {
        String type = null;
        // The text after the last dot is taken as the extension, so ".../c12.pdf" gives "pdf" and
        // then "application/pdf"; an unknown extension makes the method return null.
        String[] temp = url.split("\\.");
        String extension = temp[temp.length -1];
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private void downloadFile() {
        // On API 23 and later a missing write permission starts a request with code 100 and
        // returns; onRequestPermissionsResult calls this method again after a grant.
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }
        }
        // Downloads are skipped while isDownloading is set.
        if (!isDownloading)
            downloadPdfFile(fileAddress);
    }

    private void downloadPdfFile(String fileUrl) {
        File directory = null, file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + Constants.PATH_DIRECTORY_CONTRACT_FILES_TLIFT);
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator + Constants.PATH_DIRECTORY_CONTRACT_FILES_TLIFT, fileName);
        }

        boolean success = false;
        // mkdir creates only the last folder, so the public Documents folder must already exist
        // for the contract folder to be made.
        if (!directory.exists())
            success = directory.mkdir();

        if (directory.exists())
            try {
                // An empty file is created first so the existence check below passes and the task
                // has a destination path.
                file.createNewFile();
            } catch (IOException i) {
                i.printStackTrace();
            }

        if (file != null && file.exists())
            new FileDownloader.DownloadTask(this, new FileDownloader.OnDownloadListener() {
                @Override
                public void onStarted() {
                    showDownloadDialog();
                }

                @Override
                public void onProgressUpdate(int progress) {
                    Log.i("Download", "Progress: " + progress);
                    // Only a progress value of exactly 100 triggers completion; the UI work is
                    // posted to the handler.
                    if (progress == 100)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                tolog("prg update");
                                showDialogOpenFileContract();
                                ExtendToast.toastDone(currentActivity, "دانلود فایل با موفقیت انجام شد", font).show();
                            }
                        });
                }

                @Override
                public void onFinished(String result) {
                    Log.i("Download result", "Result: " + result);
                    tolog("prg finish");
                    // Finishing dismisses the dialog again, which follows the dismissal already
                    // done at 100 percent.
                    progressDialog.dismiss();
                }

                @Override
                public void onError(final Exception e) {
                    // An error only shows a toast through the handler and leaves the download
                    // dialog as it is.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ExtendToast.toastError(currentActivity, "دانلود فایل با خطا روبرو شد", font).show();
                        }
                    });
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileUrl, file.getAbsolutePath());
    }

    private void tolog(String msg) {
        Log.d("1TAG", msg);
    }

    private void loadPdfFile(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    // The URL is embedded unencoded in a Google Docs viewer link, which is why
                    // JavaScript and wide-viewport settings are enabled below.
                    String PDF_LINK_URL = "http://docs.google.com/gview?embedded=true&url=" + url;
                    // Set before loading, so a back press hides the viewer card instead of leaving
                    // the screen.
                    isViewingPdf = true;

                    webView.setBackgroundColor(Color.WHITE);
                    webView.setWebViewClient(new WebViewClient());
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            // While loading, the download dialog is shown only when none exists or
                            // the current one is hidden, so progress steps do not stack dialogs.
                            if (progress < 100 &&
                                    (progressDialog == null ||
                                            (progressDialog != null && !progressDialog.isShowing()))) {
                                showDownloadDialog();
                            }
                            // At 100 percent the card is revealed and the dialog closed.
                            if (progress == 100) {
                                pdfContent.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        }
                    });
                    webView.loadUrl(PDF_LINK_URL);
                }
            }
        });
    }

    private void loadPdfFile(final File file) {
        tolog("load pdf");
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (file != null && file.exists()) {
                    tolog("file exist");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {

                            Uri path = ContentUriProvider.getUriForFile(currentActivity, getApplicationContext().getPackageName() + ".provider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(path, "application/pdf");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

                            // The intent is started only when some app can view PDFs; otherwise
                            // nothing happens.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // The chooser lets the user pick a viewer on older versions.
                        startActivity(Intent.createChooser(intent, "Open with:"));
                    }
                } else
                    tolog("file not exist");
            }
        });
    }

    private void lunchBrowser(String address) {
        dismissLoadingDialog();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        // Targets Chrome first; if it is missing, startActivity throws ActivityNotFoundException
        // and the catch block falls back.
        intent.setPackage("com.android.chrome");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.chrome");
        try {
            currentActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            Log.e("Error", "Exception = " + ex.toString());
            // The fallback intent has no package, so any app that handles the URL may open it.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            startActivity(intent);

            // Only in the fallback case, after 8000 ms the contract file is looked for in the
            // public Documents folder, and if it is there a toast is shown and it is opened.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fileName != null) {
                        File file = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + Constants.PATH_DIRECTORY_CONTRACT_FILES_TLIFT, fileName);
                        }
                        if (file.exists()) {
                            ExtendToast.toastDone(currentActivity, "فایل با موفقیت در پوشه داکیونت ها ذخیره گردید", font).show();
                            loadPdfFile(file);
                        }
                    }
                }
            }, 8000);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press while the PDF card is shown only hides the card.
        if (isViewingPdf) {
            isViewingPdf = false;
            pdfContent.setVisibility(View.GONE);
        } else {
            if (fromNotification) {
                Intent intent = new Intent(currentActivity, MainActivity.class);
                startActivity(intent);
                // A screen opened from a notification starts MainActivity and finishes every
                // activity in this task, so back does not return to the notification's stack.
                finishAffinity();
            } else
                super.onBackPressed();
        }
    }
}
