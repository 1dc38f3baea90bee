/*
 * Shows a list of finished service and repair visits, each with its date, its kind and a computed
 * total in tomans, and lets the user tick rows to choose which to pay. Each bind works out the
 * row's total from the Service's prices, its contract percentages and its parts, then writes it
 * back with setSum_price, so anyone reading the same objects later sees that figure. The tick
 * state lives on each Service's selected flag. getSelected, selectAll and clearSelected read or
 * set those flags across payments and copy the result into the shared selected list.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.models.ServiceParts;
import org.miravik.tavanmandelevator.util.Constants;
import org.miravik.tavanmandelevator.util.DateConverter;

public class ServicePaymentAdapter extends RecyclerView.Adapter<ServicePaymentAdapter.ViewHolder> {
    int row_index;
    private Context context;
    private List<Service> payments;
    private List<Service> selected;
    private ClickListener clickListener;
    private int lastPosition = -1;
    private Typeface font;

    public void setOnItemClickListener(final ClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    public ServicePaymentAdapter(Context context, List<Service> payments) {
        this.context = context;
        this.payments = payments;
        // selected is a list of its own, so clearing or filling it leaves payments as they are.
        selected = new ArrayList<>();
        // The typeface is loaded from assets once, here, and each row made in onCreateViewHolder
        // reuses it.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Stops any running animation when a row leaves the screen, so a recycled view is not
        // still moving when it is bound again.
        holder.clearAnimation();
    }

    private void setAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);

            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View contactView = LayoutInflater.from(context).inflate(R.layout.service_list_payment,
                viewGroup, false);
        // The font is applied to each new row before the row is first bound.
        Utilities.fontChanger((ViewGroup) contactView, font);
        return new ViewHolder(contactView, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Service payment = payments.get(position);

        TextView txtDate = holder.txtDate;
        TextView txtType = holder.txtType;
        TextView txtPaymentPrice = holder.txtPaymentPrice;
        CheckBox check = holder.chk;

        txtDate.setText(context.getResources().getString(R.string.doneDate, ConvertDate(payment.getDate())));
        // Only the type equal to SERVICE_SERVICE_TYPE gets the service label; every other type
        // gets the breakdown label.
        txtType.setText(payment.getType() == Constants.SERVICE_SERVICE_TYPE ? "نوع : سرویس" : "نوع : خرابی");

        int sum_price = 0, sum_additional = 0, sum_niceWork = 0, sum_insurance = 0, amount = 0;

        // Service visits add the contract's service price to labour and travel, and other types
        // use labour and travel alone; both subtract the discount. For example, price 500000,
        // ojrat 100000, traffic 20000 and discount 20000 give an amount of 600000.
        if (payment.getType() == Constants.SERVICE_SERVICE_TYPE) {
            amount = payment.getContractDetail().getServicePrice() + payment.getOjrat() + payment.getTraffic();
            amount =  amount- payment.getDiscount();
        } else {
            amount = payment.getOjrat() + payment.getTraffic();
            amount =  amount- payment.getDiscount();
        }
        // Only contracts marked official get the three percentages, each taken from amount with
        // byteValue and integer division. With 9, 5 and 2 percent on 600000, that is 54000 added
        // and 30000 plus 12000 taken off. Unofficial contracts leave all three at zero.
        if (payment.getContractDetail().getContractService().getOfficial()){
            sum_additional = amount * payment.getContractDetail().getContractService().getAdditionalPercent().byteValue() / 100; // اضافه
            sum_insurance = amount* payment.getContractDetail().getContractService().getInsurancePercent().byteValue() / 100; // بیمه
            sum_niceWork = amount*payment.getContractDetail().getContractService().getNiceWork().byteValue() / 100; // کار زیبا
        }


        // Each part adds price times quantity, so two parts at 15000 add 30000. Continuing the
        // example, the total is 600000 + (54000 − 42000 + 30000) = 642000, which shows as
        // "642,000".
        for (ServiceParts parts : payment.getServiceParts()) {
            sum_price = sum_price + (parts.getPrice() * parts.getQuantity());
        }
        sum_price = amount + (sum_additional - (sum_insurance + sum_niceWork) +// ضرایب
                sum_price);

        DecimalFormat formatter = new DecimalFormat("#,###,###,###");
        payment.setSum_price(sum_price);
        txtPaymentPrice.setText("مبلغ: " + formatter.format(sum_price) + " تومان ");
        // A recycled holder's checkbox follows the row's selected flag.
        check.setChecked(payment.getSelected());

        // The listener is called before the toggle, so it sees the row's selected state from
        // before this click. It gets the holder's position at the moment of the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {

                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
                if (!check.isChecked()) {
                    check.setChecked(true);
                    payment.setSelected(true);
                } else {
                    check.setChecked(false);
                    payment.setSelected(false);
                }

            }
        });
    }


    /**
     * Replaces the contents inside the same list object, so anyone else holding that list sees the
     * change.
     */
    public void updateData(List<Service> newPayments) {
        payments.clear();
        payments.addAll(newPayments);
        notifyDataSetChanged();
    }

    // Method to add a service at a specified position.
    public void addItem(int position, Service payment) {
        payments.add(position, payment);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        payments.remove(position);
        notifyItemRemoved(position);

    }


    /**
     * Empties the current list object first, then keeps items itself by reference, so later clears
     * and removals act on the caller's list.
     */
    public void addAll(List<Service> items) {
        clearAll(false);
        payments = items;
        notifyDataSetChanged();
    }

    /**
     * Passing false lets a caller such as addAll send one notification of its own afterwards.
     */
    public void clearAll(boolean isNotify) {
        payments.clear();
        selected.clear();
        if (isNotify)
            notifyDataSetChanged();
    }

    public void clearSelected(){
        for (Service payment : payments)
            payment.setSelected(false);
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll(){
        for (Service payment : payments)
            payment.setSelected(true);
        selected.clear();
        selected.addAll(payments);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the internal selected list from the flags on each call and returns that same
     * object. A caller holding it sees it change on later calls to this, clearAll, clearSelected
     * or selectAll.
     */
    public List<Service> getSelected(){
        selected.clear();
        for (Service payment : payments)
            if (payment.getSelected())
                selected.add(payment);
        return selected;
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so every row is built from service_list_payment.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        TextView txtDate, txtType, txtPaymentPrice;
        CheckBox chk;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtDate = itemView.findViewById(R.id.txtDate);
            txtType = itemView.findViewById(R.id.txtType);
            txtPaymentPrice = itemView.findViewById(R.id.txtPaymentPrice);
            chk = itemView.findViewById(R.id.chk);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }

    }


    /**
     * Expects "yyyy-MM-dd" before any "T". For example, "2021-03-21T10:00:00" passes 2021, 3 and
     * 21 to gregorianToPersian, and the converted parts come back joined with "/". A part that is
     * not a number throws NumberFormatException, and fewer than three parts throws
     * NoSuchElementException.
     */
    public String ConvertDate(String date) {
        String[] dateAndTime = date.split("T");
        StringTokenizer st = new StringTokenizer(dateAndTime[0], "-", false);
        int year = Integer.parseInt(st.nextToken());
        int month = Integer.parseInt(st.nextToken());
        int day = Integer.parseInt(st.nextToken());

        DateConverter dateConverter = new DateConverter();
        dateConverter.gregorianToPersian(year, month, day);
        return dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
    }
}
