/*
 * Shows a title-less review dialog with a rating bar and a comment field for one service. The full
 * constructor stores the service id, title and listener, then builds the view. When the OK button
 * is clicked with a non-zero rating, it hands the service id, rounded rating and comment text to
 * the listener.
 */
package org.miravik.tavanmandelevator.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;
import com.bvtech.toolslibrary.Widget.ExtendEditText;

import org.miravik.tavanmandelevator.R;

public class ReviewDialog extends Dialog {

    private View view;
    private String title;
    private OnConfirmationListener onConfirmationListener;
    private int serviceId;

    /**
     * Skips init, so no layout is set and no listener is attached; only the other constructor
     * builds a usable review dialog.
     */
    public ReviewDialog(@NonNull Context context) {
        super(context);
    }

    public ReviewDialog(@NonNull Context context,int serviceId,String title,OnConfirmationListener onConfirmationListener) {
        super(context);
        this.title=title;
        this.serviceId=serviceId;
        this.onConfirmationListener=onConfirmationListener;
        init();
    }

    private void init() {
        view= LayoutInflater.from(getContext()).inflate(R.layout.review_dialog,null);
        // Android requires window features to be requested before setContentView; calling this
        // afterwards throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // A transparent window background lets only the card itself show.
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);

        CardView cardViewHolder=view.findViewById(R.id.cardViewHolder);
        // The cast assumes the card's parent in review_dialog is a LinearLayout.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) cardViewHolder.getLayoutParams();
        // The width is the screen width minus 24dp. Example: if getScreenWidth gives 1080 and
        // dpToPx(24f) gives 72, the card is 1008 px wide.
        layoutParams.width= (int) (Utilities.getScreenWidth()-Utilities.dpToPx(24f));
        cardViewHolder.setLayoutParams(layoutParams);

        Button btnDialogOk=view.findViewById(R.id.btnDialogOk);
        TextView txtTourDescription=view.findViewById(R.id.txtTourDescription);
        ExtendEditText edtComment=view.findViewById(R.id.edtComment);
        RatingBar ratingReview=view.findViewById(R.id.ratingReview);


        // Inserts the title into the reviewTitle format string.
        txtTourDescription.setText(getContext().getResources().getString(R.string.reviewTitle,title));

        ViewUtility.shrinkExpandAnimation(btnDialogOk, 0.98f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 0 means no stars were chosen, so the click does nothing; this
                // handler never dismisses the dialog. Math.round turns a rating of 3.5 into 4.
                if(ratingReview.getRating()!=0 && onConfirmationListener!=null){
                    onConfirmationListener.onConfirm(serviceId,Math.round(ratingReview.getRating()),edtComment.getText().toString());
                }
            }
        });

    }

    /**
     * The id passed back is the serviceId given to the constructor, and rate is always at least 1.
     */
    public interface OnConfirmationListener {
        void onConfirm(int id,int rate,String review);
    }
}
