/*
 * Lists JsonCheckItem entries as numbered checkboxes in which checking one clears every other.
 * Selection state lives in the shared array, which is changed in place. The caller's
 * OnSelectListener is told only when an item becomes checked, never when one is unchecked.
 */
package com.ralsavex.check.debug.apitest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsavex.check.R;

/**
 * @Description: 单选json节点适配
 */
public class SingleChoiceAdapter extends RecyclerView.Adapter {
    private OnSelectListener listener;
    private Context context;
    private JsonCheckItem[] items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CheckViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SingleChoiceAdapter(Context context, JsonCheckItem[] items, OnSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public CheckViewHolder createItemHolder(ViewGroup parent, int type) {
        return new CheckViewHolder(LayoutInflater.from(context).inflate(R.layout.mj, parent, false));
    }

    public void bindItem(CheckViewHolder holder, int position) {
        final JsonCheckItem item = items[position];
        // Numbers start at 1, so position 0 shows "1".
        holder.indexView.setText(String.valueOf(position + 1));
        // The old listener is removed before restoring the check state. Otherwise, setting the
        // state on a recycled row would run the previous item's listener and change the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int index = 0; index < items.length; index++) {
                        JsonCheckItem oldItem = items[index];
                        if (oldItem.isChecked()) {
                            oldItem.setChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                }
                // Set after the loop so the loop cannot undo it. Unchecking a box only clears this
                // item.
                item.setChecked(isChecked);
                if (isChecked) {
                    listener.onSelected();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows.
        return items == null ? 0 : items.length;
    }

    class CheckViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        CheckBox checkBox;

        public CheckViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.e9);
            checkBox = (CheckBox) itemView.findViewById(R.id.e8);
        }
    }

    public interface OnSelectListener {
        void onSelected();
    }
}
