/*
 * Records a payment for one elevator of one of the user's contracts and posts it to the server.
 * onCreate binds the form, and populateSpinner fetches the user's contracts. When they arrive, the
 * contract spinner is filled, and choosing a contract fills the elevator spinner and the
 * card-number text. The spinner listeners keep contractToSend and position_elevator in step with
 * the selections, and the send button reads both to find the ContractDetail id. Both requests send
 * the first token Config row, prefixed with "user ", as the credential, and each callback
 * dismisses the loading dialog shown for its request.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;
import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.bvtech.toolslibrary.Widget.ExtendToast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.talsazo.persianmaterialdatetimepicker.date.DatePickerDialog;
import ir.talsazo.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.ContractService;
import org.miravik.tavanmandelevator.models.TempPayment;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.NumberTextWatcherForThousand;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPaymentActivity extends ActivityEnhanced {
    /**
     * Holds the activity so the toasts inside anonymous callbacks have a Context, where this would
     * be the callback object.
     */
    Context context;
    TextView txtCardNumber;
    ExtendEditText edtPrice;
    ExtendEditText edtSubmitDate;
    ExtendEditText edtFollowBackNumber;
    ExtendEditText edtPriceFor;
    ExtendEditText edtCardNumber;
    ExtendSpinner spnContracts;
    ExtendSpinner spnElevator;
    /**
     * As an int field it starts at 0, not -1; only onNothingSelected on the elevator spinner sets
     * -1, which blocks sending.
     */
    int position_elevator;
    /**
     * Replaced by the server response, and its order matches the contract spinner's positions.
     */
    List<ContractService> contractList;
    /**
     * Null until a contract is selected, and cleared again when the contract spinner reports
     * nothing selected.
     */
    ContractService contractToSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);
        initToolbar(getResources().getString(R.string.title_activity_add_payment));
        context = this;

        // Runs after setContentView so that every inflated view under the decor view gets the
        // font.
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        txtCardNumber = (TextView) findViewById(R.id.txtCardNumber);
        edtPrice = (ExtendEditText) findViewById(R.id.edtPrice);
        edtSubmitDate = (ExtendEditText) findViewById(R.id.edtSubmitDate);
        edtFollowBackNumber = (ExtendEditText) findViewById(R.id.edtFollowBackNumber);
        edtPriceFor = (ExtendEditText) findViewById(R.id.edtPriceFor);
        edtCardNumber = (ExtendEditText) findViewById(R.id.edtCardNumber);
        spnContracts = (ExtendSpinner) findViewById(R.id.spnContracts);
        spnElevator = (ExtendSpinner) findViewById(R.id.spnElevator);
        // The fetch is asynchronous, so the spinners stay empty and sending does nothing until the
        // response fills them.
        populateSpinner();
        // The field text may contain commas, which the send handler removes with trimCommaOfString
        // before parsing.
        edtPrice.addTextChangedListener(new NumberTextWatcherForThousand(edtPrice));

        edtSubmitDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one tap does not open a second dialog on
                // ACTION_UP. Returning false lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PersianCalendar persianCalendar = new PersianCalendar();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                    // The picker's month is zero-based, hence the +1, so month 0
                                    // is written as 1; parts are not zero-padded.
                                    edtSubmitDate.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                }
                            }, persianCalendar.getPersianYear(), persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()
                    );
                    datePickerDialog.setThemeDark(true);
                    datePickerDialog.show(getSupportFragmentManager(), "dialog");
                }
                return false;
            }
        });

        // The click handler is wrapped in a press animation that shrinks the button to 95% size.
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnSend), 0.95F, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempPayment model = new TempPayment();
                model.setDescription(edtPriceFor.getText().toString());
                model.setNumber(edtFollowBackNumber.getText().toString());

                // Sending silently does nothing until both a contract and an elevator are
                // selected. Description and number are read before this check, but
                // nothing is sent without it.
                if (contractToSend == null || position_elevator == -1) {
                    return;
                }
                // position_elevator indexes getContractDetails() directly, because
                // fillSpinnerElevator builds labels in the same order.
                model.setContractDetailId(contractToSend.getContractDetails().get(position_elevator)
                                                 .getContractDetailId());
                // The price is checked only after a contract and an elevator are chosen, so
                // without them no toast appears either.
                if (edtPrice.getText() == null || edtPrice.getText().toString().equals("")) {
                    ExtendToast.toastNotify(context, "لطفا قیمت را وارد کنید").show();
                    return;
                }
                // The submit-date text is passed to ConvertDateGe as typed; if no date was picked,
                // the text is empty.
                model.setDueDate(ConvertDateGe(edtSubmitDate.getText().toString()));
                // After commas are removed, for example "1,250,000" becomes 1250000.
                // Long.parseLong throws NumberFormatException for non-digit characters left over.
                model.setPrice(Long.parseLong(NumberTextWatcherForThousand.trimCommaOfString(edtPrice.getText().toString())));
                // Each callback below dismisses this dialog, on success and on failure alike.
                showLoadingDialog("");
                // Expects at least one token Config row. Its data is sent after the "user "
                // prefix as the request credential.
                Config config = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<Boolean> call = apiService.postPayment("user " + config.getData(), model);
                call.enqueue(new Callback<Boolean>() {
                    @Override
                    public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                        // Only a 2xx reply whose body is true saves and closes the screen. A false
                        // or null body shows an error and keeps the form open for a retry.
                        if (response.isSuccessful()) {
                            Boolean data = response.body();
                            if (data != null && data) {
                                ExtendToast.toastDone(context, "با موفقیت ذخیره شد").show();
                                finish();
                            } else {
                                ExtendToast.toastError(context, "قادر به ثبت واریزی شما نبودیم").show();
                            }
                        } else {
                            // Non-2xx replies pass their error body to checkError instead of
                            // showing the generic toast.
                            checkError(response.errorBody());
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<Boolean> call, Throwable t) {
                        dismissLoadingDialog();
                        Log.e("webservice", t.toString());
                        ExtendToast.toastError(context, "قادر به ثبت واریزی شما نبودیم").show();
                        t.printStackTrace();
                    }
                });

            }
        });
    }

    /**
     * Loads the user's contracts, fills the contract spinner and attaches both selection
     * listeners; an unsuccessful or failed call leaves the spinners empty.
     */
    private void populateSpinner() {
        showLoadingDialog("");
        // Uses the same first token Config row as the send handler, read at the time the screen
        // opens.
        Config config = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<ContractService>> call = apiService.getAllContracts("user " + config.getData());
        call.enqueue(new Callback<List<ContractService>>() {
            @Override
            public void onResponse(Call<List<ContractService>> call, Response<List<ContractService>> response) {
                if (response.isSuccessful()) {
                    contractList = response.body();
                    // Every stored ContractDetail row is deleted on each successful reply, even an
                    // empty one, and this class saves none back.
                    ContractDetail.deleteAll(ContractDetail.class);
                    // An empty or null list leaves both spinners unfilled, so contractToSend stays
                    // null and the send button returns early.
                    if (contractList != null && contractList.size() > 0) {

                        spnContracts.fillSpinner(fillSpinner());
                        spnContracts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The position is a valid index into contractList because
                                // fillSpinner builds labels in list order.
                                ContractService contractSelected = contractList.get(position);
                                if (contractSelected != null) {
                                    // The elevator spinner is refilled whenever the contract
                                    // changes, and its own listener then updates position_elevator
                                    // for the new list.
                                    spnElevator.fillSpinner(fillSpinnerElevator(contractList.get(position)
                                                                                        .getContractDetails()));
                                    contractToSend = contractSelected;
                                    // The card number shown comes from the selected contract's
                                    // company.
                                    txtCardNumber.setText(contractSelected.getCompany().getCreditCard());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                contractToSend = null;
                            }
                        });

                        spnElevator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                position_elevator = position;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                position_elevator = -1;
                            }
                        });
                    }
                } else {
                    checkError(response.errorBody());
                }
                dismissLoadingDialog();

            }

            @Override
            public void onFailure(Call<List<ContractService>> call, Throwable t) {
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
                t.printStackTrace();
            }
        });

    }

    /**
     * Labels are built in list order, so a spinner position equals the index into contractList.
     */
    private String[] fillSpinner() {
        // Called only after the list is checked as non-null and non-empty.
        int size = contractList.size();
        String[] contracts = new String[size];
        for (int i = 0; i < size; i++) {
            contracts[i] = contractList.get(i).getContractNumber();
        }
        return contracts;
    }

    /**
     * Builds one label per elevator as "elevator", number, then compass side. Direction codes 1 to
     * 4 map to north, east, south and west.
     */
    private String[] fillSpinnerElevator(List<ContractDetail> contractDetails) {
        int size = contractDetails.size();
        String[] elevators = new String[size];
        // direction is not reset inside the loop, so a code outside 1 to 4 keeps the previous
        // item's side, or north for the first item.
        String direction = "شمالی";
        for (int i = 0; i < size; i++) {
            switch (contractDetails.get(i).getElevator().getDirection()) {
                case 1:
                    direction = "شمالی";
                    break;
                case 2:
                    direction = "شرقی";
                    break;
                case 3:
                    direction = "جنوبی";
                    break;
                case 4:
                    direction = "غربی";
                    break;
            }
            // An elevator numbered 2 with direction 3 gives "آسانسور 2 جنوبی".
            elevators[i] = "آسانسور "
                    + contractDetails.get(i).getElevator().getElevatorNumber() + " "
                    + direction;
        }
        return elevators;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that layout inflation in this activity goes
        // through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
