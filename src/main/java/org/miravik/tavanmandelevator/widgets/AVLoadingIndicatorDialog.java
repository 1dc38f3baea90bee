/*
 * Wraps an AlertDialog around a custom progress layout whose message text view takes the font
 * given at construction. The overridden setMessage shows or hides that text view instead of using
 * the dialog's built-in message.
 */
package org.miravik.tavanmandelevator.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.miravik.tavanmandelevator.R;

public class AVLoadingIndicatorDialog extends AlertDialog {

    private TextView mMessageView;

    public AVLoadingIndicatorDialog(Context context,Typeface font) {
        super(context);

        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Inflating with a null parent means the layout's root layout params are not applied;
        // setView then hosts the inflated view inside the dialog.
        View dialogView =inflater.inflate(R.layout.layout_progress_avld, null);
        mMessageView =(TextView)dialogView.findViewById(R.id.message);
        mMessageView.setTypeface(font);
        setView(dialogView);
    }

    @Override
    public void setMessage(CharSequence message) {
        // A null message or the empty String hides the message view; any other text makes it
        // visible again, so a later call can restore a hidden message.
        if(message==null || message.equals("")){
            mMessageView.setVisibility(View.GONE);
        }
        else {
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setText(message);
        }
    }

    public void setTypeface(Typeface tf){
        mMessageView.setTypeface(tf);
    }
}
