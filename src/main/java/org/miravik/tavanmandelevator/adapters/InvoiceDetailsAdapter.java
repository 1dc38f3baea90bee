/*
 * Shows the line items of one invoice as rows of row number, part name, quantity, unit price and a
 * computed total, with amounts grouped by thousands. onCreateViewHolder inflates the item layout
 * and applies the asset font once per holder, and onBindViewHolder fills the texts on each bind.
 * updateData, addItem and removeItem change the held list and then notify the RecyclerView so the
 * rows match it.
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

import java.text.DecimalFormat;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.InvoiceDetails;

public class InvoiceDetailsAdapter extends RecyclerView.Adapter<InvoiceDetailsAdapter.ViewHolder> {

    private Context context;
    private List<InvoiceDetails> invoiceDetailsList;
    private Typeface font;
    private int lastPosition = -1;

    public InvoiceDetailsAdapter(Context context, List<InvoiceDetails> invoiceDetailsList) {
        this.context = context;
        this.invoiceDetailsList = invoiceDetailsList;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemViewType(int position) {

        if (position % 2 == 0)
            return 2;

        return 1;

    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        ViewHolder viewHolder;

        view = LayoutInflater.from(context).inflate(R.layout.invoice_detail_item, parent, false);
        viewHolder = new ViewHolder(view, context);

        Utilities.fontChanger((ViewGroup) view, font);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        InvoiceDetails invoiceDetails = invoiceDetailsList.get(position);

        TextView txtNumber = holder.txtNumber;
        TextView txtDescription = holder.txtDescription;
        TextView txtCount = holder.txtCount;
        TextView txtUnitPrice = holder.txtUnitPrice;
        TextView txtTotalPrice = holder.txtTotalPrice;

        // The pattern groups by thousands and has no fraction digits; for example, quantity 3 at
        // price 125000 gives a total of 375000, shown as 375,000.
        DecimalFormat formatter=new DecimalFormat("#,###,###,###");

        // Row numbers are one-based, so position 0 shows 1.
        txtNumber.setText("" + (position + 1));
        txtDescription.setText(invoiceDetails.getPart().getName());
        txtCount.setText("" + invoiceDetails.getQuantity());
        txtUnitPrice.setText(formatter.format(invoiceDetails.getPrice()));
        // The total is computed here as quantity times price rather than read from the model.
        txtTotalPrice.setText(formatter.format(invoiceDetails.getQuantity() * invoiceDetails.getPrice()));

    }

    public void updateData(List<InvoiceDetails> newInvoiceDetails) {
        // The held list is cleared before copying, so the argument must be a different list;
        // passing the held list itself would leave it empty.
        invoiceDetailsList.clear();
        invoiceDetailsList.addAll(newInvoiceDetails);
        notifyDataSetChanged();
    }

    public void addItem(int position, InvoiceDetails invoiceDetails) {
        // position must lie between 0 and the current size, or List.add throws
        // IndexOutOfBoundsException before any notification is sent.
        invoiceDetailsList.add(position, invoiceDetails);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        // Removes by index through remove(int); position must be between 0 and size minus one.
        invoiceDetailsList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return invoiceDetailsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        Context context;
        TextView txtNumber, txtDescription, txtCount, txtUnitPrice, txtTotalPrice;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtCount = (TextView) itemView.findViewById(R.id.txtCount);
            txtUnitPrice = (TextView) itemView.findViewById(R.id.txtUnitPrice);
            txtTotalPrice = (TextView) itemView.findViewById(R.id.txtTotalPrice);

        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }

    }

}
