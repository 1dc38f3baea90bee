/*
 * Renders FinishContract rows showing building name, contract number and an extension status, with
 * an extend button whose visibility, label and background follow that status. onCreateViewHolder
 * inflates one row layout and applies the asset font once per holder. onBindViewHolder refills the
 * holder on every bind and attaches a click handler that reports to the ClickListener set through
 * setOnExtendContractClickListener. A row slides in from the left the first time a position beyond
 * all earlier ones is bound.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Utility.ViewUtility;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.FinishContract;

public class FinishContractsAdapter extends RecyclerView.Adapter<FinishContractsAdapter.ViewHolder> {

    private List<FinishContract> mData;
    private Context mContext;
    private Typeface font;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and the value
     * never decreases.
     */
    private int lastPosition = -1;
    /**
     * Null until setOnExtendContractClickListener is called; taps before then are dropped by the
     * null check in the click handler.
     */
    private ClickListener clickListener;

    public FinishContractsAdapter(Context context, List<FinishContract> data) {
        mContext = context;
        mData = data;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }


    @Override
    public FinishContractsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder viewHolder;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_finish_contract_list_item, parent, false);
        viewHolder = new FinishContractsAdapter.ViewHolder(view);
        // The row root is cast to ViewGroup, so the layout's root must be a ViewGroup; the font is
        // set only at creation because binding changes texts, never the views themselves.
        Utilities.fontChanger((ViewGroup) view, font);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FinishContract finishContract = mData.get(position);
        // A null status skips the switch and takes the else branch below, which shows the button
        // with the default label and background.
        if (finishContract.getExtendStatus() != null){
            // Only statuses 2 and 4 show the button; 1, 3, 5 and any other value hide it, which is
            // why cases 1, 3 and 5 below need not reset a label or background left over from a
            // recycled holder.
            if (finishContract.getExtendStatus() == 2 || finishContract.getExtendStatus() == 4) {
                holder.btnExtendContract.setVisibility(View.VISIBLE);
            } else
                holder.btnExtendContract.setVisibility(View.GONE);
            // Each case appends a fixed suffix to the contract_status string; for example, status
            // 4 makes the button green with the final_confirmation label, and a later bind of
            // status 2 on the same holder restores the saved default background.
            switch (finishContract.getExtendStatus()) {
                case 1:
                    holder.txtContractStatus.setText(mContext.getResources().getString(R.string.contract_status) + " \u062a\u0645\u062f\u06cc\u062f \u0634\u062f\u0647");
                    break;
                case 3:
                    holder.txtContractStatus.setText(mContext.getResources().getString(R.string.contract_status) + " \u062a\u0645\u062f\u06cc\u062f \u062a\u0627\u06cc\u06cc\u062f \u0646\u0634\u062f\u0647");
                    break;
                // This is the only case that changes the button's label resource and its
                // background; status 2 and a null status put the row's own background back.
                case 4:
                    holder.txtContractStatus.setText(mContext.getResources().getString(R.string.contract_status) + " \u062a\u0645\u062f\u06cc\u062f \u0627\u0645\u0636\u0627\u0621 \u0646\u0634\u062f\u0647");
                    holder.btnExtendContract.setText(mContext.getResources().getString(R.string.final_confirmation));
                    holder.btnExtendContract.setBackgroundResource(R.drawable.button_background_green2);
                    break;
                case 5:
                    holder.txtContractStatus.setText(mContext.getResources().getString(R.string.contract_status) + " \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647");
                    break;
                case 2:
                // Status 2 and every unlisted value share this branch, which resets both label and
                // background so a holder recycled from status 4 loses its green button.
                default:
                    holder.txtContractStatus.setText(mContext.getResources().getString(R.string.contract_status) + " \u062a\u0645\u062f\u06cc\u062f \u0646\u0634\u062f\u0647");
                    holder.btnExtendContract.setText("\u062a\u0645\u062f\u06cc\u062f \u0642\u0631\u0627\u0631\u062f\u0627\u062f");
                    holder.btnExtendContract.setBackground(holder.defaultBackground);
                    break;
            }
        } else {
            holder.btnExtendContract.setVisibility(View.VISIBLE);
            holder.btnExtendContract.setText("\u062a\u0645\u062f\u06cc\u062f \u0642\u0631\u0627\u0631\u062f\u0627\u062f");
            holder.btnExtendContract.setBackground(holder.defaultBackground);
            holder.txtContractStatus.setText(mContext.getResources().getString(R.string.contract_status) + " \u062a\u0645\u062f\u06cc\u062f \u0646\u0634\u062f\u0647");
        }
        // Values are joined by string concatenation, so a null name or number appears as the text
        // null.
        holder.txtContractName.setText(mContext.getResources().getString(R.string.building_name) + " " + finishContract.getName());
        holder.txtContractNumber.setText(mContext.getResources().getString(R.string.contract_number_2) + " " + finishContract.getContractNumber());

        // The handler reports the position captured when this row was bound, not the holder's
        // current adapter position, together with the tapped button.
        ViewUtility.shrinkExpandAnimation(holder.btnExtendContract, 0.95f, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(position, view);
            }
        });

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Example: first display binds positions 0 to 7, each slides in and lastPosition ends at 7;
     * scrolling back to position 3 binds with no animation, and only position 8 or beyond animates
     * next.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtContractName, txtContractNumber, txtContractStatus;
        Button btnExtendContract;
        Drawable defaultBackground;

        public ViewHolder(View itemView) {

            super(itemView);

            btnExtendContract = (Button) itemView.findViewById(R.id.btnExtendContract);
            // Read right after inflation, before any bind alters it, so it holds the layout's own
            // button background for the status 2 and null branches to restore.
            defaultBackground = btnExtendContract.getBackground();
            txtContractName = (TextView) itemView.findViewById(R.id.txtContractName);
            txtContractNumber = (TextView) itemView.findViewById(R.id.txtContractNumber);
            txtContractStatus = (TextView) itemView.findViewById(R.id.txtContractStatus);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }

    public void setOnExtendContractClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

}
