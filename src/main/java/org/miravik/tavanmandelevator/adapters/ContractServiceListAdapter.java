/*
 * Shows Service records as card rows with a converted date, a contract name and a computed amount
 * due, and forwards card clicks and long clicks to an optional ClickListener. For each row,
 * onBindViewHolder converts the date with ConvertDate. It then combines the contract's service
 * price and its percentage adjustments with the parts, the service's own fee, its discount and its
 * traffic charge, and formats the total with digit grouping. Slide-in animation follows
 * lastPosition. updateData, addItem and removeItem edit the caller's list before notifying.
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
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.models.ServiceParts;
import org.miravik.tavanmandelevator.util.DateConverter;

public class ContractServiceListAdapter extends RecyclerView.Adapter<ContractServiceListAdapter.ViewHolder> {
    private List<Service> services;
    private Context context;
    private ClickListener clickListener;

    private Typeface font;
    private int lastPosition = -1;

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public ContractServiceListAdapter(Context context, List<Service> services) {
        this.context = context;
        this.services = services;

        this.font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * A row animates only when its position exceeds every position bound before; lastPosition
     * never moves back down.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate custom layout
        View contactView = LayoutInflater.from(context).inflate(R.layout.service_payment_list_item, parent, false);
        // The row layout's root must be a ViewGroup for this cast to succeed.
        Utilities.fontChanger((ViewGroup) contactView, font);

        // Return a new holder instance
        return new ViewHolder(contactView, context);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Service service = services.get(position);


        TextView txtDate = holder.txtDate;
        TextView txtPaymentName = holder.txtPaymentName;
        TextView txtPrice = holder.txtPrice;
        TextView txtNumber = holder.txtPaymentNumber;
        // The pattern groups digits in threes, so 1234567 prints as 1,234,567; the grouping
        // character follows the default locale.
        DecimalFormat df = new DecimalFormat("#,###,###,###");

        // convert date
        txtDate.setText(context.getResources().getString(R.string.payment_went_date, ConvertDate(service.getDate())));

        // This list shows no payment number, so that line is hidden on every bind.
        txtNumber.setVisibility(View.GONE);

        int total = 0;
        int ojrat = service.getContractDetail().getServicePrice();
        int totalOjrat;
        // Integer arithmetic: each percentage term multiplies first, then divides by 100 and
        // truncates on its own. Example: price 1000 with additional 9, niceWork 5 and insurance 7
        // gives 1000 + 90 - 50 - 70 = 970.
        totalOjrat = ojrat +
                ojrat * service.getContractDetail().getContractService().getAdditionalPercent() / 100 -
                ojrat * service.getContractDetail().getContractService().getNiceWork() / 100 -
                ojrat * service.getContractDetail().getContractService().getInsurancePercent() / 100;

        int totalParts = 0;
        // total is reused as scratch for each part's price times quantity; only totalParts keeps
        // the sum. Example: parts of 200 x 3 and 50 x 2 give totalParts 700.
        for (ServiceParts part : service.getServiceParts()) {
            total = part.getPrice() * part.getQuantity();
            totalParts += total;
        }
        // This is parts plus the service's own fee minus its discount, kept apart from the
        // contract service price in totalOjrat.
        int totalAll = totalParts + service.getOjrat() - service.getDiscount();
        // Official services also get the contract's additional percent on this sum. Example:
        // totalAll 800 with 9 percent becomes 800 + 72 = 872.
        if (service.getOfficial() == true)
            totalAll = totalAll + totalAll * service.getContractDetail().getContractService().getAdditionalPercent() / 100;
        // The amount due is the adjusted service price plus the sum above plus traffic. Example:
        // 970 + 872 + 100 = 1942, shown as 1,942.
        total = totalOjrat + totalAll + service.getTraffic();
        txtPrice.setText(context.getResources().getString(R.string.payment_should_pay, df.format(total)));
        // The name format takes the contract service name, then its contract number.
        txtPaymentName.setText(context.getResources().getString(R.string.payment_name1,
                service.getContractDetail().getContractService().getName(),
                service.getContractDetail().getContractService().getContractNumber()));

        // Both handlers read the listener and the holder's current position at click time, and
        // they do nothing while no listener is set.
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

        setAnimation(holder.itemView, position);

    }

    public void updateData(List<Service> newServices) {
        services.clear();
        services.addAll(newServices);
        notifyDataSetChanged();
    }

    public void addItem(int position, Service service) {
        services.add(position, service);
        // position must lie between 0 and the current size inclusive, or List.add throws before
        // the notification.
        notifyItemInserted(position);

    }

    public void removeItem(int position) {
        services.remove(position);
        // The list shrinks before the notification, so getItemCount already reflects the removal.
        notifyItemRemoved(position);
    }


    @Override
    public int getItemViewType(int position) {
        return 1;    //Here you can do conditions based on position
    }


    @Override
    public int getItemCount() {
        return services.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice;
        TextView txtDate;
        TextView txtPaymentName;
        TextView txtPaymentNumber;
        Context context;
        CardView cardContent;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtDate = itemView.findViewById(R.id.txtDate);
            txtPaymentName = itemView.findViewById(R.id.txtPaymentName);
            txtPaymentNumber = itemView.findViewById(R.id.txtPaymentNumber);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            cardContent = itemView.findViewById(R.id.cardContent);
        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }

    /**
     * Expects year-month-day, optionally followed by T and a time. Only the part before the first
     * T is kept and split on '-'. A missing part makes nextToken throw NoSuchElementException, and
     * a non-numeric part makes parseInt throw NumberFormatException. Returns the converter's year,
     * month and day joined with '/'.
     */
    public String ConvertDate(String date) {
        String[] dateAndTime = date.split("T");

        DateConverter dateConverter = new DateConverter();
        StringTokenizer st = new StringTokenizer(dateAndTime[0], "-", false);
        int year = Integer.parseInt(st.nextToken());
        int month = Integer.parseInt(st.nextToken());
        int day = Integer.parseInt(st.nextToken());
        // The converter's getters are read after this call, so the conversion must run before the
        // result string is built.
        dateConverter.gregorianToPersian(year, month, day);
        return dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
    }
}
