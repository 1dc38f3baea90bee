/*
 * Lets the user report a failure for one elevator of a contract and keeps a local history of the
 * reports the server accepted. onCreate takes the contract name, number and elevator list from the
 * launching intent. It draws every stored report as a ChatView in a scrolling container and binds
 * the elevators to a FailureElevatorAdapter. The adapter calls back onClickItem with a position
 * and the typed text, which sendFailure posts asynchronously. Only a positive server answer saves
 * the report locally and closes the screen.
 */
package org.miravik.tavanmandelevator.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.google.android.material.textfield.TextInputLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.FailureElevatorAdapter;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.FailureModel;
import org.miravik.tavanmandelevator.models.elevatorFailure;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.ClickListenerItemFailure;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.NetworkUtil;
import org.miravik.tavanmandelevator.widgets.ChatView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitFailureActivity extends ActivityEnhanced implements ClickListenerItemFailure {

    private NestedScrollView scroll;
    private ContractDetail contractToSend;
    private List<ContractDetail> contractDetails = new ArrayList<>();
    private Context context;

    private LinearLayout layChatObjectContainer;
    private TextView txtContractNumber, txtContractName;
    private ImageView imgLogo;
    RecyclerView mRecyclerView;
    FailureElevatorAdapter failureElevatorAdapter;
    String contractNumber, name;
    /**
     * Elevators from the intent's Contract extra, handed to the adapter as they are, so adapter
     * positions index straight into this list in onClickItem; it stays null when the activity
     * starts without extras.
     */
    ArrayList<elevatorFailure> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_failure);

        context = this;

        initToolbar(getResources().getString(R.string.submitFailure));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        layChatObjectContainer = (LinearLayout) findViewById(R.id.layChatObjectContainer);
        scroll = (NestedScrollView) findViewById(R.id.scrollChatObjectContainer);
        txtContractName = (TextView) findViewById(R.id.txtContractName);
        txtContractNumber = (TextView) findViewById(R.id.txtContractNumber);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Runs before the extras are read because the history does not depend on the contract:
        // every stored FailureModel is listed, whichever contract it was sent for.
        fillChatContainer();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        Bundle bundle = getIntent().getExtras();

        Intent intent = getIntent();

        // Without extras the labels keep their layout text and no adapter is set, so no item
        // clicks can arrive.
        if(bundle != null){
            contractNumber = bundle.getString("ContractNumber",  null);
            name = bundle.getString("Name");
            list = (ArrayList<elevatorFailure>) intent.getSerializableExtra("Contract");

            txtContractName.setText(getResources().getString(R.string.txt_contract_name, name));
            txtContractNumber.setText(getResources().getString(R.string.payment_id) + " " + contractNumber);
            implementRecyclerViewClicks(list);
        }
    }
    private void implementRecyclerViewClicks(final ArrayList<elevatorFailure> elevators) {
        failureElevatorAdapter = new FailureElevatorAdapter (context, elevators, this);
        mRecyclerView.setAdapter(failureElevatorAdapter);


    }
    /**
     * Checks the description, posts it with the contract detail id and, on acceptance, saves a
     * FailureModel and closes the activity. It needs at least one stored config of the
     * security-token type, since the first match is read with get(0).
     */
    private void sendFailure(String desc, int contractDetailId) {
        // Null or empty text only shows an error toast; no loading dialog is opened and no request
        // is made.
        if (desc != null && !desc.isEmpty()) {
            showLoadingDialog("");
            final FailureModel failureModel = new FailureModel();
            // Stamped with the current time in epoch milliseconds when the request is built, not
            // when the server answers; fillChatContainer later shows this stamp.
            failureModel.setFailureRecordTime(new Date().getTime());
            failureModel.setFailureDetail(desc);

            HashMap<String, String> map = new HashMap<>();
            // The map holds only strings, so the id is converted, e.g. 42 becomes "42".
            map.put("ContractDetailId", contractDetailId+"");
            map.put("FailureDescription", desc);

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            List<Config> configList = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
            Config config = configList.get(0);
            // The stored token is passed with a "user " prefix as the second argument of the call.
            Call<Boolean> call = apiInterface.sendFailure(map, "user " + config.getData());
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    if (response.isSuccessful()) {
                        Boolean isSuccess = response.body();
                        // A successful HTTP response whose body is false is a refusal: an error
                        // toast is shown, nothing is saved, and the screen stays open for another
                        // try.
                        if (response.errorBody() == null && !isSuccess) {
                            ExtendToast.toastError(context, "برای این مشتری قراردادی ثبت نشده است", font).show();
                        } else {
                            // Saving only here keeps the local history limited to reports the
                            // server accepted.
                            failureModel.save();
                            ExtendToast.toastDone(context, "با موفقیت ثبت شد", font).show();
                            finish();
                        }
                    } else {
                        // Non-2xx responses go to the base class's checkError with the error body.
                        checkError(response.errorBody());
                    }
                    // Reached in both branches, including after finish(), because finish() does
                    // not end this method.
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    // Network or conversion failures close the dialog and leave the activity open
                    // with a notify toast; nothing is saved.
                    Log.e("webservice", t.toString());
                    dismissLoadingDialog();
                    ExtendToast.toastNotify(context, "متاسفانه مشکلی رخ داده است، لطفا مجدد امتحان کنید", font).show();
                }
            });
        } else {
            ExtendToast.toastError(context, "لطفا شرح خرابی را وارد کنید", font).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Adds one ChatView per stored report, in the order listAll returns them, showing its record
     * time and detail text; an empty or null result adds nothing and skips scrolling.
     */
    private void fillChatContainer() {
        List<FailureModel> failureModels = FailureModel.listAll(FailureModel.class);
        if (failureModels != null && !failureModels.isEmpty()) {
            for (FailureModel failureModel : failureModels) {
                ChatView chatView = new ChatView(context);
                chatView.setDate(failureModel.getFailureRecordTime());
                chatView.setMessage(failureModel.getFailureDetail());

                layChatObjectContainer.addView(chatView);
            }
            scrollDown();
        }
    }

    private void showSendFailureDialog(final int pos) {
        if (!NetworkUtil.isConnected(context)) {
            ExtendToast.toastNotify(context, "لطفا اتصال اینترنت خود را کنترل نمایید", font).show();
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.submit_failure_dialog);
        dialog.setTitle("ارسال توضیحات خرابی");

        EditText edtFailureDescription = (EditText) dialog.findViewById(R.id.edtFailureDescription);
        TextInputLayout inputLayoutDescription = (TextInputLayout) dialog.findViewById(R.id.input_layout_description);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.dialogButtonCancel);
        TextView btnSend = (TextView) dialog.findViewById(R.id.btnSend);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private String[] fillSpinner() {
        String[] array = new String[contractDetails.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = contractDetails.get(i).getContractNumber();
        }
        return array;
    }

    /**
     * Posting defers the scroll until the container has laid out the views just added, so it
     * reaches the real bottom rather than the height before they were measured.
     */
    private void scrollDown() {
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onClickItem(int position, String failure) {
        // The position comes from the adapter built over list, so it selects the matching
        // elevator; its ContractDetailid becomes the id sent with the text.
        sendFailure(failure, list.get(position).ContractDetailid);
    }

}
