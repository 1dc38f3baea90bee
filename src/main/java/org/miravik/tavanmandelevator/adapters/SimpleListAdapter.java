/*
 * Lists plain strings in simple_list_item rows and reports taps on each row's button to a
 * ClickListener. The list passed in is kept by reference, so addItem and removeItem change the
 * caller's list and then tell the RecyclerView which row changed. With no listener set, taps do
 * nothing.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.MaterialRippleLinearLayout;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.interfaces.ClickListener;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.ViewHolder> {

    private Context context;
    private ClickListener clickListener;
    private List<String> list;
    private View contactView;

    public void setOnItemClickListener(final ClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    public SimpleListAdapter(Context context, List<String> items) {
        this.context = context;
        list = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        contactView = LayoutInflater.from(context).inflate(R.layout.simple_list_item,
                viewGroup, false);
        return new ViewHolder(contactView, context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Utilities.fontChanger((ViewGroup) contactView, Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf"));

        holder.txtItemName.setText(list.get(position));

        // The click reports the button view rather than the row, along with the holder's position
        // when the click happens.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays right
                // after rows are inserted or removed above this one.
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), holder.btn);
                }
            }
        });

    }


    // Method to add an item at a specified position.
    public void addItem(int position, String item) {
        // The position may be from 0 up to and including size. Outside that range List.add throws
        // IndexOutOfBoundsException, and no notification is sent.
        list.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        // The position must be from 0 to size − 1; otherwise List.remove throws before
        // notifyItemRemoved runs, and the view is left as it was.
        list.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type, so every row is inflated from simple_list_item.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        MaterialRippleLinearLayout btn;
        TextView txtItemName;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            btn = itemView.findViewById(R.id.btnItem);
            txtItemName = itemView.findViewById(R.id.txtItemName);
        }

    }

}
