/*
 * Fills a RecyclerView with one card per Payment, reading from the list passed to the constructor,
 * and reports taps and long presses on a card through an optional ClickListener.
 * onCreateViewHolder inflates a row, applies the font loaded once in the constructor and lets
 * ViewHolder cache the row's views. onBindViewHolder then formats the amount, turns date strings
 * into year/month/day text through ConvertDate, and shows or hides the bill, receive-date, method
 * and description lines for that payment. Each row slides in the first time a position lower in
 * the list than any earlier one is bound, and lastPosition holds that high-water mark. updateData,
 * addItem and removeItem change that same list and send the matching change notice.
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

import java.text.DecimalFormat;
import java.util.List;
import java.util.StringTokenizer;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Payment;
import org.miravik.tavanmandelevator.models.PaymentType;
import org.miravik.tavanmandelevator.util.DateConverter;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {
    /**
     * This is the very list object given to the constructor. Every read and change in this adapter
     * goes through it, so the caller's list changes with it.
     */
    private List<Payment> payments;
    private Context context;
    private Typeface font;
    /**
     * Stays null until setOnItemClickListener is called. Both row listeners check for null, so
     * taps before then do nothing.
     */
    private ClickListener clickListener;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     * Nothing resets it, so after updateData, rows at positions already reached appear without the
     * slide.
     */
    private int lastPosition = -1;

    /**
     * Constructor for this class.
     */
    public PaymentListAdapter(Context context, List<Payment> payments) {
        this.context = context;
        this.payments = payments;
        // Loaded once per adapter rather than once per row. onCreateViewHolder hands it to every
        // inflated row.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    /**
     * Set click listener for this class
     *
     * @param clickListener ClickListener for item.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Call to get context.
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops any slide still running when a row leaves the screen, so the view is not
        // mid-animation when RecyclerView reuses it for another position.
        holder.clearAnimation();
    }

    /**
     * Example: binding positions 0, 1 and 2 raises lastPosition to 2. Scrolling back and rebinding
     * 1 does nothing, while binding 3 animates and sets it to 3.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public PaymentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the layout's params are resolved against it. The cast on the next line needs the
        // layout's root to be a ViewGroup.
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.payment_list_item, parent, false);
        Utilities.fontChanger((ViewGroup) itemView, font);
        return new PaymentListAdapter.ViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(final PaymentListAdapter.ViewHolder holder, final int position) {
        final Payment payment = payments.get(position);

        TextView txtPrice = holder.txtPrice;
        TextView txtDate = holder.txtDate;
        TextView txtPaymentName = holder.txtPaymentName;
        TextView txtPaymentNumber = holder.txtPaymentNumber;
        TextView txtPaymentMethod = holder.txtPaymentMethod;
        TextView txtDescription = holder.txtDescription;
        TextView txtBillNumber = holder.txtBillNumber;
        TextView txtReceiveDate = holder.txtReceiveDate;

        // Hidden here first; the status check further down makes the final choice.
        txtPaymentMethod.setVisibility(View.GONE);

        // Groups digits in threes with the default locale's separator, so a received amount of
        // "1500000" becomes 1,500,000. Because of parseInt, the amount must be a plain integer
        // string within int range, or binding throws NumberFormatException.
        DecimalFormat myFormatter = new DecimalFormat("#,###,###,###");
        String formattedPrice = myFormatter.format(Integer.parseInt(payment.getReceivedMoney()));
        txtPrice.setText(context.getResources().getString(R.string.payment_list_item_price, formattedPrice));
        // The received date takes priority over the creation date. If both are null, the date view
        // keeps whatever text it already had.
        if (payment.getReceivedDate() != null) {
            txtDate.setText(context.getResources().getString(R.string.payment_list_item_date, ConvertDate(payment.getReceivedDate())));
        } else if (payment.getCreateDate() != null) {
            txtDate.setText(context.getResources().getString(R.string.payment_list_item_date, ConvertDate(payment.getCreateDate())));
        }
        PaymentType paymentType = PaymentType.valueOfInt(payment.getType());

        // Recycled holders may have these hidden from an earlier bind
        txtBillNumber.setVisibility(View.VISIBLE);
        txtReceiveDate.setVisibility(View.VISIBLE);
        // The literal string "null" counts as no bill code, the same as a real null; with no
        // bill code neither the bill number nor the receive date is shown.
        if (payment.getBillCode() == null || payment.getBillCode().equals("null")) {
            txtBillNumber.setVisibility(View.GONE);
            txtReceiveDate.setVisibility(View.GONE);
        } else {
            // Types 0 and 2 hide both lines. Types 1 and 3 show the tracking number under their
            // own label, plus the due date. Types 4 and 5 share one label and show "-" when there
            // is no tracking number.
            switch (paymentType.getIntValue()) {
                case 0:
                    txtBillNumber.setVisibility(View.GONE);
                    txtReceiveDate.setVisibility(View.GONE);
                    break;
                case 1:
                    // Appending an empty string turns the tracking number into text for the format
                    // argument.
                    txtBillNumber.setText(getContext().getResources().getString(R.string.bill_code_cheque, payment.getTrackingNumber()+""));
                    // The due date goes through ConvertDate, so it must be present and start with
                    // a year-month-day part, or binding throws.
                    txtReceiveDate.setText(context.getResources().getString(R.string.payment_list_item_receive_date, ConvertDate(payment.getDueDate())));
                    break;
                case 2:
                    txtBillNumber.setVisibility(View.GONE);
                    txtReceiveDate.setVisibility(View.GONE);
                    break;
                case 3:
                    txtBillNumber.setText(getContext().getResources().getString(R.string.bill_code_fish, payment.getTrackingNumber()+""));
                    txtReceiveDate.setText(context.getResources().getString(R.string.payment_list_item_receive_date, ConvertDate(payment.getDueDate())));
                    break;
                case 4:
                    if (payment.getTrackingNumber() == null) {
                        txtBillNumber.setText(getContext().getResources().getString(R.string.bill_code_internet, "-"));
                    } else {
                        txtBillNumber.setText(getContext().getResources().getString(R.string.bill_code_internet, payment.getTrackingNumber()+""));
                    }
                    txtReceiveDate.setText(context.getResources().getString(R.string.payment_list_item_receive_date, ConvertDate(payment.getDueDate())));
                    break;
                case 5:
                    if (payment.getTrackingNumber() == null) {
                        txtBillNumber.setText(getContext().getResources().getString(R.string.bill_code_internet, "-"));
                    } else {
                        txtBillNumber.setText(getContext().getResources().getString(R.string.bill_code_internet, payment.getTrackingNumber()+""));
                    }
                    txtReceiveDate.setText(context.getResources().getString(R.string.payment_list_item_receive_date, ConvertDate(payment.getDueDate())));
            }
        }

        // This overrides the earlier GONE. A true status hides the method line; a false one shows
        // it with the string form of the payment type.
        if (payment.isStatus()) {
            txtPaymentMethod.setVisibility(View.GONE);
        } else {
            txtPaymentMethod.setVisibility(View.VISIBLE);
            txtPaymentMethod.setText(context.getResources().getString(R.string.payment_list_item_type, paymentType.toString()));
        }

        // Both a null and an empty description hide the line. The VISIBLE in the other branch
        // restores it on a recycled row that hid it before.
        if (payment.getDescription() == null || payment.getDescription().equals("")) {
            txtDescription.setVisibility(View.GONE);
        } else {
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(getContext().getResources().getString(R.string.payment_description, payment.getDescription()));
        }

        txtPaymentName.setText(payment.getContractName());
        txtPaymentNumber.setText(payment.getContractNumber());

        // The position is read from the holder when the click happens, not taken from the
        // bind-time position. Inserts or removals made after binding therefore report the row's
        // current index, which can be RecyclerView.NO_POSITION while the row is being removed.
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });

        holder.cardContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemLongClick(holder.getAdapterPosition(), v);
                }
                // Returning false leaves the long press unconsumed, so the view may still deliver
                // a normal click when the touch ends.
                return false;
            }
        });

        //Here you can set the animation.
        setAnimation(holder.itemView, position);
    }

    /**
     * Empties the adapter's list and refills it from newPayments. Passing that same list instance
     * clears it before the copy, which leaves the adapter empty.
     */
    public void updateData(List<Payment> newPayments) {
        payments.clear();
        payments.addAll(newPayments);
        notifyDataSetChanged();
    }

    /**
     * position may range from 0 to the list size. The insert notice lets RecyclerView animate just
     * that row and shift the rows after it.
     */
    public void addItem(int position, Payment payment) {
        payments.add(position, payment);
        notifyItemInserted(position);
    }

    /**
     * This is the int overload of List.remove, so it removes by index, which must be below the
     * list size.
     */
    public void removeItem(int position) {
        payments.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Keeps only the part before "T", splits it on "-", passes year, month and day to
     * DateConverter.gregorianToPersian, and joins the converter's year, month and day with
     * slashes. For "2021-03-21T10:00:00" it passes 2021, 3 and 21. A string without "T" is used
     * whole. Null throws NullPointerException, fewer than three parts throw
     * NoSuchElementException, and non-numeric parts throw NumberFormatException.
     */
    public String ConvertDate(String date) {
        String[] dateAndTime = date.split("T");
        StringTokenizer st = new StringTokenizer(dateAndTime[0], "-", false);
        int y = Integer.parseInt(st.nextToken());
        int m = Integer.parseInt(st.nextToken());
        int d = Integer.parseInt(st.nextToken());

        DateConverter dateConverter = new DateConverter();
        dateConverter.gregorianToPersian(y, m, d);
        return dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
    }

    /**
     * Every row uses the same type, so onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        // Normal view.
        return 1;
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding a recycled row reuses
     * these references instead of searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtPrice;
        TextView txtDate;
        TextView txtPaymentName;
        TextView txtPaymentNumber;
        TextView txtPaymentMethod;
        TextView txtDescription;
        TextView txtBillNumber;
        TextView txtReceiveDate;

        CardView cardContent;

        Context context;

        /**
         * Constructor for this class.
         */
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtPaymentName = (TextView) itemView.findViewById(R.id.txtPaymentName);
            txtPaymentNumber = (TextView) itemView.findViewById(R.id.txtPaymentNumber);
            txtPaymentMethod = (TextView) itemView.findViewById(R.id.txtPaymentMethod);
            txtBillNumber = (TextView) itemView.findViewById(R.id.txtBillNumber);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtReceiveDate = (TextView) itemView.findViewById(R.id.txtReceiveDate);

            cardContent = (CardView) itemView.findViewById(R.id.cardContent);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
