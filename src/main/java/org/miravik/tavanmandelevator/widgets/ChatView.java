/*
 * A vertical bubble built in code: a message TextView above a date TextView. setDate turns epoch
 * milliseconds into a Persian date with DateConverter, followed by a 24-hour time.
 */
package org.miravik.tavanmandelevator.widgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.util.DateConverter;

/**
 * A message bubble: the text above its Persian date and time.
 */
public class ChatView extends LinearLayout {
    private TextView txtMessage, txtDate;

    public ChatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Padding is in pixels, not dp, so it looks smaller on denser screens.
        setPadding(24, 16, 24, 16);
        setBackgroundResource(R.color.colorWhiteLight);
        txtMessage = new TextView(context);
        txtDate = new TextView(context);
        addView(txtMessage);
        addView(txtDate);
    }

    public void setDate(long date) {
        // Calendar.getInstance uses the device's default time zone, so the same timestamp can fall
        // on a different day on another device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        DateConverter dateConverter = new DateConverter();
        // Calendar months are 0-based, so 1 is added; DateConverter expects months from 1.
        dateConverter.gregorianToPersian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // Month and day are not zero-padded: 5 February 2025 at 09:05 shows as 1403/11/17 09:05.
        txtDate.setText(dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay()
                + " " + DateFormat.format("HH:mm", calendar));
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
    }
}
