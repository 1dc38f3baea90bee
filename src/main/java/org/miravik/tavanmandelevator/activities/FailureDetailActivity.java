/*
 * Displays one failure or service record fetched from the server, lets the user submit a star
 * rating with a comment, and exports the on-screen details plus the check-list rows to an A4 PDF
 * on external storage. onCreate reads the intent extras and picks one of two loaders:
 * getServiceDetails when a "failure" object was passed, which also pulls the check list through
 * fillCheckList, or populateRecyclerView otherwise. Every server call sends the first stored
 * security-token config with a "user " prefix and is handled asynchronously through Retrofit
 * callbacks that fill the views. Exporting runs from the menu item through requestPermission and
 * addPdf to createPdf, which reads the check-list adapter built earlier.
 */
package org.miravik.tavanmandelevator.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.CheckListAdapter;
import org.miravik.tavanmandelevator.adapters.InvoiceDetailsAdapter;
import org.miravik.tavanmandelevator.models.AnswerModel;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.Invoice2;
import org.miravik.tavanmandelevator.models.InvoiceDetails;
import org.miravik.tavanmandelevator.models.Question;
import org.miravik.tavanmandelevator.models.QuestionType;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The font, currentActivity, initToolbar, showLoadingDialog, dismissLoadingDialog and ConvertDate
 * members used below are inherited, not declared in this class.
 */
public class FailureDetailActivity extends ActivityEnhanced {
    /**
     * Snapshot of the details layout, taken in addPdf and drawn by createPdf as the first image of
     * the PDF; it is null until the first export.
     */
    private Bitmap bitmap;
    private ProgressDialog progressDialog;
    /**
     * Full path of the last PDF created by createPdf, shown to the user by showDialogSavePdf.
     */
    private String tragetFile;
    private boolean IS_MANY_PDF_FILE;
    private int NO_OF_PDF_FILE = 1;
    private int SECTOR = 100;
    private int START;
    private int END = SECTOR;
    private int LIST_SIZE;
    /**
     * From the "TitleType" extra; true picks the service-detail toolbar title, false picks the
     * failure-detail title, and false is also what it holds when there are no extras.
     */
    private boolean titleType;
    private static final String TAG = "FailureDetailActivity";
    private Context context;
    private TextView txtAnnouncementDate;
    private TextView txtAnnouncementHour;
    private TextView txtAgentName;
    private RecyclerView checkListRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * From the "FailureId" extra and sent as the record id in every request here; a value of 0,
     * which is also what it holds when extras are missing, disables the rate button.
     */
    private int failureId;
    private int NO_OF_FILE;
    private TextView txtFailureDes;
    private TextView txtFailureCause;
    private TextView txtEnterTime;
    private TextView txtFollowUpOfNextService;
    private TextView txtNextFollowUpOfThisService;
    private TextView txtFollowUpOfPreviousService;
    private TextView txtCompletionDate;
    private TextView txtContractName;
    private TextView txtOjrat;
    private TextView txtTraffic;
    private TextView txtDiscount;
    private TextView txtDescriptionOfThisService;
    private TextView txtDescriptionOfPreviousService;
    /**
     * The Service passed as "failure"; only its presence is tested, to choose getServiceDetails
     * over populateRecyclerView.
     */
    private Service failure;
    private InvoiceDetailsAdapter invoiceDetailsAdapter;
    /**
     * Starts empty and is replaced by the list from a response, which may be null; the
     * invoice-line panel is filled only when the list ends up non-empty.
     */
    private List<InvoiceDetails> invoiceDetailsList = new ArrayList<>();
    private LinearLayout layCheckListItem;
    private LinearLayout everythingContainer;
    private LinearLayout linearLayout;
    private LinearLayout ll_invoiceDetailsList;
    private ImageView imgSignature;
    private ImageView imgLogo;
    /**
     * Rebuilt on each fillCheckList response with one entry per question, in the order the server
     * returns them, and handed to CheckListAdapter.
     */
    private List<AnswerModel> answerModels = new ArrayList<>();
    /**
     * Answers that came with the complete-details response; fillCheckList copies their description
     * and correct/incorrect values onto questions with the same id.
     */
    private List<AnswerModel> detailAnswerModels = new ArrayList<>();
    private TextView txtServicePrice;
    /**
     * Bitmask of checked check-list items, parsed from the server's check-list number. It starts
     * at 0 and is added to rather than replaced in getServiceDetails. fillCheckList makes no
     * request while it is 0 or negative.
     */
    BigInteger checkSum = BigInteger.valueOf(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failure_detail);

