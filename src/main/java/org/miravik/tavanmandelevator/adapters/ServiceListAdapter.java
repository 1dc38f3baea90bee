/*
 * Fills a RecyclerView with one row per Service, reading from the list passed to the constructor,
 * and reports taps and long presses on the row's ripple layout through an optional ClickListener.
 * Rows are inflated and given the font loaded once in the constructor, and ViewHolder caches their
 * views. onBindViewHolder writes the elevator number with a direction label, the national code and
 * the announcement date. Depending on whether the service has a date, it also shows either the
 * completion time, agent and date or the next follow-up. ConvertDate turns the date strings into
 * year/month/day text, and lastPosition makes each row slide in only the first time a lower
 * position is reached.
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
import java.util.StringTokenizer;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.util.DateConverter;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    /**
     * This is the same list object given to the constructor, so updateData, addItem and removeItem
     * change the caller's list as well.
     */
    private List<Service> services;
    private Context context;
    private Typeface font;
    /**
     * Null until setOnItemClickListener is called. The row listeners skip the callback while it is
     * null.
     */
    private ClickListener clickListener;
    /**
     * Highest position animated so far. At -1, the first bind of position 0 animates. It is never
     * reset, even by updateData.
     */
    private int lastPosition = -1;

    /**
     * Constructor for this class.
     */
    public ServiceListAdapter(Context context, List<Service> services) {
        this.context = context;
        this.services = services;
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
        // Stops a slide still in progress when the row scrolls away, so a reused view does not
        // carry the old animation into its next position.
        holder.clearAnimation();
    }

    /**
     * Example: after positions 0 to 4 have been bound, lastPosition is 4. Rebinding 2 while
     * scrolling up leaves it still, and binding 5 animates and moves it to 5.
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
    public ServiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, hence false. The row root must be a ViewGroup for
        // the cast on the next line.
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.service_list_item, parent, false);
        Utilities.fontChanger((ViewGroup) itemView, font);
        return new ServiceListAdapter.ViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(final ServiceListAdapter.ViewHolder holder, final int position) {
        final Service service = services.get(position);

        // A missing follow-up is shown as "-". followUp is used only in the not-done branch below.
        String followUp;
        if (service.getFollowUp() != null) {
            followUp = service.getFollowUp();
        } else {
            followUp = "-";
        }
        TextView txtDueTime = holder.txtDueTime;
        TextView txtAgentName = holder.txtAgentName;
        TextView txtDate = holder.txtDate;
        TextView txtAnnouncementDate = holder.txtAnnouncementDate;
        TextView txtFollowUp = holder.txtFollowUp;
        TextView txtIsDone = holder.txtIsDone;
        TextView txtElevatorNumber = holder.txtElevatorNumber;
        TextView txtElevatorNationalNumber = holder.txtElevatorNationalNumber;

        // Direction codes 1 to 4 choose one of four fixed labels. Any other code keeps the initial
        // label, which is the same as code 1's.
        String direction = "شمالی";
        switch (service.getDirection()) {
            case 1:
                direction = "شمالی";
                break;
            case 2:
                direction = "شرقی";
                break;
            case 3:
                direction = "جنوبی";
                break;
            case 4:
                direction = "غربی";
                break;
        }
        // With no elevator number, the direction is left out and "-" is shown instead.
        if (service.getElevatorNumber() == null) {
            txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + " -");
        } else {
            txtElevatorNumber.setText(context.getResources().getString(R.string.elevator_number) + service.getElevatorNumber() + " " + direction);
        }
        if (service.getElevatorCode() == null) {
            txtElevatorNationalNumber.setText(context.getResources().getString(R.string.elevator_national_number) + " -");
        } else {
            txtElevatorNationalNumber.setText(context.getResources().getString(R.string.elevator_national_number) + " " + service.getElevatorCode());
        }
        // A null service date marks the service as not done: completion time, agent and date are
        // hidden, the follow-up line is shown and the status is red. Otherwise the reverse
        // applies, with a green status. Both branches set every visibility, so a recycled row
        // never keeps the previous service's layout.
        if (service.getDate() == null) {
            txtAgentName.setVisibility(View.GONE);
            txtDate.setVisibility(View.GONE);
            txtDueTime.setVisibility(View.GONE);
            txtFollowUp.setVisibility(View.VISIBLE);

            txtIsDone.setTextColor(context.getResources().getColor(R.color.colorRed));
            txtIsDone.setText("انجام نشده");
            txtFollowUp.setText(context.getResources().getString(R.string.next_followUp_this_service, followUp));
        } else {
            txtFollowUp.setVisibility(View.GONE);
            txtAgentName.setVisibility(View.VISIBLE);
            txtDate.setVisibility(View.VISIBLE);
            txtDueTime.setVisibility(View.VISIBLE);

            // The time is the first eight characters after "T", so "2021-03-21T14:05:30.123" gives
            // 14:05:30. A date with no "T", or with fewer than eight characters after it, throws
            // here.
            String[] dateAndTime = service.getDate().split("T");
            txtDueTime.setText(context.getResources().getString(R.string.doneTime, dateAndTime[1].substring(0, 8)));
            txtAgentName.setText(context.getResources().getString(R.string.agentName, service.getAgent()));
            txtDate.setText(context.getResources().getString(R.string.doneDate, ConvertDate(service.getDate())));

            txtIsDone.setTextColor(context.getResources().getColor(R.color.colorGreen));
            txtIsDone.setText("انجام شده");
        }
        // This runs for every row, so the announcement date must always be present in a form
        // ConvertDate can parse.
        txtAnnouncementDate.setText(context.getResources().getString(R.string.announcementDate, ConvertDate(service.getAnnouncementDate())));

        // The position comes from the holder at click time, so rows shifted by later inserts or
        // removals report their current index.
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
                if (clickListener != null) {
                    clickListener.onItemLongClick(holder.getAdapterPosition(), v);
                }
                // Returning false leaves the long press unconsumed, so a normal click may still
                // follow when the touch ends.
                return false;
            }
        });

        //Here you can set the animation.
        setAnimation(holder.itemView, position);
    }

    /**
     * Clears and refills the list object the adapter shares with its caller. Passing that same
     * object empties it before the copy, leaving no rows.
     */
    public void updateData(List<Service> newServices) {
        services.clear();
        services.addAll(newServices);
        notifyDataSetChanged();
    }

    /**
     * position may range from 0 to the list size; only that row is announced as inserted.
     */
    public void addItem(int position, Service service) {
        services.add(position, service);
        notifyItemInserted(position);
    }

    /**
     * Removes by index with the int overload of List.remove; the index must be below the list
     * size.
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
     * Takes the text before "T", splits it on "-" and hands year, month and day to DateConverter,
     * then joins the converter's results with slashes. For "2020-12-01T08:00:00" the converter
     * receives 2020, 12 and 1. Null, missing parts or non-numeric parts throw.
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
     * Finds each view once per inflated row, so repeated binds of a recycled row reuse these
     * references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialRippleLinearLayout button;
        TextView txtDueTime;
        TextView txtAgentName;
        TextView txtDate;
        TextView txtAnnouncementDate;
        TextView txtFollowUp;
        TextView txtIsDone;
        TextView txtElevatorNumber;
        TextView txtElevatorNationalNumber;

        Context context;

        /**
         * Constructor for this class.
         */
        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            button = (MaterialRippleLinearLayout) itemView.findViewById(R.id.btnListItem);
            txtDueTime = (TextView) itemView.findViewById(R.id.txtDueTime);
            txtAgentName = (TextView) itemView.findViewById(R.id.txtAgentName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtFollowUp = (TextView) itemView.findViewById(R.id.txtNextFollowUpOfThisService_service_item);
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
