/*
 * Shows ContractService items as rows with the building name, contract number and number of
 * contract details, and passes row taps to a ClickListener set after construction. RecyclerView
 * calls onCreateViewHolder to inflate a row and build a ViewHolder that looks up its views once.
 * onBindViewHolder then fills those views and slides in rows at positions not yet animated. The
 * adapter keeps the list object given to its constructor, so updateData, addItem and removeItem
 * change that caller's list and then notify RecyclerView.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.ContractService;

public class ContractsFailureAdapter extends RecyclerView.Adapter<ContractsFailureAdapter.ViewHolder> {

    private Context context;
    private List<ContractService> contracts;
    private ClickListener clickListener;
    private View contactView;

    /**
     * Highest position that has played the slide-in; starting at -1 lets position 0 animate on its
     * first bind.
     */
    private int lastPosition = -1;

    public ContractsFailureAdapter(Context context, List<ContractService> contracts) {
        this.context = context;
        this.contracts = contracts;
    }


    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Stops a slide-in that is still running when the row leaves the window, so the view is not
     * mid-animation when it is reused for another position.
     */
    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Animates a row only when its position is above every position animated before. After rows 0
     * to 5 are shown, lastPosition is 5, and rebinding row 3 on scroll-back does nothing.
     */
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
        contactView = inflater.inflate(R.layout.contract_failure_list_item, parent, false);
        return new ContractsFailureAdapter.ViewHolder(contactView, context);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        Utilities.fontChanger((ViewGroup) contactView, Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf"));

        ContractService contract = contracts.get(position);
        TextView txtContractNumber = holder.txtContractNumber;
        TextView txtContractName = holder.txtContractName;
        TextView txtNumberOfElevator = holder.txtNumberOfElevator;


        txtContractName.setText("نام ساختمان : " + contract.getName());
        txtContractNumber.setText("شماره قرارداد: " + contract.getContractNumber());
        // The elevator count is the size of getContractDetails(), so each contract needs a
        // non-null details list.
        txtNumberOfElevator.setText("تعداد آسانسور : " + contract.getContractDetails().size());

        // clickListener is read at click time, so a listener set after binding still gets clicks;
        // the position passed is the holder's when the click happens.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), holder.btn);
                }
            }
        });

        setAnimation(holder.itemView, position);
    }

    /**
     * Empties and refills the list held here instead of swapping in the new one, then rebinds
     * every row. lastPosition is kept, so only positions past the earlier maximum slide in.
     */
    public void updateData(List<ContractService> newContracts) {
        contracts.clear();
        contracts.addAll(newContracts);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size. notifyItemInserted lets RecyclerView
     * animate the one new row and shift the others.
     */
    public void addItem(int position, ContractService contract) {
        contracts.add(position, contract);
        notifyItemInserted(position);
    }

    /**
     * position must be below the current size; the rows after it move up by one.
     */
    public void removeItem(int position) {
        contracts.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    /**
     * Every row has the same type, so onCreateViewHolder does not read its viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        LinearLayout btn;
        TextView txtContractNumber, txtContractName, txtNumberOfElevator;


        /**
         * Finds each child view once here, so binding only sets text and listeners.
         */
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            btn = (LinearLayout) itemView.findViewById(R.id.btnItem);
            txtContractNumber = (TextView) itemView.findViewById(R.id.txtContractNumber_contract);
            txtContractName = (TextView) itemView.findViewById(R.id.txtContractName_contract);
            txtNumberOfElevator = (TextView) itemView.findViewById(R.id.txtNumberOfElevator_contract);

        }


        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
