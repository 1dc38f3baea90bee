/*
 * Shows ContractService entries as card rows in a RecyclerView and forwards card clicks and long
 * clicks to an optional ClickListener. Binding fills the debt, date and name lines through
 * formatted string resources. A row slides in from the left the first time a position higher than
 * any already shown is bound; lastPosition tracks this, and the animation is cleared when a row
 * leaves the window. updateData, addItem and removeItem change the caller's list in place, then
 * send the matching RecyclerView notification.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.ContractService;

public class ContractListAdapter extends RecyclerView.Adapter<ContractListAdapter.ViewHolder> {
    private List<ContractService> contractServices;
    private Context context;
    private ClickListener clickListener;

    private Typeface font;
    /**
     * The highest position animated so far. The starting value of -1 lets position 0 animate on
     * its first bind. It only grows, so scrolling back up does not replay the animation.
     */
    private int lastPosition = -1;

    public Context getContext() {
        return context;
    }

    /**
     * This can be called before or after rows are bound, because the click handlers read this
     * field only when a click happens.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public ContractListAdapter(Context context, List<ContractService> contractServices) {
        this.context = context;
        this.contractServices = contractServices;

        this.font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Example: binding positions 0, 1 and 2 animates each one and leaves lastPosition at 2;
        // binding position 1 again afterwards does not animate.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate custom layout
        View contactView = LayoutInflater.from(context).inflate(R.layout.payment_list_item, parent, false);
        Utilities.fontChanger((ViewGroup) contactView, font);

        // Return a new holder instance
        return new ViewHolder(contactView, context);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ContractService contractService = contractServices.get(position);


        TextView txtContractServicePrice = holder.txtPrice;
        TextView txtContractServiceDate = holder.txtDate;
        TextView txtContractServiceName = holder.txtPaymentName;
        TextView txtContractServiceMethod = holder.txtPaymentMethod;
        TextView txtContractServiceNumber = holder.txtBillNumber;
        TextView txtContractServiceReceiveDate = holder.txtReceiveDate;
        // This list shows no payment method, so that line is hidden on every bind.
        txtContractServiceMethod.setVisibility(View.GONE);
        txtContractServiceMethod.setVisibility(View.GONE);
        // The debt is turned into a String by concatenation before it is passed to the format
        // resource.
        txtContractServicePrice.setText(context.getResources().getString(R.string.payment_list_item_debt, contractService.getDebt() + ""));
        txtContractServiceDate.setText(context.getResources().getString(R.string.payment_list_item_date, contractService.getDate()));
        // The name format takes two arguments in order: the service name, then the contract
        // number.
        txtContractServiceName.setText(context.getResources().getString(R.string.payment_name1, contractService.getName(), contractService.getContractNumber()));

        // The listener is read when the click happens, so one set after binding still works;
        // clicks are ignored until it is set. The position is the holder's when the click happens.
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), view);
                }
            }
        });

        holder.cardContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(holder.getAdapterPosition(), view);
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // Called on every bind, but setAnimation only animates positions beyond lastPosition.
        setAnimation(holder.itemView, position);

    }

    public void updateData(List<ContractService> newContractServices) {
        contractServices.clear();
        contractServices.addAll(newContractServices);
        // Sends a full refresh with no per-item change animations, since any row may differ.
        notifyDataSetChanged();
    }

    public void addItem(int position, ContractService contractService) {
        // position must be between 0 and the current size inclusive; otherwise List.add throws
        // IndexOutOfBoundsException before any notification is sent.
        contractServices.add(position, contractService);
        notifyItemInserted(position);

    }

    public void removeItem(int position) {
        // The item is removed before the notification, so the count already matches when
        // RecyclerView asks for it.
        contractServices.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemViewType(int position) {
        return 1;    //Here you can do conditions based on position
    }


    @Override
    public int getItemCount() {
        return contractServices.size();
    }

    /**
     * Holds the card's text views and the card itself. The fields are package-private, so the
     * adapter reads them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice;
        TextView txtDate;
        TextView txtPaymentName;
        TextView txtPaymentMethod;
        TextView txtBillNumber;
        TextView txtReceiveDate;
        Context context;
        CardView cardContent;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtPaymentName = (TextView) itemView.findViewById(R.id.txtPaymentName);
            txtPaymentMethod = (TextView) itemView.findViewById(R.id.txtPaymentMethod);
            txtBillNumber = itemView.findViewById(R.id.txtBillNumber);
            txtPaymentMethod = itemView.findViewById(R.id.txtPaymentMethod);
            cardContent = itemView.findViewById(R.id.cardContent);
        }

        /**
         * Stops any animation on the whole row; setAnimation starts its animation on itemView.
         */
        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
