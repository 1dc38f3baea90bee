/*
 * Lists File objects in a RecyclerView, one row per file showing its name. The adapter passes its
 * click listener to each ViewHolder when the holder is created. bindData then attaches a click
 * handler that reports the file's name, not its position or path, to that listener.
 */
package org.miravik.tavanmandelevator.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.util.ClickListenerItemContractFile;

public class ContractFilesAdapter extends RecyclerView.Adapter<ContractFilesAdapter.ContractFilesViewHolder> {

    /**
     * The empty list here is replaced by the constructor argument, so the adapter reads the
     * caller's list from then on.
     */
    private List<File> files = new ArrayList<>();
    private ClickListenerItemContractFile clickListenerItemContractFile;

    public ContractFilesAdapter(List<File> files, ClickListenerItemContractFile clickListenerItemContractFile) {
        this.files = files;
        this.clickListenerItemContractFile = clickListenerItemContractFile;
    }

    @Override
    public ContractFilesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_contract_files, parent, false);
        return new ContractFilesViewHolder(view, clickListenerItemContractFile);
    }

    @Override
    public void onBindViewHolder(ContractFilesViewHolder holder, int position) {
        holder.bindData(files.get(position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class ContractFilesViewHolder extends RecyclerView.ViewHolder {
        private ClickListenerItemContractFile clickListenerItemContractFile;

        public ContractFilesViewHolder(View itemView, ClickListenerItemContractFile clickListenerItemContractFile) {
            super(itemView);
            this.clickListenerItemContractFile = clickListenerItemContractFile;
        }

        /**
         * Looks up the row's views on every bind instead of caching them in the holder. The icon
         * view is found but not changed, so it keeps whatever the layout defines.
         */
        private void bindData(File file) {
            TextView txtNameFile = itemView.findViewById(R.id.tvItemContractFilesNameFile);
            ImageView imgIconFile = itemView.findViewById(R.id.imgItemContractFilesIcon);

            txtNameFile.setText(file.getName());

            // The lambda captures the File from this bind, so a recycled row reports the file it
            // currently shows.
            itemView.setOnClickListener(view -> {
                clickListenerItemContractFile.onClickItem(file.getName());
            });
        }
    }

}
