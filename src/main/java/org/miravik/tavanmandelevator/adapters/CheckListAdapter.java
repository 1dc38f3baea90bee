/*
 * Shows AnswerModel entries as checklist rows in a RecyclerView. Each row's views are looked up
 * once in ViewHolder, and onBindViewHolder fills them from the model at that position. The
 * isDescription flag is fixed at construction and picks one of two modes. With it, the description
 * panel and the OK/fault checkboxes show the recorded answer. Without it, only the isChecked box
 * can appear, and only for items marked checked.
 */
package org.miravik.tavanmandelevator.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.AnswerModel;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.ViewHolder> {
    /**
     * The adapter keeps the caller's list reference and reads rows from it directly on every bind
     * and count.
     */
    private List<AnswerModel> answerModels;
    private Context context;
    private Typeface font;
    /**
     * There is no setter, and onBindViewHolder reads this for every row, so switching mode means
     * building a new adapter.
     */
    private boolean isDescription;

    public Context getContext() {
        return context;
    }

    public CheckListAdapter(Context context, List<AnswerModel> answerModels, boolean isDescription) {
        this.context = context;
        this.answerModels = answerModels;
        this.isDescription = isDescription;
        // The typeface is loaded from assets once per adapter and then applied to each inflated
        // row, so it is not reloaded per row.
        this.font = Typeface.createFromAsset(context.getAssets(), "fonts/Far_Yekan.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate custom layout
        View contactView = LayoutInflater.from(context).inflate(R.layout.layout_checklist_content, parent, false);
        // The inflated root is cast to ViewGroup for fontChanger, so the row layout's root must be
        // a ViewGroup or the cast throws ClassCastException.
        Utilities.fontChanger((ViewGroup) contactView, font);

        // Return a new holder instance
        return new ViewHolder(contactView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AnswerModel answerModel = answerModels.get(position);
        if (isDescription) {
            holder.layDesc.setVisibility(View.VISIBLE);
            // A null description is replaced by an empty string so a recycled row does not keep
            // the previous item's text.
            if (answerModel.getDescription() != null)
                holder.txtDescription.setText(answerModel.getDescription());
            else
                holder.txtDescription.setText("");
            // isCorrect() is a nullable Boolean, so it is null-checked before being unboxed.
            // When it is set, chkFault is the inverse of chkOk.
            if (answerModel.isCorrect() != null) {
                holder.chkOk.setChecked(answerModel.isCorrect());
                holder. chkFault.setChecked(!answerModel.isCorrect());

            } else {
                // With no answer recorded, both boxes are cleared and isChecked is hidden.
                holder.chkOk.setChecked(false);
                holder.chkFault.setChecked(false);
                holder.isChecked.setVisibility(View.INVISIBLE);
                holder.isChecked.setVisibility(View.INVISIBLE);
            }


        }


        if (answerModel.getContent() != null)
            holder.txtCheckListContent.setText(answerModel.getContent());

        // isItemChecked() is a nullable Boolean, so the null test must come before unboxing. The
        // box is shown only outside description mode: an item with isItemChecked true in
        // description mode still ends up INVISIBLE.
        if (answerModel.isItemChecked() != null && answerModel.isItemChecked() && !isDescription) {
            holder.isChecked.setVisibility(View.VISIBLE);
            holder.isChecked.setChecked(true);
        } else {
            // Every other case hides the box explicitly, which also resets a recycled row that had
            // shown it.
            holder.isChecked.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so the viewType passed to onCreateViewHolder is
        // never used to pick a layout.
        return 1;    //Here you can do conditions based on position
    }


    @Override
    public int getItemCount() {
        return answerModels.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCheckListContent, txtDescription;
        private CheckBox isChecked, chkOk, chkFault;
        private LinearLayout layDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCheckListContent = itemView.findViewById(R.id.txtCheckListContent);
            txtDescription = itemView.findViewById(R.id.txtCheckListDescription);
            chkOk = itemView.findViewById(R.id.chkStatusOk);
            chkFault = itemView.findViewById(R.id.chkStatusFault);
            isChecked = itemView.findViewById(R.id.chkIsCheck);
            layDesc = itemView.findViewById(R.id.layDesc);

        }


    }
}
