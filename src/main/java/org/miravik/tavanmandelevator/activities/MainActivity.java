/*
 * Home screen of the customer app: it wires the navigation drawer and dashboard buttons to other
 * activities and starts several Retrofit calls at creation, each authorized with "user " plus the
 * token stored in a Config row of type CONFIG_TYPE_SEC_TOKEN. Those calls fill the drawer header
 * with customer details, show a counter and an extension prompt for finished contracts, and
 * register the Pushe device id (kept in a Config row of type 100) with the server. A pending
 * service rating saved in preferences, or an extra from a notification, decides whether a rating
 * dialog opens at launch. Updating follows a fixed chain: handleVersionApk compares version codes,
 * showUpdateDialog(url) enqueues a DownloadManager job, showUpdateDialog() shows a progress
 * dialog, and downloadReceiver, registered only between onResume and onPause, verifies the APK's
 * signature and launches the installer.
 */
package org.miravik.tavanmandelevator.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.pushe.plus.Pushe;
import co.pushe.plus.notification.PusheNotification;
import co.pushe.plus.notification.UserNotification;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.Customer;
import org.miravik.tavanmandelevator.models.FinishContract;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.ContentUriProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends ActivityEnhanced implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private boolean logedIn = true;

    boolean updateMethod;

    private TextView navHeaderName;
    private TextView navHeaderContact;
    private TextView navTxtInfo;
    private TextView txtVersion;
    private TextView txtContractNumber;
    private ImageView imgLogo;

    /**
     * Set only by the drawer's update item, so the "no new version" toast appears on a manual
     * check and not on the silent check at startup; cleared once that toast is shown.
     */
    private boolean updateNotify;

    /**
     * The progress dialog from showUpdateDialog(); downloadReceiver dismisses it when the matching
     * download finishes, so it must be assigned before a completion broadcast is handled.
     */
    private Dialog updateDialog;

    /**
     * Obtained when the user confirms an update, and reused by downloadReceiver to query the
     * status of that download.
     */
    private DownloadManager downloadManager;

    /**
     * Id returned by DownloadManager.enqueue; downloadReceiver ignores completion broadcasts whose
     * id differs, so downloads started by other apps or earlier runs are not acted on.
     */
    private long downloadReference;

    /**
     * Builds the screen and starts every startup request; the drawer views must be looked up
     * before getPersonInfo runs, because its callback writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // visitWebSite
        visitWebSiteTLift();


        initToolbar(getResources().getString(R.string.app_name_title_toolbar));

        // Applies the activity's font to every text view under the decor view, so it must run
        // after setContentView has inflated the layout.
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        // Each dashboard button gets a press animation and uses this activity as its click
        // listener, so onClick below receives these ids.
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnCardex), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnPayment), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnReports), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnMessages), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnAddPaymentReport), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnServiceWorker), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnSubmitFailure), 0.95f, this);
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnContracStatus), 0.95f, this);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The drawer header is a separate view, so its name, contact, balance and logo views are
        // found through it rather than through the activity.
        View header = navigationView.getHeaderView(0);

        navHeaderName = header.findViewById(R.id.nav_header_name);
        navHeaderContact = header.findViewById(R.id.nav_header_contact);
        navTxtInfo = header.findViewById(R.id.nav_header_contact_info);
        imgLogo = header.findViewById(R.id.imgLogo);

        txtContractNumber = findViewById(R.id.txtContractNumber);


        // Request for Install Permission
        if (Build.VERSION.SDK_INT >= 23) {
            // Install-package permission is requested only from API 23, where runtime permission
            // calls exist; the result is not handled in this class.
            if (checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, Constants.REQUEST_INSTALL_PACKAGES);
            }
        }

        navigationView.setNavigationItemSelectedListener(this);


        // The type-100 Config row holds the Pushe device id. If none exists, the id is saved first
        // so sendUserDeviceId can find it; an existing row is sent as it is.
        List<Config> configs = Config.find(Config.class, "type=?", "100");
        if (configs != null && configs.size() > 0) {
            sendUserDeviceId();
        } else {
            new Config(100, Pushe.getDeviceId()).save();
            sendUserDeviceId();
        }


        // Silent update check: updateNotify is still false here, so an up-to-date result shows
        // nothing.
        handleVersionApk();

        // here your start to get the extra from intent
        Bundle extras = getIntent().getExtras();

        // Launches from a notification carry FROM_NOTIFICATION: 1 opens the rating prompt, 2 opens
        // the messages screen, and any other value does neither. A launch with no extras at all
        // still checks for a pending rating.
        if (extras != null) {
            int sourceID = extras.getInt("FROM_NOTIFICATION", 0);
            if (sourceID == 1)
                readRateData();
            else if (sourceID == 2)
                startActivity(new Intent(currentActivity, MessagesActivity.class));
        } else {
            readRateData();
        }

        txtVersion = findViewById(R.id.txtVersion);
        try {
            // Shows the installed versionName next to the label; lookup failures only print the
            // stack trace and leave the text unchanged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("نسخه: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // call remote service
        getPersonInfo();
        getContractListNumber();
    }

    /**
     * Loads the landing page in a WebView that is hidden at once, so the page is requested but
     * never shown to the user.
     */
    private void visitWebSiteTLift() {
        WebView wv_mainActivity_visitWeb = findViewById(R.id.wv_mainActivity_visitWeb);
        wv_mainActivity_visitWeb.loadUrl("https://lift-service.example/landpage.htm");
        wv_mainActivity_visitWeb.setVisibility(View.GONE);
    }

    /**
     * Opens the rating dialog only when SHOULD_RATE is true and a non-zero SERVICE_ID and a
     * non-null SERVICE_NAME are both stored; sendComment clears the flag after a successful
     * submit, so a failed or skipped rating is offered again on the next launch.
     */
    private void readRateData() {
        if (preferences.getBoolean("SHOULD_RATE", false)) {
            final int id = preferences.getInt("SERVICE_ID", 0);
            String serviceName = preferences.getString("SERVICE_NAME", null);

            if (id != 0 && serviceName != null) {

                showRatingDialog(currentActivity, id, serviceName);
            }


        }
    }


    /**
     * Fetches the customer's finished contracts and, when there are any, shows their count on the
     * dashboard and asks whether to extend them.
     */
    private void getContractListNumber() {
        List<Config> tokenConfigs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));

        Config tokenConfig = tokenConfigs.get(0);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<List<FinishContract>> getAllFinish = apiService.getAllFinishContracts("user " + tokenConfig.getData());
        getAllFinish.enqueue(new Callback<List<FinishContract>>() {
            @Override
            public void onResponse(Call<List<FinishContract>> call, Response<List<FinishContract>> response) {

                // Only a successful response with a body changes the view. For example, three
                // contracts set the counter to three in Persian digits and open the extension
                // dialog with 3. An empty list makes the counter INVISIBLE, which keeps its layout
                // space, and a failure leaves it as it was.
                if (response.body() != null && response.isSuccessful()) {
                    List<FinishContract> finishContracts = response.body();
                    if (finishContracts != null && finishContracts.size() > 0) {
                        txtContractNumber.setVisibility(View.VISIBLE);
                        txtContractNumber.setText(Utilities.toPersianNumber("" + finishContracts.size()));
                        showExtendContractDialog(finishContracts.size());
                    } else
                        txtContractNumber.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<FinishContract>> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the rating dialog for one service; the dialog is passed to sendComment so it can be
     * closed only after the server replies.
     */
    private void showRatingDialog(Context context, int serviceId, String serviceName) {


        final Dialog d = new Dialog(context);

        // Remove the title bar
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.review_dialog);
        d.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        Utilities.fontChanger((ViewGroup) d.getWindow().getDecorView(), font);

        CardView cardViewHolder = d.findViewById(R.id.cardViewHolder);


        // The cast requires the card's parent in review_dialog to be a LinearLayout. The width is
        // the screen width minus 24dp, so on a 360dp-wide screen the card is 336dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardViewHolder.getLayoutParams();


        int width = (int) (Utilities.getScreenWidth() - Utilities.dpToPx(24));

        lp.width = width;

        cardViewHolder.setLayoutParams(lp);

        Button btnDialogOk = d.findViewById(R.id.btnDialogOk);
        TextView txtDialogHeader = d.findViewById(R.id.txtTourDescription);

        ExtendEditText edtComment = d.findViewById(R.id.edtComment);


        final RatingBar ratingReview = d.findViewById(R.id.ratingReview);

        txtDialogHeader.setText(getResources().getString(R.string.reviewTitle, serviceName));

        //  send Data to server
        ViewUtility.shrinkExpandAnimation(btnDialogOk, 0.98f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A zero rating sends nothing and leaves the dialog open. Other values are
                // rounded, so 3.5 stars becomes 4.
                if (ratingReview.getRating() != 0)
                    sendComment(d, serviceId, Math.round(ratingReview.getRating()), edtComment.getText().toString());
            }

        });

        // Touching outside does not close the dialog, but the back key still can, because
        // setCancelable is left at its default.
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    /**
     * Posts the score and comment for the service, authorized with the stored token; the loading
     * dialog shown first is dismissed in both callbacks.
     */
    private void sendComment(final Dialog d, final int serviceId, final int score, final String comment) {

        showLoadingDialog("");

        List<Config> tokenConfigs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        if (tokenConfigs != null && tokenConfigs.size() > 0) {

            Config tokenConfig = tokenConfigs.get(0);

            HashMap<String, String> params = new HashMap<>();
            // All values go as strings in a field map; score is already an int, so rounding it
            // again leaves it unchanged.
            params.put("serviceId", "" + serviceId);
            params.put("score", "" + Math.round(score));
            params.put("scoreDescription", comment);

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Call<Boolean> sendCommentCall = apiService.sendComment(params, "user " + tokenConfig.getData());
            sendCommentCall.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // SHOULD_RATE is cleared only on an HTTP success, so readRateData does not
                    // prompt again; on an error status the dialog still closes but the flag stays
                    // set.
                    if (response.isSuccessful()) {
                        ExtendToast.toastDone(currentActivity, "نظر شما ثبت گردید", font).show();
                        editor.putBoolean("SHOULD_RATE", false);
                        editor.commit();
                    }
                    d.dismiss();
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    t.printStackTrace();

                    ExtendToast.toastError(currentActivity, "ثبت نظر شما با خطا روبرو شد", font).show();
                    d.dismiss();
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Asks the server for its latest build and offers an update when it is newer than the
     * installed one.
     */
    private void handleVersionApk() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<String> getUpdate = apiService.updateStatus();
        getUpdate.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.body() != null && response.isSuccessful()) {
                    String responseString = response.body();
                    // The body is read as lines: the first is an integer version code and the
                    // second is the APK URL. For example, "42" then a URL, with installed
                    // versionCode 40, gives 40 < 42, and the update dialog opens with that URL. An
                    // equal or lower server code shows the "no new version" toast only when
                    // updateNotify is set.
                    String[] parts = responseString.split("\\n");
                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    if (pInfo != null) {

                        int version_old = pInfo.versionCode;

                        int version_new = Integer.parseInt(parts[0]);

                        if (version_old < version_new) {
                            String url = parts[1];
                            showUpdateDialog(url);
                        } else if (updateNotify) {
                            updateNotify = false;
                            ExtendToast.toastNotify(currentActivity, "نسخه جدیدی برای به روزآوری وجود ندارد", font).show();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    /**
     * Asks whether to extend the contracts counted in getContractListNumber; confirming opens
     * FinishContractsActivity and cancelling just closes the dialog.
     */
    private void showExtendContractDialog(int contractCount) {

        final Dialog d = new Dialog(currentActivity);

        // Remove the title bar
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.layout_dialog);
        d.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        Utilities.fontChanger((ViewGroup) d.getWindow().getDecorView(), font);

        // set Dialog Text Information
        TextView txtDialogHeader = d.findViewById(R.id.txtDialogHeader);


        txtDialogHeader.setText("تعداد " + contractCount + " قرارداد جهت تمدید وجود دارد، آیا مایل به تمدید مجدد هستید؟");

        // Set Negative Positive Button of dialog
        Button btnConfirm = d.findViewById(R.id.btnConfirm);
        Button btnCancel = d.findViewById(R.id.btnCancel);

        // Open FinishContractsActivity
        ViewUtility.shrinkExpandAnimation(btnConfirm, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(currentActivity, FinishContractsActivity.class);
                MainActivity.this.startActivity(intent);
                d.dismiss();
            }
        });

        // Dismiss Dialog
        ViewUtility.shrinkExpandAnimation(btnCancel, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        // Neither the back key nor an outside touch closes this dialog; only its two buttons do.
        d.setCancelable(false);


        // The dialog is shown from a network callback that can arrive after the activity has begun
        // finishing. The isFinishing check and the BadTokenException catch keep a dead window
        // token from crashing the app.
        if (!currentActivity.isFinishing())
            //show dialog
            try {
                d.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }
    }


    /**
     * Confirmation dialog for an update found by handleVersionApk; confirming starts the download
     * through the system DownloadManager.
     */
    private void showUpdateDialog(final String url) {

        final Dialog d = new Dialog(currentActivity);

        // Remove the title bar
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);


        d.setContentView(R.layout.layout_dialog);
        d.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        Utilities.fontChanger((ViewGroup) d.getWindow().getDecorView(), font);

        TextView txtDialogHeader = d.findViewById(R.id.txtDialogHeader);

        txtDialogHeader.setText("نسخه جدید موجود است آیا مایلید به روز رسانی کنید؟");

        Button btnConfirm = d.findViewById(R.id.btnConfirm);
        Button btnCancel = d.findViewById(R.id.btnCancel);

        ViewUtility.shrinkExpandAnimation(btnConfirm, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                Uri uri;

                // An empty second line in the server reply falls back to a fixed download address
                // built into the app.
                if (url.equals(""))
                    uri = Uri.parse("https://api.lift-service.example/download/app.apk");
                else
                    uri = Uri.parse(url);

                DownloadManager.Request request = new DownloadManager.Request(uri);


                // Wi-Fi and mobile data are both allowed, but not roaming; the file goes to this
                // app's own external Downloads directory as update-customer.apk.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);

                request.setTitle("Customer app update");

                request.setDestinationInExternalFilesDir(currentActivity, Environment.DIRECTORY_DOWNLOADS, "update-customer.apk");


                // The returned id is kept so downloadReceiver can match the completion broadcast
                // to this request.
                downloadReference = downloadManager.enqueue(request);


                // Opens the progress dialog before this one closes; downloadReceiver dismisses it
                // when the download ends.
                showUpdateDialog();

                d.dismiss();
            }
        });

        ViewUtility.shrinkExpandAnimation(btnCancel, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.setCancelable(false);

        if (!currentActivity.isFinishing())
            //show dialog
            try {
                d.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }
    }


    /**
     * Receives DownloadManager completion broadcasts while the activity is resumed; broadcasts
     * sent while it is paused are not seen here.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            //check if the broadcast message is for our Enqueued download
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // The download id defaults to -1 when the extra is missing, so such a broadcast cannot
            // match a real id from enqueue.
            if (downloadReference == referenceId) {
                updateDialog.dismiss();
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(referenceId);
                // The cursor holds at most the row for this id; an empty cursor skips the status
                // handling but is still closed below.
                Cursor cursor = downloadManager.query(query);

                if (cursor.moveToFirst()) {

                    int columnIndex = cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);

                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL: {

                            ExtendToast.toastDone(currentActivity, "فایل به روز آوری با موفقیت دانلود شد", font).show();

                            Log.v("downloadAPK", "Downloading of the new app version complete");

                            //use the query to find out where the file was downloaded and open it

                            String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file:///", "");
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                            File install = new File(filePath);

                            // From Android N, file URIs cannot be handed to other apps, so the APK
                            // is exposed as a content URI under the packageName + ".provider"
                            // authority, and the installer gets read permission on it. Older
                            // versions open the file URI directly with the APK MIME type.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (install.exists() && isSignedLikeThisApp(install)) {
                                    try {

                                        Uri contentUri = ContentUriProvider.getUriForFile(
                                                currentActivity, getApplicationContext().getPackageName() + ".provider", install);

                                        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                        installIntent.setData(contentUri);
                                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        currentActivity.startActivity(installIntent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (install.exists() && isSignedLikeThisApp(install)) {
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    installIntent.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
                                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    currentActivity.startActivity(installIntent);
                                }

                            }
                            break;
                        }

                        // Paused and failed downloads only show a toast; the progress dialog has
                        // already been dismissed above.
                        case DownloadManager.STATUS_PAUSED:
                            ExtendToast.toastNotify(currentActivity, "دانلود متوقف شد", font).show();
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


    /**
     * Accepts the APK only if it can be parsed, carries signatures, declares this app's package
     * name, and has signatures equal to the installed app's. Arrays.equals requires the same
     * signatures in the same order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
            return false;
        try {
            // If the installed app cannot be looked up, or reports no signatures, the archive is
            // rejected.
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Progress dialog shown while the update downloads. It has no buttons and ignores outside
     * touches, and the reference is kept in updateDialog so downloadReceiver can close it.
     */
    private void showUpdateDialog() {
        updateDialog = new Dialog(currentActivity);

        // Remove the title bar
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        updateDialog.setContentView(R.layout.layout_dialog_update);
        updateDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        Utilities.fontChanger((ViewGroup) updateDialog.getWindow().getDecorView(), font);

        updateDialog.setCanceledOnTouchOutside(false);

        if (!currentActivity.isFinishing())
            //show dialog
            try {
                updateDialog.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }
    }

    /**
     * Asks whether to leave the app; confirming dismisses the dialog before calling logOut.
     */
    private void checkLogOutDialog() {

        final Dialog d = new Dialog(currentActivity);

        // Remove the title bar
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.layout_dialog);
        d.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        Utilities.fontChanger((ViewGroup) d.getWindow().getDecorView(), font);

        // set Dialog Text Information
        TextView txtDialogHeader = d.findViewById(R.id.txtDialogHeader);

        txtDialogHeader.setText("آیا مایل به خروج از برنامه هستید؟");

        // Set Negative Positive Button of dialog
        Button btnConfirm = d.findViewById(R.id.btnConfirm);
        Button btnCancel = d.findViewById(R.id.btnCancel);

        ViewUtility.shrinkExpandAnimation(btnConfirm, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                logOut();

            }
        });

        ViewUtility.shrinkExpandAnimation(btnCancel, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        d.setCancelable(false);


        if (!currentActivity.isFinishing())
            //show dialog
            try {
                d.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("WindowManagerBad ", e.toString());
            }
    }

    /**
     * Loads the customer profile into the drawer header. Without a stored token it returns at once
     * and the header keeps its layout defaults.
     */
    private void getPersonInfo() {
        List<Config> tokenConfigs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));

        if (tokenConfigs == null || tokenConfigs.size() == 0)
            return;


        Config tokenConfig = tokenConfigs.get(0);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<Customer> getPersonInfo = apiService.getCustomerInfo("user " + tokenConfig.getData());
        getPersonInfo.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {

                // Only a non-null body changes the header. A failed HTTP status with no body
                // leaves it unchanged, and transport failures are only logged.
                Customer customer = response.body();


                if (customer != null) {

                    navHeaderName.setText(customer.getName());

                    //getService Date
                    if (customer.getDate() != null)
                        navHeaderContact.setText(getResources().getString(R.string.service_date, ConvertDate(customer.getDate())));
                    else
                        navHeaderContact.setText(getResources().getString(R.string.service_date, "-"));

                    // The debt string is parsed as an int and grouped in threes, so "1500000"
                    // shows as "1,500,000". A negative value shows its absolute value with one
                    // suffix, a positive value with another, and zero shows "0" with no suffix.
                    DecimalFormat formatter = new DecimalFormat("#,###,###,###");

                    if (Integer.parseInt(customer.getDebt()) < 0) {
                        navTxtInfo.setText(getResources().getString(R.string.debtAll, formatter.format(Math.abs(Integer.parseInt(customer.getDebt())))) + " تومان  (بستانکار) ");
                    } else if (Integer.parseInt(customer.getDebt()) > 0) {
                        navTxtInfo.setText(getResources().getString(R.string.debtAll, formatter.format(Math.abs(Integer.parseInt(customer.getDebt())))) + " تومان  (بدهکار) ");
                    } else {
                        navTxtInfo.setText(getResources().getString(R.string.debtAll, "0") + " تومان ");
                    }

                    navTxtInfo.setTypeface(font);

                    navHeaderContact.setTypeface(font);


                    // get Logo from Url
                    try {

                        String logoUrl = response.body().getLogo();

                        if (logoUrl != null) {

                            // A logo URL whose last path segment is "0" loads nothing; any other
                            // URL is fetched as a bitmap.
                            String[] parts = logoUrl.split("/");

                            if (!parts[parts.length - 1].equalsIgnoreCase("0")) {

                                Glide.with(currentActivity)
                                        .asBitmap()
                                        .load(logoUrl)
                                        .into(new CustomTarget<Bitmap>() {

                                            @Override
                                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                // The loaded bitmap is scaled to 108dp square, kept
                                                // in bmpLogo, and shown rounded with radius 2 in the
                                                // header image.
                                                bmpLogo = Utilities.createScaledBitmap(resource,
                                                        (int) Utilities.dpToPx(108),
                                                        (int) Utilities.dpToPx(108));


                                                imgLogo.setImageDrawable(
                                                        Utilities.getRoundedBitmap(currentActivity, bmpLogo, 2f));
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                        });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                Log.e("webservice", t.toString());
            }
        });
    }

    /**
     * Back first closes an open drawer; only a back press with the drawer closed goes to the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Each drawer item opens its screen, starts the logout dialog, or runs a manual update check.
     * The drawer is closed and true is returned for every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_reports) {
            startActivity(new Intent(currentActivity, ReportsActivity.class));

        } else if (id == R.id.nav_finance) {
            startActivity(new Intent(currentActivity, PaymentsActivity.class));

        } else if (id == R.id.nav_cardex) {
            startActivity(new Intent(currentActivity, CardexActivity.class));

        } else if (id == R.id.nav_invoices) {
            startActivity(new Intent(currentActivity, FinanceActivity.class));

        } else if (id == R.id.nav_failure) {
            startActivity(new Intent(currentActivity, SubmitFailureListActivity.class));

        } else if (id == R.id.nav_messages) {
            startActivity(new Intent(currentActivity, MessagesActivity.class));

        } else if (id == R.id.navFileManagerContract) {
            startActivity(new Intent(this, ContractFilesActivity.class));
        } else if (id == R.id.nav_logout) {
            checkLogOutDialog();
        } else if (id == R.id.nav_contact_us) {
            startActivity(new Intent(currentActivity, ContactUsActivity.class));
        } else if (id == R.id.nav_update) {
            // Setting updateNotify before the check makes an up-to-date result show a toast
            // instead of staying silent.
            updateNotify = true;
            handleVersionApk();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    // start New Activity by Button Click Event
    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.btnCardex:

                startActivity(new Intent(currentActivity, ContractListActivity.class));

                break;

            case R.id.btnPayment:

                startActivity(new Intent(currentActivity, PaymentsActivity.class));

                break;

            case R.id.btnReports:

                startActivity(new Intent(currentActivity, ReportsActivity.class));

                break;

            case R.id.btnMessages:

                startActivity(new Intent(currentActivity, MessagesActivity.class));

                break;

            case R.id.btnSubmitFailure:

                startActivity(new Intent(currentActivity, SubmitFailureListActivity.class));

                break;

            case R.id.btnAddPaymentReport:

                startActivity(new Intent(currentActivity, AddPaymentActivity.class));

                break;
            case R.id.btnServiceWorker:

                startActivity(new Intent(currentActivity, ServiceWorkerInfoActivity.class));

                break;

            case R.id.btnContracStatus:

                startActivity(new Intent(currentActivity, FinishContractsActivity.class));

                break;
        }


    }

    /**
     * The receiver is registered on every resume and removed on every pause, so the two calls stay
     * paired.
     */
    @Override
    protected void onResume() {

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(downloadReceiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    /**
     * Wraps the base context with ViewPump, so views inflated by this activity pass through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Sends the stored Pushe device id to the server, but only when both the token row and the
     * type-100 device row exist; otherwise no call is made.
     */
    private void sendUserDeviceId() {

        boolean customerExits = false;
        String authorizationKey = "";

        boolean deviceExist = false;

        List<Config> customerConfigs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));

        if (customerConfigs.size() > 0) {
            customerExits = true;
            authorizationKey = customerConfigs.get(0).getData();
        }

        List<Config> deviceConfigs = Config.find(Config.class, "type=?", "100");
        Config deviceConfig = new Config();
        if (deviceConfigs.size() > 0) {
            deviceExist = true;
            deviceConfig = deviceConfigs.get(0);
        }

        if (deviceExist && customerExits) {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            Config finalDeviceConfig = deviceConfig;
            Call<Boolean> sendDeviceId = apiService.sendDeviceId(deviceConfig.getData(), "user " + authorizationKey);
            sendDeviceId.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // This callback runs whatever the response status. It logs the Pushe state,
                    // then sends a notification through Pushe addressed to this device's own id.
                    Log.d("Pushe", "device response : " + response.body() + " - " + finalDeviceConfig.getData());

                    if (Pushe.isInitialized()) {

                        if (!Pushe.isRegistered()) {
                            Log.d("Pushe", "not register");
                        }

                    } else {
                        Log.d("Pushe", "not init");
                    }

                    UserNotification userNotification = UserNotification.withDeviceId(Pushe.getDeviceId());

                    userNotification.setTitle("title1");
                    userNotification.setContent("content1");

                    Pushe.getPusheService(PusheNotification.class).sendNotificationToUser(userNotification);

                    Log.d("Pushe", Pushe.getDeviceId());
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                    t.printStackTrace();
                }
            });

        }

    }

    /**
     * Scales the given bitmap to the icon_size dimension, shows it in the R.id.icon view, and
     * broadcasts the launcher's INSTALL_SHORTCUT action with an intent that opens MainActivity in
     * a new task. Any exception is only printed.
     */
    private void shortcutAdd(Bitmap bmpLogo) {

        try {
            Bitmap bmp = Utilities.createScaledBitmap(bmpLogo,
                    (int) getResources().getDimension(R.dimen.icon_size),
                    (int) getResources().getDimension(R.dimen.icon_size));

            ImageView imageView = findViewById(R.id.icon);

            imageView.setImageBitmap(bmp);

            Intent shortcutIntent = new Intent();
            shortcutIntent.setClassName("org.miravik.tavanmandelevator", MainActivity.class.getName());
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
