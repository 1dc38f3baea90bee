package org.miravik.tavanmandelevator.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberTextWatcherForThousand implements TextWatcher {
    EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The watcher detaches itself while editing the field so its own setText calls do not
            // re-enter it. Both exit paths attach it again.
            editText.removeTextChangedListener(this);
            String value = editText.getText().toString();

            if (value != null && !value.equals("")) {

                if (value.startsWith(".")) {
                    editText.setText("0" + value);
                }
                // Clears a leading zero that is not followed by a point, so "05" or "0" becomes
                // empty.
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    editText.setText("");

                }


                String str = editText.getText().toString().replaceAll(",", "");
                if (!str.equals(""))
                    editText.setText(getDecimalFormattedString(str));
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        editText.addTextChangedListener(this);
    }

    /**
     * Groups the digits before the first point in threes, so "1234567.89" gives "1,234,567.89".
     * "1234." keeps its trailing point as "1,234.", and anything after a second point is dropped.
     */
    public static String getDecimalFormattedString(String value) {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String str1 = value;
        String str2 = "";
        if (lst.countTokens() > 1) {
            str1 = lst.nextToken();
            str2 = lst.nextToken();
        }
        String str3 = "";
        int i = 0;
        int j = str1.length() - 1;
        if (str1.charAt(str1.length() - 1) == '.') {
            j--;
            str3 = ".";
        }
        int k = j;
        while (k >= 0) {
            if (i == 3) {
                str3 = "," + str3;
                i = 0;
            }
            str3 = str1.charAt(k) + str3;
            i++;
            k--;
        }
        if (str2.length() > 0)
            str3 = str3 + "." + str2;
        return str3;
    }

    public static String trimCommaOfString(String string) {

        if (string.contains(",")) {
            return string.replace(",", "");
        }
        return string;
    }

}