        this.context = FailureDetailActivity.this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        // گرفتن id خرابی یا اطلاعیه
        Bundle bundleGet = getIntent().getExtras();
        // Without extras, failureId stays 0, failure stays null and titleType stays false, so the
        // basic failure loader runs and rating is off.
        if (bundleGet != null) {
            failureId = bundleGet.getInt("FailureId");
            failure = (Service) bundleGet.get("failure");
            titleType = bundleGet.getBoolean("TitleType");

        }
        layCheckListItem = (LinearLayout) findViewById(R.id.layCheckListItem);
        checkListRecyclerView = (RecyclerView) findViewById(R.id.checkListRecyclerView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Both lists stack rows vertically; checkListRecyclerView holds the check list and
        // mRecyclerView the invoice lines.
        checkListRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        everythingContainer = (LinearLayout) findViewById(R.id.everythingContainer);
        // The content stays hidden until a loader callback shows it; both onResponse and onFailure
        // of each loader make it visible.
        everythingContainer.setVisibility(View.GONE);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout_failure);
        ll_invoiceDetailsList = (LinearLayout) findViewById(R.id.ll_invoiceDetailsList);
        imgSignature = (ImageView) findViewById(R.id.imgSignature);
        // Made visible again only when a response carries a non-empty signature.
        imgSignature.setVisibility(View.GONE);

        // Dismissed by the callbacks of whichever loader is started below.
        showLoadingDialog("");
        initToolbar(titleType ? getResources().getString(R.string.title_activity_service_detail) : getResources().getString(R.string.title_activity_failure_detail));

