/*
 * Shows ContractDetail entries as rows with the contract name and number and the elevator's
 * number, direction and code. Clicks and long clicks on each row's ripple layout are forwarded to
 * an optional ClickListener. onBindViewHolder builds each line from a string resource label joined
 * to a value with a space. A row slides in from the left the first time a position beyond
 * lastPosition is bound, and the animation is cleared on detach. updateData, addItem and
 * removeItem change the caller's list, then notify RecyclerView.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.ContractDetail;

public class ContractsAdapter extends RecyclerView.Adapter<ContractsAdapter.ViewHolder> {
    private List<ContractDetail> contractDetails;
    private Context context;
    private ClickListener clickListener;

    private Typeface font;
    /**
     * The highest position animated so far; -1 lets position 0 animate on its first bind, and the
     * value never decreases.
     */
    private int lastPosition = -1;

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public ContractsAdapter(Context context, List<ContractDetail> contractDetails) {
        this.context = context;
        this.contractDetails = contractDetails;

        this.font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        // Stops a slide-in still running when the row leaves the window, so a recycled row does
        // not carry it into its next bind.
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Example: binding positions 0 to 4 animates each one; scrolling back to 2 leaves it
        // still, because 2 is not above lastPosition 4.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate custom layout
        View contactView = LayoutInflater.from(context).inflate(R.layout.contract_list_item, parent, false);
        // The row layout's root must be a ViewGroup for this cast to succeed.
        Utilities.fontChanger((ViewGroup) contactView, font);

        // Return a new holder instance
        return new ViewHolder(contactView, context);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ContractDetail contractDetail = contractDetails.get(position);


        TextView txtPaymentName = holder.txtPaymentName;
        TextView txtContractNumber = holder.txtPaymentId;
        TextView txtElevatorNumber = holder.txtElevatorNumber;
        TextView txtElevatorcodeMeli = holder.txtElevatorNationalNumber;
        // Direction codes 1 to 4 map to fixed label strings, and any other code gives an empty
        // label. With an empty label the elevator line ends in a trailing space.
        String direction ="";
        // getElevator() and getContractService() are dereferenced without null checks, so each
        // ContractDetail must carry both.
        switch (contractDetail.getElevator().getDirection()) {
            case 1:
                direction = "\u0634\u0645\u0627\u0644\u06cc";
                break;
            case 2:
                direction = "\u0634\u0631\u0642\u06cc";
                break;
            case 3:
                direction = "\u062c\u0646\u0648\u0628\u06cc";
                break;
            case 4:
                direction = "\u063a\u0631\u0628\u06cc";
                break;
            default:
                direction = "";
                break;

        }
        // The label and the value are joined with a plain space instead of going through a format
        // resource, so the order is always label first, then name.
        txtPaymentName.setText(context.getResources().getString(R.string.payment_name)+ " "+contractDetail.getContractService().getName());
        txtContractNumber.setText(contractDetail.getContractService().getContractNumber());
        // Example: an elevator with number 3 and direction code 2 shows the label, a space, 3, a
        // space, then the second direction string.
        txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + " " + contractDetail.getElevator().getElevatorNumber()+ " "+ direction);
        txtElevatorcodeMeli.setText( context.getResources().getString(R.string.elevator_national_number) + " " + contractDetail.getElevator().getElevatorCode());

        // The position is the holder's when the click happens, and clicks are ignored while no
        // listener is set.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), view);
                }
            }
        });

        holder.button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(holder.getAdapterPosition(), view);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // Called on every bind, but setAnimation only acts on positions beyond lastPosition.
        setAnimation(holder.itemView, position);

    }

    public void updateData(List<ContractDetail> newContractDetails) {
        contractDetails.clear();
        contractDetails.addAll(newContractDetails);
        // Sends a full refresh with no per-item change animations.
        notifyDataSetChanged();
    }

    public void addItem(int position, ContractDetail contractDetail) {
        contractDetails.add(position, contractDetail);
        // position must lie between 0 and the current size inclusive, or List.add throws before
        // the notification is sent.
        notifyItemInserted(position);

    }

    public void removeItem(int position) {
        contractDetails.remove(position);
        // The item is removed first, so the count already matches when RecyclerView reacts.
        notifyItemRemoved(position);
    }


    @Override
    public int getItemViewType(int position) {
        return 1;    //Here you can do conditions based on position
    }


    @Override
    public int getItemCount() {
        return contractDetails.size();
    }

    /**
     * Caches the row's text views and its clickable container; the fields are package-private so
     * the adapter reads them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPaymentName;
        TextView txtPaymentId;
        TextView txtElevatorNumber;
        TextView txtElevatorNationalNumber;
        Context context;
        /**
         * The clickable row container; the click handlers are attached here, not to itemView.
         */
        MaterialRippleLinearLayout button;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtPaymentName = itemView.findViewById(R.id.txtPaymentName);
            txtPaymentId = itemView.findViewById(R.id.txtPaymentId);
            txtElevatorNumber = itemView.findViewById(R.id.txtElevatorNumber);
            txtElevatorNationalNumber = itemView.findViewById(R.id.txtElevatorNationalNumber);
            button = itemView.findViewById(R.id.button);
        }

        public void clearAnimation() {
            itemView.clearAnimation();

        }
    }
}
