/*
 * Lists Service records as failure-report rows. Each row shows the elevator number and direction,
 * the national code, the failure cause, a short title and when the failure was announced, and once
 * the job is done, who handled it and when. The constructor loads the font asset once.
 * onCreateViewHolder inflates a row, applies that font and builds a ViewHolder that finds its
 * views once, and onBindViewHolder fills them from the Service at that position. Dates are
 * expected as a date part and a time part joined by 'T'. Taps and long presses go to an optional
 * ClickListener with the row's current adapter position.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.util.List;
import java.util.StringTokenizer;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.util.DateConverter;

public class FailureListAdapter extends RecyclerView.Adapter<FailureListAdapter.ViewHolder> {

    private Context context;
    private List<Service> services;
    private ClickListener clickListener;
    private Typeface font;
    private int lastPosition=-1;

    public FailureListAdapter(Context context, List<Service> services ) {
        this.context = context;
        this.services = services;
        // Loaded once here and reused for every inflated row, so the asset is not read again for
        // each row.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    /**
     * Can be set or replaced at any time; the row listeners read this field when a touch happens
     * and do nothing while it is null.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Clears a running slide-in when the row leaves the window, so a reused view does not carry it
     * into another position.
     */
    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Slides in a row only the first time a position above all earlier ones is bound. With
     * lastPosition at 7, binding 8 animates and sets it to 8, while rebinding 4 does nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.failure_list_item, parent, false);
            // The font is set once per inflated view, so recycled rows keep it without extra work
            // on each bind.
            Utilities.fontChanger((ViewGroup) view, font);
            return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Service service = services.get(position);
        TextView txtTitle = holder.txtTitle;
        TextView txtDueTime = holder.txtDueTime;
        TextView txtSubmitTime = holder.txtSubmitTime;
        TextView txtAgentName = holder.txtAgentName;
        TextView txtDate = holder.txtDate;
        TextView txtAnnouncementDate = holder.txtAnnouncementDate;
        TextView txtIsDone = holder.txtIsDone;
        TextView txtFailureCause = holder.txtFailureCause;
        TextView txtElevatorNumber = holder.txtElevatorNumber;
        TextView txtElevatorNationalNumber = holder.txtElevatorNationalNumber;

        String direction ="شمالی";

        // Code 1's label is also the starting value, so a code outside 1 to 4 shows that same
        // label.
        switch (service.getDirection())
        {
            case 1:
                direction="شمالی";
                break;
            case 2:
                direction="شرقی";
                break;
            case 3:
                direction="جنوبی";
                break;
            case 4:
                direction="غربی";
                break;

        }

        // Each line is built from a string resource prefix plus the Service value; the failure
        // cause goes in as a format argument of R.string.failureCause.
        txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + service.getElevatorNumber()+ " " + direction);
        txtElevatorNationalNumber.setText(context.getResources().getString(R.string.elevator_national_number)+" "+service.getElevatorCode());
        txtFailureCause.setText(context.getResources().getString(R.string.failureCause, service.getFailureDescription()));

        // A null date marks the service as not done. Both branches set visibility because a
        // recycled row may still show views from the other state.
        if (service.getDate() == null){
            txtAgentName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtDueTime.setVisibility(View.GONE);
            txtIsDone.setTextColor(context.getResources().getColor(R.color.colorRed));
            txtIsDone.setText("انجام نشده");
        }else{
            txtAgentName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtDueTime.setVisibility(View.VISIBLE);
            txtAgentName.setText(context.getResources().getString(R.string.agentName, service.getAgent()));
            txtDate.setText(context.getResources().getString(R.string.doneDate, ConvertDate(service.getDate())));
            // The time shown is the first 8 characters after 'T'. If that part is '13:07:45.120',
            // the text is '13:07:45'. A date with no 'T', or fewer than 8 characters after it,
            // makes this throw.
            String[] dateAndTime = service.getDate().split("T");
            txtDueTime.setText(context.getResources().getString(R.string.doneTime, dateAndTime[1].substring(0, 8)));
            txtIsDone.setTextColor(context.getResources().getColor(R.color.colorGreen));
            txtIsDone.setText("انجام شده");
        }

        // A null, empty or literal "null" description gets a fixed placeholder title. The null
        // check comes first so that equals is never called on null.
        if (service.getFailureDescription() == null || service.getFailureDescription().equals("") || service.getFailureDescription().equals("null"))
            txtTitle.setText("بدون عنوان");
        else {
            // Titles are cut to their first 10 characters. A 25-character description shows
            // characters 0 to 9, and one of 10 or fewer is shown whole.
            if (service.getFailureDescription().length() > 10)
                txtTitle.setText(service.getFailureDescription().substring(0, 10));
            else
                txtTitle.setText(service.getFailureDescription());
        }


        // The announcement date is split the same way as the done date. It must be non-null and
        // contain 'T' followed by at least 8 characters.
        String[] announcementDateAndTime = service.getAnnouncementDate().split("T");
        txtSubmitTime.setText(context.getResources().getString(R.string.submitTimeFail, announcementDateAndTime[1].substring(0, 8)));
        txtAnnouncementDate.setText(context.getResources().getString(R.string.announcementDateFail, ConvertDate(service.getAnnouncementDate())));

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });

        holder.button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null)
                    clickListener.onItemLongClick(holder.getAdapterPosition(), v);
                // Returning false marks the long press as not consumed.
                return false;
            }
        });

        setAnimation(holder.itemView, position);
    }



    /**
     * Empties and refills the list given to the constructor, then rebinds all rows. lastPosition
     * is kept, so only rows beyond the earlier maximum slide in.
     */
    public void updateData(List<Service> newServices) {
        services.clear();
        services.addAll(newServices);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size; only the new row is announced to
     * RecyclerView.
     */
    public void addItem(int position, Service service) {
        services.add(position, service);
        notifyItemInserted(position);
    }

    /**
     * position must be below the current size; the rows after it move up by one.
     */
    public void removeItem(int position) {
        services.remove(position);
        notifyItemRemoved(position);


    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Takes the part before 'T' and splits it on '-' into year, month and day, in that order.
     * These go to DateConverter.gregorianToPersian, and its getYear, getMonth and getDay are
     * joined with '/'. Each of the three fields must parse as an int, or parseInt throws. Fewer
     * than three fields makes nextToken throw.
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

    /**
     * Every row uses the same layout, so onCreateViewHolder does not read its viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    //****************************************** ViewHolder Class ***************************************************
    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        MaterialRippleLinearLayout button;
        TextView txtTitle, txtDueTime, txtSubmitTime, txtAgentName, txtDate, txtAnnouncementDate, txtIsDone,
                txtFailureCause, txtElevatorNumber,txtElevatorNationalNumber;


        /**
         * Looks up every child view once. Binding writes to these fields directly, so each id has
         * to exist in failure_list_item.
         */
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            button = (MaterialRippleLinearLayout) itemView.findViewById(R.id.btnListItem);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtFailureCause = (TextView) itemView.findViewById(R.id.txt_failureDes);
            txtDueTime = (TextView) itemView.findViewById(R.id.txtDueTime);
            txtSubmitTime = (TextView) itemView.findViewById(R.id.txtSubmitTime);
            txtAgentName = (TextView) itemView.findViewById(R.id.txtAgentName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtAnnouncementDate = (TextView) itemView.findViewById(R.id.txtAnnouncementDate);
            txtIsDone = (TextView) itemView.findViewById(R.id.txtIsDone);
            txtElevatorNumber = (TextView) itemView.findViewById(R.id.txtElevatorNumber);
            txtElevatorNationalNumber = (TextView) itemView.findViewById(R.id.txtElevatorNationalNumber);

        }


        public void clearAnimation() {
            itemView.clearAnimation();
        }
    }
}