        txtNextFollowUpOfThisService = (TextView) findViewById(R.id.txtNextFollowUpOfThisService);
        txtFollowUpOfPreviousService = (TextView) findViewById(R.id.txtPreviousServiceFollowUp);
        txtFollowUpOfNextService = (TextView) findViewById(R.id.txtNextServiceFollowUp);
        txtAgentName = (TextView) findViewById(R.id.txtAgentName);
        txtAnnouncementHour = (TextView) findViewById(R.id.txtAnnouncementHour);
        txtAnnouncementDate = (TextView) findViewById(R.id.txt_AnnouncementDate);
        txtEnterTime = (TextView) findViewById(R.id.txtEnterTime);
        txtFailureCause = (TextView) findViewById(R.id.txtFailureCause);
        txtFailureDes = (TextView) findViewById(R.id.txtFailureDes);
        txtCompletionDate = (TextView) findViewById(R.id.txtCompletionDate);
        txtContractName = (TextView) findViewById(R.id.txtContractName);
        txtOjrat = (TextView) findViewById(R.id.txtOjrat);
        txtServicePrice = (TextView) findViewById(R.id.txt_servicePrice);
        txtTraffic = (TextView) findViewById(R.id.txtTraffic);
        txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        txtDescriptionOfThisService = (TextView) findViewById(R.id.txtDescriptionOfThisService);
        txtDescriptionOfPreviousService = (TextView) findViewById(R.id.txtDescriptionOfThisPreviousService);
        // A passed Service object selects the complete-details request, which also fills the check
        // list; otherwise only the basic failure details are fetched.
        if (failure != null)
            getServiceDetails();
        else {

            populateRecyclerView();

        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero id means none was supplied, so taps on the rate button do nothing.
                if (failureId != 0) {
                    showRatingDialog(context, failureId);
                }

            }
        };

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnRate), 0.95f, listener);

    }

    /**
     * Fetches the complete record for failureId and fills the text views, the invoice-line list,
     * the signature and, when a check-list number comes back, the check list. The token is read
     * from the first stored Config of the security-token type; if none is stored, get(0) throws
     * before any request is made.
     */
    private void getServiceDetails() {

        // Groups digits in threes with the default locale's grouping separator and shows no
        // decimals: 1234567 becomes 1,234,567 in an English locale.
        DecimalFormat decim = new DecimalFormat("#,###,###,###");
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        final Config config = configs.get(0);
        Call<Invoice2> invoiceDetailsCall = ApiClient.getClient().create(ApiInterface.class).getFailureCompleteDetails("user " + config.getData(), failureId);
        invoiceDetailsCall.enqueue(new Callback<Invoice2>() {
            @Override
            public void onResponse(Call<Invoice2> call, Response<Invoice2> response) {
                // Retrofit gives a null body for a non-2xx status, so all field filling is skipped
                // but the container is still shown at the end.
                Invoice2 invoiceDetails = response.body();
                if (invoiceDetails != null) {
                    // Stored before the type branches so that fillCheckList, started at the end of
                    // this callback, can merge these answers into the check list.
                    detailAnswerModels = invoiceDetails.getAnswer();
                    Log.d("1TAG", "type = " + invoiceDetails.getType());
                    // A failure hides the follow-up, previous-description and price fields. A
                    // monthly service hides the failure cause and description. Any other type
                    // leaves every field visible with its layout text.
                    if (invoiceDetails.getType() == Constants.SERVICE_FAILURE_TYPE) {
                        txtNextFollowUpOfThisService.setVisibility(View.GONE);
                        txtFollowUpOfPreviousService.setVisibility(View.GONE);
                        txtFollowUpOfNextService.setVisibility(View.GONE);
                        txtDescriptionOfPreviousService.setVisibility(View.GONE);
                        txtServicePrice.setVisibility(View.GONE);
                        invoiceDetailsList = invoiceDetails.getInvoiceDetailsList();
                        txtDescriptionOfThisService.setText(context.getResources().getString(R.string.this_des_failure2, invoiceDetails.getDescription()));
                        // Null failure fields become empty strings so that the format strings do
                        // not print the word null.
                        String description = "";
                        if (invoiceDetails.getFailureDescription() != null)
                            description = invoiceDetails.getFailureDescription();
                        String cause = "";
                        if (invoiceDetails.getFailureCause() != null)
                            cause = invoiceDetails.getFailureCause();
                        txtFailureCause.setText(context.getResources().getString(R.string.failureCause, cause));
                        txtFailureDes.setText(context.getResources().getString(R.string.failureDes, description));
                    } else if (invoiceDetails.getType() == Constants.SERVICE_SERVICE_TYPE) {
                        txtFailureDes.setVisibility(View.GONE);
                        txtFailureCause.setVisibility(View.GONE);
                        invoiceDetailsList = invoiceDetails.getInvoiceDetailsList();
                        String followUp = "";
                        if (invoiceDetails.getFollowUp() != null) {
                            followUp = invoiceDetails.getFollowUp();
                        }
                        String description = "";
                        if (invoiceDetails.getFailureDescription() != null)
                            description = invoiceDetails.getFailureDescription();
                        String cause = "";
                        if (invoiceDetails.getFailureCause() != null)
                            cause = invoiceDetails.getFailureCause();

                        // The price is inserted as a plain number, without the digit grouping used
                        // for the amounts further down.
                        txtServicePrice.setText(context.getResources().getString(R.string.servicePrice, String.valueOf(invoiceDetails.getServicePrice())));
                        txtNextFollowUpOfThisService.setText(context.getResources().getString(R.string.next_followUp_this_service, followUp));
                        txtFollowUpOfPreviousService.setText(context.getResources().getString(R.string.previous_follow_up, invoiceDetails.getPreviousFollowUp()));
                        txtFollowUpOfNextService.setText(context.getResources().getString(R.string.next_follow_up, invoiceDetails.getNextFollowUp()));
                        txtDescriptionOfPreviousService.setText(context.getResources().getString(R.string.previous_des, invoiceDetails.getPreviousDescription()));
                        txtDescriptionOfThisService.setText(context.getResources().getString(R.string.this_des, invoiceDetails.getDescription()));
                    }

                    // ConvertDate formats the completion date; when there is no date, a fixed
                    // Persian text takes its place.
                    if (invoiceDetails.getDate() != null) {
                        txtCompletionDate.setText(context.getResources().getString(R.string.doneDate, ConvertDate(invoiceDetails.getDate())));

                    } else {
                        txtCompletionDate.setText(context.getResources().getString(R.string.doneDate, " انجام نشده است"));

                    }
                    if (invoiceDetails.getAnnouncementDate() != null) {
                        txtAnnouncementDate.setText(context.getResources().getString(R.string.announcementDate, ConvertDate(invoiceDetails.getAnnouncementDate())));
                    } else {
                        txtAnnouncementDate.setText(context.getResources().getString(R.string.announcementDate, " انجام نشده است"));

                    }

                    txtAgentName.setText(context.getResources().getString(R.string.agentName, invoiceDetails.getAgent()));

                    // The date is expected in a form like <date>T14:05:30.123: splitting on "T"
                    // puts the time in part 1, and substring(0, 8) gives 14:05:30, which goes into
                    // the announcement-hour view. A value without "T", or with a shorter time
                    // part, throws here.
                    if (invoiceDetails.getDate() != null) {
                        String[] dateTimeCompletion = invoiceDetails.getDate().split("T", 8);
                        txtAnnouncementHour.setText(context.getResources().getString(R.string.doneTime, dateTimeCompletion[1].substring(0, 8)));
                    }
                    // Same parsing for the enter time; when there is none, the row is hidden.
                    if (invoiceDetails.getEnterTime() != null) {
                        String[] dateTimeEnter = invoiceDetails.getEnterTime().split("T", 8);
                        txtEnterTime.setText(context.getResources().getString(R.string.enterTime, dateTimeEnter[1].substring(0, 8)));
                    } else {
                        txtEnterTime.setVisibility(View.GONE);
                    }
                    // Amounts are grouped with decim, so an amount of 250000 shows as 250,000.
                    txtOjrat.setText(context.getResources().getString(R.string.txtOjrat, decim.format(invoiceDetails.getOjrat())));
                    txtTraffic.setText(context.getResources().getString(R.string.txtTraffic, decim.format(invoiceDetails.getTraffic())));
                    txtDiscount.setText(context.getResources().getString(R.string.txtDiscount, decim.format(invoiceDetails.getDiscount())));
                    txtContractName.setText(context.getResources().getString(R.string.txt_contract_name, invoiceDetails.getName()));


                }

                // This check runs even when the body was null and uses whatever the field held
                // before; on a fresh screen that is the initial empty list, so the panel is
                // hidden.
                if (invoiceDetailsList != null && invoiceDetailsList.size() > 0) {
                    invoiceDetailsAdapter = new InvoiceDetailsAdapter(context, invoiceDetailsList);
                    mRecyclerView.setAdapter(invoiceDetailsAdapter);
                } else {
                    ll_invoiceDetailsList.setVisibility(View.GONE);
                }

                if (invoiceDetails != null) {
                    // The signature is a Base64 image. decodeByteArray returns null for bytes that
                    // do not form a decodable image, which leaves the image view visible but
                    // empty.
                    if (!(invoiceDetails.getSignature() == null || invoiceDetails.getSignature().equals(""))) {
                        byte[] signatureBytes = Base64.decode(invoiceDetails.getSignature(), Base64.DEFAULT);
                        Bitmap signatureBitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
                        imgSignature.setVisibility(View.VISIBLE);
                        imgSignature.setImageBitmap(signatureBitmap);
                    }
                }
                // The check-list number is a decimal string. It is parsed into a BigInteger and
                // added to checkSum, and then the check list is requested with the invoice answers
                // merged in.
                if (invoiceDetails != null && invoiceDetails.getCheckListNumber() != null) {

                    checkSum = checkSum.add(new BigInteger(invoiceDetails.getCheckListNumber()));
                    fillCheckList(true);
                }

                // Reached for any response, with or without a body.
                everythingContainer.setVisibility(View.VISIBLE);
                dismissLoadingDialog();

            }

            @Override
            public void onFailure(Call<Invoice2> call, Throwable t) {
                // On a network or parsing failure the container is still shown, with the layout's
                // placeholder text.
                Log.d("1TAG", t.toString());
                t.printStackTrace();
                everythingContainer.setVisibility(View.VISIBLE);
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Loads the check-list questions for failureId and marks each one checked when its order
     * shares a set bit with checkSum. isFromInvoice decides whether answers from the invoice
     * response are merged in, and it is passed on to CheckListAdapter.
     */
    private void fillCheckList(final boolean isFromInvoice){
        // A mask of zero means no items were checked, so no request is made and the check-list
        // section keeps its layout visibility.
        if (checkSum.compareTo(BigInteger.ZERO)>0) {
            // A fresh list is made for each call, so rows from an earlier fetch are not carried
            // over.
            answerModels = new ArrayList<>();
            List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
            String token="";
            if (configs != null && configs.size() > 0) {
                final Config config = configs.get(0);
                token=config.getData();
            } else {
                Intent intent= new Intent(FailureDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }


            showLoadingDialog("");
            Call<List<QuestionType>> questionTypeListCall = ApiClient.getClient().create(ApiInterface.class).getCheckListsByService("user " + token, failureId);
            showLoadingDialog("");
            questionTypeListCall.enqueue(new Callback<List<QuestionType>>() {
                @Override
                public void onResponse(Call<List<QuestionType>> call, Response<List<QuestionType>> response) {
                    // The loading dialog is dismissed before parsing, whatever the response holds.
                    dismissLoadingDialog();
                    List<QuestionType> questionTypeList = response.body();
                    if (questionTypeList != null && !questionTypeList.isEmpty()) {
                        for (QuestionType item : questionTypeList) {
                            if (item.getQuestions() != null && !item.getQuestions().isEmpty()) {
                                for (Question question : item.getQuestions()) {
                                    AnswerModel answerModel = new AnswerModel();
                                    answerModel.setQuestionId(question.getQuestionId());
                                    answerModel.setContent(question.getContent());
                                    // The order is parsed from a decimal string, and the item is
                                    // checked when order AND checkSum is non-zero. With checkSum 5
                                    // (binary 101), order 4 gives 101 AND 100 = 100, so it is
                                    // checked; order 2 gives 101 AND 010 = 0, so it is unchecked.
                                    BigInteger answerKey = new BigInteger(question.getOrder());
                                    if (checkSum.and(answerKey).equals(BigInteger.ZERO))
                                        answerModel.setItemChecked(false);
                                    else
                                        answerModel.setItemChecked(true);
                                    // Answers are matched by question id. Only the first match is
                                    // copied, and questions with no match keep the AnswerModel
                                    // defaults.
                                    if (isFromInvoice && detailAnswerModels!=null && !detailAnswerModels.isEmpty()) {
                                        for (AnswerModel detailAnswer : detailAnswerModels) {
                                            if (detailAnswer.getQuestionId() == question.getQuestionId()) {
                                                answerModel.setDescription(detailAnswer.getDescription());
                                                answerModel.setCorrect(detailAnswer.isCorrect());
                                                answerModel.setIncorrect(detailAnswer.getIncorrect());
                                                break;
                                            }
                                        }
                                    }
                                    answerModels.add(answerModel);
                                }
                            }
                        }
                    }
                    // The section is shown only when at least one question was built; otherwise it
                    // keeps its layout visibility.
                    if (answerModels != null && !answerModels.isEmpty()) {
                        layCheckListItem.setVisibility(View.VISIBLE);
                        CheckListAdapter adapter = new CheckListAdapter(context, answerModels,isFromInvoice);
                        checkListRecyclerView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<List<QuestionType>> call, Throwable t) {
                    // Failures are only logged, and the check-list section is not shown.
                    Log.e("webservice", t.toString());
                }
            });
        }
    }
    // دریافت تمام جزئیات لیست خرابی ها
    private void populateRecyclerView() {
        // Fetches the basic failure record, without follow-up or check-list data. Like
        // getServiceDetails, it reads the first stored token config, and get(0) throws if none
        // exists.
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        final Config config = configs.get(0);
        Call<Invoice2> details = ApiClient.getClient().create(ApiInterface.class).getFailureDetails("user " + config.getData(), failureId);
        details.enqueue(new Callback<Invoice2>() {
            @Override
            public void onResponse(Call<Invoice2> call, Response<Invoice2> response) {
                Invoice2 invoiceDetails = response.body();
                // Dismissed before parsing, so a null body still clears the dialog.
                dismissLoadingDialog();
                if (invoiceDetails != null) {
                    // This path always treats the record as a failure and hides the follow-up and
                    // previous-description rows, whatever type is returned.
                    txtNextFollowUpOfThisService.setVisibility(View.GONE);
                    txtFollowUpOfPreviousService.setVisibility(View.GONE);
                    txtFollowUpOfNextService.setVisibility(View.GONE);
                    txtDescriptionOfPreviousService.setVisibility(View.GONE);
                    invoiceDetailsList = invoiceDetails.getInvoiceDetailsList();
                    txtDescriptionOfThisService.setText(context.getResources().getString(R.string.this_des_failure2, invoiceDetails.getDescription()));
                    String description = "";
                    if (invoiceDetails.getFailureDescription() != null)
                        description = invoiceDetails.getFailureDescription();
                    String cause = "";
                    if (invoiceDetails.getFailureCause() != null)
                        cause = invoiceDetails.getFailureCause();
                    // Unlike getServiceDetails, the cause and description are shown as raw text,
                    // without their label format strings.
                    txtFailureCause.setText(cause);
                    txtFailureDes.setText(description);

                    if (invoiceDetails.getDate() != null) {
                        txtCompletionDate.setText(context.getResources().getString(R.string.doneDate, ConvertDate(invoiceDetails.getDate())));

                    } else {
                        txtCompletionDate.setText(context.getResources().getString(R.string.doneDate, " انجام نشده است"));

                    }
                    if (invoiceDetails.getAnnouncementDate() != null) {
                        txtAnnouncementDate.setText(context.getResources().getString(R.string.announcementDate, ConvertDate(invoiceDetails.getAnnouncementDate())));
                    } else {
                        txtAnnouncementDate.setText(context.getResources().getString(R.string.announcementDate, " انجام نشده است"));

                    }

                    txtAgentName.setText(context.getResources().getString(R.string.agentName, invoiceDetails.getAgent()));
                    if (invoiceDetails.getDate() != null) {
                        String[] dateTime = invoiceDetails.getDate().split("T", 8);
                        txtAnnouncementHour.setText(context.getResources().getString(R.string.doneTime, dateTime[1].substring(0, 8)));
                    }
                    // The contract name comes from the nested contract service; the view keeps its
                    // layout text when no contract detail is returned.
                    if (invoiceDetails.getContractDetail() != null)
                        txtContractName.setText(context.getResources().getString(R.string.txt_contract_name, invoiceDetails.getContractDetail().getContractService().getName()));
                }

                // Here a null or empty list leaves the invoice-line panel visible but without an
                // adapter.
                if (invoiceDetailsList != null && invoiceDetailsList.size() > 0) {
                    invoiceDetailsAdapter = new InvoiceDetailsAdapter(context, invoiceDetailsList);
                    mRecyclerView.setAdapter(invoiceDetailsAdapter);
                }

                if (invoiceDetails != null) {
                    if (!(invoiceDetails.getSignature() == null || invoiceDetails.getSignature().equals(""))) {
                        byte[] signatureBytes = Base64.decode(invoiceDetails.getSignature(), Base64.DEFAULT);
                        Bitmap signatureBitmap = BitmapFactory.decodeByteArray(signatureBytes, 0, signatureBytes.length);
                        imgSignature.setVisibility(View.VISIBLE);
                        imgSignature.setImageBitmap(signatureBitmap);
                    }

                }
                // The container is shown whatever the body held.
                everythingContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<Invoice2> call, Throwable t) {

                Log.e("webservice", t.toString());
                t.printStackTrace();
                everythingContainer.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Builds and shows a rating dialog for serviceId; the OK button sends the score and comment
     * through sendComment, whose callbacks close the dialog.
     */
    private void showRatingDialog(Context context, final int serviceId) {
        final Dialog rateDialog = new Dialog(context);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.review_dialog);
        rateDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        Utilities.fontChanger((ViewGroup) rateDialog.getWindow().getDecorView(), font);

        CardView mCardHolder;
        Button btnDialogOk;

        TextView txtDialogDescription;
        final ExtendEditText edtComment;
        final RatingBar ratingReview;

        mCardHolder = (CardView) rateDialog.findViewById(R.id.cardViewHolder);
        // The cast requires the card's parent in review_dialog to be a LinearLayout; the card
        // width is then set to the screen width less 24dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardHolder.getLayoutParams();
        layoutParams.width = (int) (Utilities.getScreenWidth() - Utilities.dpToPx(24));
        mCardHolder.setLayoutParams(layoutParams);
        btnDialogOk = (Button) rateDialog.findViewById(R.id.btnDialogOk);
        txtDialogDescription = (TextView) rateDialog.findViewById(R.id.txtTourDescription);
        edtComment = (ExtendEditText) rateDialog.findViewById(R.id.edtComment);
        ratingReview = (RatingBar) rateDialog.findViewById(R.id.ratingReview);

        txtDialogDescription.setText(getResources().getString(R.string.reviewTitle, " مربوطه "));

        View.OnClickListener btnOkeyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero rating means no star was picked, so the tap is ignored and the dialog
                // stays open. Fractional ratings are rounded, so 3.5 stars sends 4.
                if (ratingReview.getRating() != 0) {
                    sendComment(rateDialog, serviceId, Math.round(ratingReview.getRating()), edtComment.getText().toString());
                }

            }
        };

        ViewUtility.shrinkExpandAnimation(btnDialogOk, .98f, btnOkeyClickListener);

        // Touching outside does not cancel the dialog, so it closes through sendComment's
        // callbacks or the back key.
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.show();

    }

    /**
     * Posts the service id, score and comment as a parameter map with the token header. With no
     * stored token, nothing is sent and the dialog stays open.
     */
    private void sendComment(final Dialog rateDialog, final int serviceId, final int rate, final String comment) {
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        if (configs != null && configs.size() > 0) {
            Config config = configs.get(0);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("serviceId", "" + serviceId);
            // rate is already an int, so the rounding leaves it unchanged and 4 is sent as "4".
            parameters.put("score", "" + Math.round(rate));
            parameters.put("scoreDescription", comment);
            Call<Boolean> responseBodyCall = ApiClient.getClient()
                    .create(ApiInterface.class)
                    .sendComment(parameters, "user " + config.getData());
            responseBodyCall.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    // Only the HTTP status is checked and the Boolean body is not read; the
                    // success toast appears only for a 2xx status, but the dialog closes after any
                    // response.
                    if (response.isSuccessful())
                        ExtendToast.toastDone(
                                currentActivity,
                                "نظر شما ثبت گردید",
                                font).show();
                    rateDialog.dismiss();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    // A network failure shows an error toast and also closes the dialog, so the
                    // user has to reopen it to try again.
                    t.printStackTrace();
                    ExtendToast.toastError(
                            currentActivity,
                            "ثبت نظر شما با خطا روبرو شد",
                            font).show();
                    rateDialog.dismiss();
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_pdf_menu, menu);
        return true;
    }

    /**
     * Returns true for every item without calling super, so the superclass handler is never
     * reached for any menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_save_pdf:
                // Saving starts with the storage permission request; on API 23 and later, addPdf
                // runs from the permission result.
                requestPermission();
                break;
        }


        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1111 is the request code used by requestPermission; results for other codes are ignored.
        switch (requestCode) {
            case 1111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The PDF is built only when the write permission is granted; a denial does
                    // nothing.
                    addPdf();
                }
            }
        }
    }

    /**
     * On API 23 and later it asks for the write-storage permission on each call, and the flow
     * continues in onRequestPermissionsResult. Older versions grant permissions at install, so
     * addPdf runs directly.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //TODO check permission mizan hast ya na
            requestPermissions
                    (new String[]
                                    {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , 1111);
        } else {
            addPdf();
        }
    }

    // TODO Add pdf
    private void addPdf() {
        // Takes the details layout at its current on-screen size; a layout not yet measured has a
        // width or height of 0, and createBitmap throws.
        bitmap = loadBitmapFromView(linearLayout, linearLayout.getWidth(), linearLayout.getHeight());
        // Check-list rows are rendered from the adapter rather than from the screen, so rows
        // scrolled out of view are included.
        createPdf(checkListRecyclerView);
    }

    /**
     * Draws v onto a new ARGB_8888 bitmap of the given size; any part of the view beyond that size
     * is clipped, and any area it leaves undrawn stays transparent.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    /**
     * Writes a new A4 PDF with the layout snapshot in bitmap first, then one image per check-list
     * row rendered from recyclerView's adapter. Row rendering needs the adapter set by
     * fillCheckList; without it, the file holds only the snapshot.
     */
    private void createPdf(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Document document = new Document(PageSize.A4);
        tragetFile = createPDFPath();
        File file = new File(tragetFile);
        try {
            // If the output file cannot be opened, for example because the folder could not be
            // created, a toast reports it and the method returns before the document is opened.
            PdfWriter.getInstance(document, new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "خطا در ذخیره فایل PDF", Toast.LENGTH_LONG).show();
            return;
        }

        document.open();
        try {
            document.newPage();
            ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream2);
            Image myImg = Image.getInstance(stream2.toByteArray());
            float documentWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
            float scale = ((documentWidth - document.leftMargin()
                    - document.rightMargin()) / myImg.getWidth()) * 100;
            // Each image is added at 50% of its natural size.
            myImg.scalePercent(50);
            myImg.setAlignment(5);

            if (!document.isOpen()) {
                document.open();
            }
            document.add(myImg);
            // With no adapter, the document is finished here with just the snapshot and the saved
            // dialog is queued; the toast at the end of the method also runs in this case.
            if (adapter == null) {
                document.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogSavePdf();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter != null) {
            int itemCount = adapter.getItemCount();

            // maxMemory is converted to kilobytes and an eighth is used as the cache limit, so 256
            // MB gives 262144 KB and a limit of 32768. sizeOf is not overridden, so LruCache
            // counts each entry as 1 and the limit is a number of rows.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            final int cacheSize = maxMemory / 8;

            // ایجاد شیئ از کلاس LruCache
            LruCache<String, Bitmap> bitmaCache = new LruCache<>(cacheSize);

            int bitmap_height = 0;

            // تعیین ارتفاع بیت مپ کش
            for (int i = 0; i < itemCount; i++) {

                // Each row gets its own fresh view holder, which is bound and then measured at the
                // RecyclerView's width with unconstrained height, so every row is rendered whether
                // or not it is on screen.
                int type = adapter.getItemViewType(i);

                final RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, type);
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                // The drawing cache supplies the row bitmap; it is stored only when it is
                // non-null, but the row's height is counted either way.
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {

                    bitmaCache.put(String.valueOf(i), drawingCache);
                }

                bitmap_height += holder.itemView.getMeasuredHeight();
            }
            final Bitmap bigBitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), bitmap_height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);
            bigCanvas.drawColor(Color.WHITE);

            for (int i = 0; i < itemCount; i++) {
                try {
                    // A row whose drawing cache was null, or whose entry was evicted, gives null
                    // here; compress then throws, and the row is logged and left out of the PDF.
                    Bitmap bitmap = bitmaCache.get(String.valueOf(i));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image tempimg = Image.getInstance(stream.toByteArray());
                    float documentWidth2 = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
                    float scale2 = ((documentWidth2 - document.leftMargin()
                            - document.rightMargin()) / tempimg.getWidth()) * 100;
                    tempimg.scalePercent(50);

                    tempimg.setAlignment(5);

                    if (!document.isOpen()) {
                        document.open();
                    }
                    document.add(tempimg);
                } catch (Exception e) {
                    Log.e("TAG-ORDER PRINT ERROR", e.getMessage());
                }
            }
            // Closing the document writes the file out; the saved dialog is then shown on the UI
            // thread.
            if (document.isOpen()) {
                document.close();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogSavePdf();
                }
            });
        } else {
            Toast.makeText(context, "چک لیستی پر نشده است", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns a new path in a PdfTLift folder at the root of external storage and creates the
     * folder when it is missing. The result of mkdirs is not checked, so a failure shows up later
     * as the FileOutputStream error in createPdf.
     */
    private static String createPDFPath() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/PdfTLift");

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // File names follow "pdf_dd_MM_yyyy_HH_mm_ss.pdf" (24-hour clock), so names are unique
        // to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        String pdfPath = dir + File.separator + "pdf_" + currentDateandTime + ".pdf";
        return pdfPath;
    }


    /**
     * Tells the user where the PDF was written, using the path in tragetFile set by createPdf.
     */
    private void showDialogSavePdf() {
        new AlertDialog.Builder(this)
                .setTitle("فایل PDF با موفقیت ذخیره شد")
                .setMessage("محل ذخیره فایل : " + tragetFile)
                .setIcon(R.drawable.ic_save_pdf_dialog)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Offers the file at path file to any app that accepts ACTION_SEND_MULTIPLE, as a content URI
     * from the FileProvider whose authority is the package name. getUriForFile throws
     * IllegalArgumentException for a path outside that provider's configured folders.
     */
    private void sharePdf(String file) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


        ArrayList<Uri> files = new ArrayList<>();
        Uri uri = FileProvider.getUriForFile(this, "org.miravik.tavanmandelevator", new File(file));
        files.add(uri);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        try {
            startActivity(Intent.createChooser(intent, "اشتراک گذاری فایل"));
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(FailureDetailActivity.this, "خطا در اشتراک گذاری فایل", Toast.LENGTH_LONG).show();
        }
    }

}
