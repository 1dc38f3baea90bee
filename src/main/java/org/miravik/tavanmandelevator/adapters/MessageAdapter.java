/*
 * Lists messages as cards showing date, title and body, each placed into its own string resource.
 * Tap and long-press handlers forward the holder's position and the card to the ClickListener set
 * through setOnItemClickListener. A row slides in from the left the first time a position beyond
 * all earlier ones is bound, and onViewDetachedFromWindow stops that slide when a row leaves the
 * screen. updateData, addItem and removeItem change the list passed to the constructor and then
 * notify the RecyclerView.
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
import org.miravik.tavanmandelevator.models.Message;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    private List<Message> messages;
    private Typeface font;
    private ClickListener clickListener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and it only grows,
     * with no reset in updateData.
     */
    private int lastPosition = -1;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        holder.clearAnimation();
    }

    /**
     * Example: first display binds positions 0 to 5, each slides in and lastPosition becomes 5;
     * scrolling back to position 2 shows no animation, and only position 6 or beyond animates
     * next.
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
        View view;
        ViewHolder viewHolder;

        view = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
        viewHolder = new MessageAdapter.ViewHolder(view, context);

        // The root is cast to ViewGroup, so the message layout's root must be one; the font is
        // applied once per created holder.
        Utilities.fontChanger((ViewGroup) view, font);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Message message = messages.get(position);

        TextView txtDate = holder.txtDate;
        TextView txtTitle = holder.txtTitle;
        TextView txtBody = holder.txtBody;

        // Each value is a format argument of its resource string, so the resource decides the
        // surrounding text.
        txtDate.setText(context.getResources().getString(R.string.notification_date, message.getDateTime()));
        txtTitle.setText(context.getResources().getString(R.string.notification_title, message.getTitle()));
        txtBody.setText(context.getResources().getString(R.string.notification_body, message.getBody()));


        // The listener field is read at tap time, so a listener set after binding still receives
        // events. The position is the holder's when the tap happens.
        holder.cardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(holder.getAdapterPosition(), view);
            }
        });

        holder.cardContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // May receive -1 (RecyclerView.NO_POSITION) if the item was removed before layout
                // caught up; returning false below leaves the long press unconsumed.
                if (clickListener != null)
                    clickListener.onItemLongClick(holder.getAdapterPosition(), view);
                return false;
            }
        });

        setAnimation(holder.itemView, position);

    }

    public void updateData(List<Message> messages) {
        // Clear then copy: passing the held list itself would empty it, so callers must hand over
        // a separate list.
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void addItem(int position, Message message) {
        // position must be within 0 to size or List.add throws before notifyItemInserted runs.
        messages.add(position, message);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        messages.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        Context context;
        TextView txtDate, txtTitle, txtBody;
        CardView cardContent;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtBody = (TextView) itemView.findViewById(R.id.txtBody);
            cardContent = (CardView) itemView.findViewById(R.id.cardContent);

        }

        public void clearAnimation() {
            itemView.clearAnimation();
        }

    }

}
