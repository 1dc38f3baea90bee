/*
 * Shows one contract's details, all of which arrive as intent extras: dates, prices, service days
 * and flags. onCreate reads the extras and fills the text views, and for type 2 hides the
 * insurance and date rows. It then estimates how many service visits fall within the contract by
 * calling GetServiceCount for each set service day, and turns that count and the prices into a
 * total. Two buttons open BillActivity and RemainingChequesActivity and forward the contract
 * detail id. GetServiceCount converts the start date to the Persian calendar with DateConverter,
 * places the service day in that Persian month, and steps forward with addMonths until it passes
 * the end date.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Company;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.DateConverter;
import org.miravik.tavanmandelevator.util.MyGlobals;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContractDetailActivity extends ActivityEnhanced {

    /**
     * Set to this in onCreate so the anonymous click listeners can build intents without
     * qualifying the outer class.
     */
    Context context;
    private ImageView imgLogo;
    private TextView txtTotalPrice, txtStartDate, txtEndDate, txtInsuranceStartDate, txtInsuranceEndDate,
            txtInsurancePrice, txtContractNumber, txtServicePrice, txtIsInsuranceCalculated,
            txtContractName;

    private String StartDate, EndDate, InsuranceStartDate,
            InsuranceEndDate, ContractNumber, ContractName;

    private int ServicePrice, ServiceDay1, ServiceDay2, ServiceDay3, InsurancePrice, contractId,
            id, TotalPrice, TotalServicePrice, AdditionalPercent, type;

    /**
     * IsTwoMonthService is read by GetServiceCount for every service day, so one flag sets the
     * step for all three counts.
     */
    private boolean InsuranceCalculation, IsOfficial, IsTwoMonthService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        context = this;
        initToolbar(getResources().getString(R.string.title_activity_contract_detail));
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        Bundle extras = getIntent().getExtras();

        // Without extras every field keeps its Java default; StartDate and EndDate must be present
        // because GetServiceCount splits them.
        if (extras != null) {
            id = extras.getInt("contractDetailId", 0);
            ContractName = extras.getString("Name", null);
            ContractNumber = extras.getString("ContractNumber", null);
            contractId = extras.getInt("ContractId", 0);
            StartDate = extras.getString("StartDate", null);
            EndDate = extras.getString("EndDate", null);
            InsuranceStartDate = extras.getString("InsuranceStartDate", null);
            InsuranceEndDate = extras.getString("InsuranceEndDate", null);
            TotalPrice = extras.getInt("TotalPrice", 0);
            ServicePrice = extras.getInt("ServicePrice", 0);
            ServiceDay1 = extras.getInt("ServiceDay1", 0);
            ServiceDay2 = extras.getInt("ServiceDay2", 0);
            ServiceDay3 = extras.getInt("ServiceDay3", 0);
            InsurancePrice = extras.getInt("InsurancePrice", 0);
            InsuranceCalculation = extras.getBoolean("InsuranceCalculation", false);
            IsOfficial = extras.getBoolean("IsOfficial", false);
            IsTwoMonthService = extras.getBoolean("IsTwoMonthService", false);
            TotalServicePrice = extras.getInt("TotalServicePrice", 0);
            AdditionalPercent = extras.getInt("AdditionalPercent", 0);
            // Type defaults to 1 when the extra is missing; only 2 changes the layout below.
            type = extras.getInt("Type", 1);
        }

        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtInsuranceStartDate = (TextView) findViewById(R.id.txtInsuranceStartDate);
        txtInsuranceEndDate = (TextView) findViewById(R.id.txtInsuranceEndDate);
        txtInsurancePrice = (TextView) findViewById(R.id.txtInsurancePrice);
        txtContractNumber = (TextView) findViewById(R.id.txtContractNumber);
        txtContractName = (TextView) findViewById(R.id.txtContractName);
        txtServicePrice = (TextView) findViewById(R.id.txtServicePrice);
        txtIsInsuranceCalculated = (TextView) findViewById(R.id.txtIsInsuranceCalculated);
        // Type 2 only hides these rows; their text is still set further down.
        if (type == 2) {
            txtInsuranceStartDate.setVisibility(View.GONE);
            txtInsuranceEndDate.setVisibility(View.GONE);
            txtIsInsuranceCalculated.setVisibility(View.GONE);
            txtInsurancePrice.setVisibility(View.GONE);

            txtStartDate.setVisibility(View.GONE);
            txtEndDate.setVisibility(View.GONE);
        }

        // Groups digits in thousands with the default locale's separator, e.g. 1290000 becomes
        // "1,290,000".
        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        txtStartDate.setText(getResources().getString(R.string.txtStartDate,
                ConvertDate(StartDate)));
        txtEndDate.setText(getResources().getString(R.string.txtEndDate, ConvertDate(EndDate)));
        // A missing insurance date shows "-" instead of being converted.
        if (InsuranceStartDate == null) {
            txtInsuranceStartDate.setText(getResources(). getString(R.string.txtInsuranceStartDate, "-"));
        } else {
            txtInsuranceStartDate.setText(getResources(). getString(R.string.txtInsuranceStartDate, ConvertDate(InsuranceStartDate)));
        }
        if (InsuranceEndDate == null) {
            txtInsuranceEndDate.setText(getResources().getString(R.string.txtInsuranceEndDate, "-"));
        } else {
            txtInsuranceEndDate.setText(getResources().getString(R.string.txtInsuranceEndDate, ConvertDate(InsuranceEndDate)));
        }
        txtInsurancePrice.setText(getResources().getString(R.string.txtInsurancePrice,
                formatter.format(InsurancePrice)));

        // One of two fixed messages, chosen by the InsuranceCalculation flag.
        txtIsInsuranceCalculated.setText(InsuranceCalculation ? "مبلغ بیمه در قرارداد لحاظ شده است." :
                "مبلغ بیمه در قرارداد لحاظ نشده است.");

        // The number is followed by three spaces and a fixed label, or an empty string when
        // IsOfficial is false.
        txtContractNumber.setText(ContractNumber + "   " + (IsOfficial ? "رسمی" : ""));
        txtContractName.setText(getResources().getString(R.string.txtContractName, ContractName));
        txtServicePrice.setText(getResources().getString(R.string.txtServicePrice,
                formatter.format(ServicePrice)));
        imgLogo = findViewById(R.id.imgLogo);
        new MyGlobals(context, imgLogo).getLogo();

        //تعداد سرویس های پیش بینی شده برای این قرارداد را محاسبه میکنیم
        int ServiceCount = GetServiceCount(ServiceDay1, StartDate, EndDate);
        int ServiceCount2 = 0;
        int ServiceCount3 = 0;
        // Each extra service day that is set adds its own visits.
        if (ServiceDay2 != 0) {
            ServiceCount2 = GetServiceCount(ServiceDay2, StartDate, EndDate);
            ServiceCount += ServiceCount2;
        }
        if (ServiceDay3 != 0) {
            ServiceCount3 = GetServiceCount(ServiceDay3, StartDate, EndDate);
            ServiceCount += ServiceCount3;
        }
        // A non-zero TotalServicePrice from the extras replaces ServicePrice * ServiceCount.
        // Example: a service total of 1,000,000 with AdditionalPercent 9 and an included insurance
        // of 200,000 gives 1,000,000 + 90,000 + 200,000 = 1,290,000. The percentage is computed in
        // long before dividing by 100, so it truncates.
        long TotalServicePrice2 = TotalServicePrice != 0 ? TotalServicePrice : (long) ServicePrice * ServiceCount;
        //Sum of PricePerMonth + AdditionalPercent + InsuranceCalculation * InsurancePrice
        long TotalContractPrice = TotalServicePrice2 + (AdditionalPercent * TotalServicePrice2 / 100)
                + ((InsuranceCalculation) ? InsurancePrice : 0);
        txtTotalPrice.setText(getResources().getString(R.string.txtTotalContractPrice,
                formatter.format(TotalContractPrice)));

        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnBill),
                .95f, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BillActivity.class);
                        intent.putExtra("contractDetailId", id);
                        intent.putExtra("ServiceId", contractId);
                        intent.putExtra("ServiceName", ContractName);
                        startActivity(intent);
                    }
                });
        ViewUtility.shrinkExpandAnimation(findViewById(R.id.btnNotPaidYet),
                .95f, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RemainingChequesActivity.class);
                        intent.putExtra("contractDetailId", id);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Both date strings must start with "yyyy-MM-dd" before an optional "T" time part, e.g.
     * "2020-03-25T00:00:00". The start's Persian year and month are kept, and ServiceDay replaces
     * the day to give the first candidate visit, which is then converted back to Gregorian. Each
     * date from there up to and including the end date counts as one visit, stepping one month, or
     * two for two-month service. Example, monthly: a candidate 10 days after the start and an end
     * 3 months after the start gives visits at +10 days, +1 month +10 days and +2 months +10 days,
     * so the count is 3.
     */
    public int GetServiceCount(int ServiceDay, String StartDateForCount, String EndDateForCount) {
        int Count = 0;

        String[] startDate = StartDateForCount.split("T");

        String[] endDate = EndDateForCount.split("T");

        StringTokenizer tk = new StringTokenizer(startDate[0], "-", false);
        int mYear = Integer.parseInt(tk.nextToken());
        int mMonth = Integer.parseInt(tk.nextToken());
        int mDay = Integer.parseInt(tk.nextToken());

        DateConverter dc = new DateConverter();
        dc.gregorianToPersian(mYear, mMonth, mDay);

        dc.persianToGregorian(dc.getYear(), dc.getMonth(), ServiceDay);
        // Built without zero padding, e.g. "2020-4-5"; SimpleDateFormat's parse still reads
        // one-digit month and day fields because the dashes separate them.
        String gSDate = dc.getYear() + "-" + dc.getMonth() + "-" + dc.getDay();

        //now we have 3 dates. ServiceDate, startDate, endDate
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // parse with a ParsePosition returns null instead of throwing when the text does not
        // match.
        Date ServiceDate = format.parse(gSDate, new ParsePosition(0));

        Date StartingDate = format.parse(startDate[0], new ParsePosition(0));

        Date ContractEndingDate = format.parse(endDate[0], new ParsePosition(0));

        // A service day on or before the start date moves to the next month, so a visit on the
        // start day itself is not counted.
        if (ServiceDate.compareTo(StartingDate) <= 0)
            ServiceDate = addMonths(ServiceDate, 1);
        // The step stays in Gregorian months even though the first date was chosen in a Persian
        // month.
        int NumerToAdd = 1;
        if (IsTwoMonthService) {
            NumerToAdd = 2;
        }
        // The comparison includes the end date, so a visit falling exactly on it is counted.
        while (ServiceDate.compareTo(ContractEndingDate) <= 0) {
            ServiceDate = addMonths(ServiceDate, NumerToAdd);
            Count++;
        }
        return Count;
    }

    /**
     * Adds `months` months. Calendar clamps the day, so the 31st plus one month lands on the last
     * day of a shorter month.
     */
    public static Date addMonths(Date date, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    private void getLogo() {

        // The first token row is required here too; get(0) throws when none exists.
        Config config = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);
        ApiInterface apiServiceGetImage =
                ApiClient.getClient().create(ApiInterface.class);

        // The token goes in with the same "user " prefix that the other requests in these
        // activities use.
        Call<Company> callLogo = apiServiceGetImage.getLogoImage("user " + config.getData());
        callLogo.enqueue(new Callback<Company>() {
            @Override
            public void onResponse(Call<Company> call, Response<Company> response) {
                Company company = response.body();
            }

            @Override
            public void onFailure(Call<Company> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
