/*
 * Lists elevatorFailure entries as expandable rows, each showing an elevator number with a
 * direction label over a hidden panel for typing a failure description. Tapping a row's number
 * stores its position in the static currentPosition, clears that row's text field and rebinds all
 * rows. On rebind, getDataDetails first hides every panel, and only the row at currentPosition is
 * then shown with a slide-down, so at most one panel is open. The row's send button passes its
 * adapter position and the typed text to the ClickListenerItemFailure given to the constructor.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.elevatorFailure;
import org.miravik.tavanmandelevator.util.ClickListenerItemFailure;

public class FailureElevatorAdapter extends RecyclerView.Adapter<FailureElevatorAdapter.ViewHolder> {

    /**
     * Static, so every instance of this adapter shares it and a new adapter keeps the old value.
     * It starts at 0, so the first row opens on its first bind.
     */
    private static int currentPosition ;
    private Context context;
    private View contactView;
    private List<elevatorFailure> contractDetails;
    private ClickListenerItemFailure clickListener;
    private int lastPosition = -1;

    /**
     * The listener is stored here and handed to each ViewHolder, which calls it from the send
     * button.
     */
    public FailureElevatorAdapter(Context context, List<elevatorFailure> contractDetails, ClickListenerItemFailure onClickItem) {
        this.context = context;
        this.contractDetails = contractDetails;
        this.clickListener = onClickItem;
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contactView = inflater.inflate(R.layout.failure_elevator_item, parent, false);
        return new ViewHolder(contactView,context,clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

       // bindData has to run before the currentPosition check. getDataDetails hides the panel, so
       // running it afterwards would close the row that was just opened.
       holder.bindData(position,contractDetails.get(position));
        // Typeface.createFromAsset reads the font asset again on each bind.
        Utilities.fontChanger((ViewGroup) contactView, Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf"));

        if (currentPosition==position){
            Animation animation= AnimationUtils.loadAnimation(context,R.anim.slide_down_animation);
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.linearLayout.startAnimation(animation);
        }
        holder.txtElevatorNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it matches the row even after inserts or
                // removals since it was bound.
                currentPosition = holder.getAdapterPosition();
                holder.edtFailureDescription.setText("");
               // A full rebind is needed so the row that was open before gets hidden again by
               // getDataDetails, and the tapped row is not the only one redrawn.
               notifyDataSetChanged();
            }
        });
    }@Override
    public int getItemCount() {
        return contractDetails.size();
    }

    /**
     * Refills the constructor's list in place and rebinds all rows. currentPosition is left
     * unchanged, so whatever row now sits at that index opens after the refresh.
     */
    public void updateData(List<elevatorFailure> newContractDetails) {
        contractDetails.clear();
        contractDetails.addAll(newContractDetails);
        notifyDataSetChanged();
    }

    public void addItem(int position, elevatorFailure contractDetail) {
        contractDetails.add(position, contractDetail);
        notifyItemInserted(position);
    }

    /**
     * position must be below the current size. currentPosition is not adjusted here, so it keeps
     * its index while rows shift.
     */
    public void removeItem(int position) {
        contractDetails.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {

        ClickListenerItemFailure clickListenerItemFailure;
        Context context;
        TextView txtElevatorNumber;
        EditText edtFailureDescription;
        LinearLayout send;
        LinearLayout linearLayout;

        public ViewHolder(View itemView, Context context,ClickListenerItemFailure onClickItem ) {
            super(itemView);
            this.clickListenerItemFailure = onClickItem;
            this.context = context;

        }

        /**
         * Looks up the views on every bind rather than once in the constructor, then fills them
         * and attaches a new send listener.
         */
        void bindData(int position, elevatorFailure contractDetail) {

            txtElevatorNumber = (TextView) itemView.findViewById(R.id.txtElevatorNumber);
            edtFailureDescription = (EditText) itemView.findViewById(R.id.edtFailureDescription);
            send = (LinearLayout) itemView.findViewById(R.id.btnSend);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);

            getDataDetails(contractDetail);
            setupListener(position);
        }
        private void getDataDetails(elevatorFailure contractDetail){

            // Code 1's label is also the starting value, so a Direction outside 1 to 4 shows that
            // same label.
            String direction = "شمالی";
            switch (contractDetail.Direction)
            {
                case 2:
                    direction="شرقی";
                    break;
                case 3:
                    direction="جنوبی";
                    break;
                case 4:
                    direction="غربی";
                    break;
                case 1:
                    direction="شمالی";
                    break;

            }

            txtElevatorNumber.setText("آسانسور"+contractDetail.ElevatorNumber + " " + direction );

            // Every bind starts with the panel closed; onBindViewHolder reopens it only for the
            // row at currentPosition.
            linearLayout.setVisibility(View.GONE);

            Log.i("direction",contractDetail.Direction + "");
        }

        /**
         * Reads the holder's position and the text when clicked;
         * clickListenerItemFailure is called without a null check.
         */
        private void setupListener(final int position) {
            send.setOnClickListener(view -> {
                String description = edtFailureDescription.getText().toString();
                clickListenerItemFailure.onClickItem(getAdapterPosition(),description);
            });


        }

        /**
         * Called from onViewDetachedFromWindow so a row that leaves mid-animation is not reused
         * while still animating.
         */
        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
