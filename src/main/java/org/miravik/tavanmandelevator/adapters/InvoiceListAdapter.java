/*
 * Lists invoices as cards showing price, date, number and a paid or unpaid label coloured green or
 * red. onCreateViewHolder inflates the card layout and applies the asset font once per holder.
 * onBindViewHolder fills the texts and attaches tap and long-press handlers that forward the
 * holder's position and the card to the ClickListener set by setOnItemClickListener. updateData,
 * addItem and removeItem mutate the list passed to the constructor and notify the RecyclerView
 * after each change.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Invoice;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.ViewHolder> {

    private Context context;
    private List<Invoice> invoices;
    private Typeface font;
    /**
     * Null until setOnItemClickListener is called; both handlers check it on every event.
     */
    private ClickListener clickListener;

    public InvoiceListAdapter(Context context, List<Invoice> invoices) {
        this.context = context;
        this.invoices = invoices;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public InvoiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        InvoiceListAdapter.ViewHolder viewHolder;

        view = LayoutInflater.from(context).inflate(R.layout.invoice_list_item, parent, false);
        viewHolder = new InvoiceListAdapter.ViewHolder(view, context);

        // The row root is cast to ViewGroup, so the layout's root must be a ViewGroup; the font is
        // set once here because binding only changes texts and colours.
        Utilities.fontChanger((ViewGroup) view, font);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InvoiceListAdapter.ViewHolder holder, final int position) {

        Invoice invoice = invoices.get(position);

        TextView txtPrice = holder.txtPrice;
        TextView txtDate = holder.txtDate;
        TextView txtInvoiceNumber = holder.txtInvoiceNumber;
        TextView txtStatus = holder.txtStatus;

        // Each value is passed as a format argument to its string resource, so the resource
        // decides the surrounding text; the invoice number is turned into a String by
        // concatenating it with an empty string.
        txtPrice.setText(context.getResources().getString(R.string.payment_list_item_price, invoice.getPrice()));
        txtDate.setText(context.getResources().getString(R.string.payment_list_item_date, invoice.getDate()));
        txtInvoiceNumber.setText(context.getResources().getString(R.string.payment_list_item_invoice_number, "" + invoice.getNumber()));
        // Both branches set text and background, so a recycled card never keeps the other status's
        // colour.
        if (invoice.isPaid()){
            txtStatus.setText("\u067e\u0631\u062f\u0627\u062e\u062a \u0634\u062f\u0647");
            txtStatus.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
        }else {
            txtStatus.setText("\u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0634\u062f\u0647");
            txtStatus.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // events. The position is the holder's when the tap happens.
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, if the item
                // was removed and layout hasn't caught up yet, so the listener may receive -1.
                if (clickListener != null)
                    clickListener.onItemClick(holder.getAdapterPosition(), view);
            }
        });

        holder.cardContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clickListener != null)
                    clickListener.onItemLongClick(holder.getAdapterPosition(), view);
                // Returning false leaves the long press unconsumed, so the tap handler above can
                // also run when the finger lifts.
                return false;
            }
        });

    }

    public void updateData(List<Invoice> newInvoices) {
        // Clearing first means the argument must not be the held list itself, which would end up
        // empty.
        invoices.clear();
        invoices.addAll(newInvoices);
        notifyDataSetChanged();
    }

    public void addItem(int position, Invoice invoice) {
        invoices.add(position, invoice);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        invoices.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row, so all holders share one recycle pool.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        Context context;
        TextView txtPrice, txtDate, txtInvoiceNumber, txtStatus;
        CardView cardContent;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtInvoiceNumber = (TextView) itemView.findViewById(R.id.txtInvoiceNumber);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            cardContent = (CardView) itemView.findViewById(R.id.cardContent);

        }

    }

}
