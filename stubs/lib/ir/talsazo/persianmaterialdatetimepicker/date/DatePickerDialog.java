// Stand-in for the unserved library ir.talsazo.persianmaterialdatetimepicker: a Persian date picker
// (year, month, day pickers); OK reports the date with a 0-based month.
package ir.talsazo.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import ir.talsazo.persianmaterialdatetimepicker.utils.PersianCalendarUtils;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean dark;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setThemeDark(boolean dark) {
        this.dark = dark;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                dark ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert);
        Context context = builder.getContext();
        // Three number pickers stand in for the library's calendar, with its day grid and year
        // list; the callback still gets a 0-based month, as the library gives.
        final NumberPicker years = picker(context, year - 100, year + 100, year);
        final NumberPicker months = picker(context, 1, 12, month + 1);
        final NumberPicker days = picker(context, 1, 31, day);
        NumberPicker.OnValueChangeListener monthLength = (p, oldValue, newValue) -> days.setMaxValue(
                months.getValue() <= 6 ? 31 : months.getValue() < 12 || PersianCalendarUtils.isPersianLeapYear(years.getValue()) ? 30 : 29);
        years.setOnValueChangedListener(monthLength);
        months.setOnValueChangedListener(monthLength);
        monthLength.onValueChange(months, 0, 0);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(years, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(months, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(days, new LinearLayout.LayoutParams(0, -2, 1));
        return builder.setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) ->
                        listener.onDateSet(this, years.getValue(), months.getValue() - 1, days.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static NumberPicker picker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
