/*
 * Reformats an EditText's numeric input as the user types, inserting commas between groups of
 * three integer digits and keeping any fractional part. A leading "." becomes "0.", and a value
 * that starts with "0" but not "0." is cleared. The watcher detaches itself before rewriting the
 * text and reattaches afterwards, so its own edits do not retrigger it. The static helpers add or
 * strip the commas.
 */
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
            // Without removing itself first, each setText below would call afterTextChanged again
            // recursively.
            editText.removeTextChangedListener(this);
            String value = editText.getText().toString();

            if (value != null && !value.equals("")) {

                if (value.startsWith(".")) {
                    editText.setText("0" + value);
                }
                // For example "05" or "0" empties the field, while "0.5" is kept.
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    editText.setText("");

                }


                // Old commas are stripped before regrouping, so "12,345" becomes "12345" and then
                // "12,345" again.
                String str = editText.getText().toString().replaceAll(",", "");
                if (!str.equals(""))
                    editText.setText(getDecimalFormattedString(str));
                // Moves the cursor to the end because setText would otherwise reset its position.
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reattaches the watcher when an exception skipped the normal reattach above.
        editText.addTextChangedListener(this);
    }

    public static String getDecimalFormattedString(String value) {
        StringTokenizer tokenizer = new StringTokenizer(value, ".");
        String integerPart = value;
        String fraction = "";
        // Only the first two dot-separated pieces are used, so "1.2.3" keeps "1" and "2".
        if (tokenizer.countTokens() > 1) {
            integerPart = tokenizer.nextToken();
            fraction = tokenizer.nextToken();
        }
        String formatted = "";
        int i = 0;
        int j = integerPart.length() - 1;
        // A single token ending in a dot, such as "1234.", keeps that dot at the end and gives
        // "1,234.".
        if (integerPart.charAt(integerPart.length() - 1) == '.') {
            j--;
            formatted = ".";
        }
        int k = j;
        // Walks the digits from right to left and puts a comma before every third one, so
        // "1234567" becomes "1,234,567".
        while (k >= 0) {
            if (i == 3) {
                formatted = "," + formatted;
                i = 0;
            }
            formatted = integerPart.charAt(k) + formatted;
            i++;
            k--;
        }
        if (fraction.length() > 0)
            formatted = formatted + "." + fraction;
        return formatted;
    }

    public static String trimCommaOfString(String string) {

        if (string.contains(",")) {
            return string.replace(",", "");
        }
        return string;
    }

}
