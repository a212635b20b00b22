/*
 * Shows a list of ApiParam entries as editable rows, each with the parameter name, an editable
 * value and a confirm view. onCreateViewHolder and onBindViewHolder pass straight through to
 * createItemHolder and bindItem. A typed value is written back into its ApiParam only when that
 * row's confirm view is clicked. The list is kept by reference, so confirmed edits change the
 * caller's own objects.
 */
package com.ralsavex.check.debug.apitest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;

import java.util.List;

/**
 * @Description: 修改前参数适配
 */
public class EditableItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Shared with the caller and never copied; a null list gives zero rows.
     */
    private List<ApiParam> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemHolder is the only place holders are made.
        bindItem((EditViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public EditableItemAdapter(Context context, List<ApiParam> items) {
        this.context = context;
        this.items = items;
    }

    public EditViewHolder createItemHolder(ViewGroup parent, int type) {
        return new EditViewHolder(LayoutInflater.from(context).inflate(R.layout.lr, parent, false));
    }

    public void bindItem(EditViewHolder holder, int position) {
        ApiParam previousParam = items.get(position);
        holder.nameView.setText(previousParam.getName());
        // A null value is shown as empty text. The text must be set in both branches because a
        // recycled holder still shows the previous row's value.
        if (previousParam.getValue() != null) {
            holder.valueView.setText(previousParam.getValue());
        } else {
            holder.valueView.setText("");
        }
        // A new listener is set on every bind, so a recycled row saves only to the item it now
        // shows. A param whose value was null is set to "" when confirmed without typing.
        holder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousParam.setValue(holder.valueView.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three child views once per inflated row so binding does not search the tree
     * again.
     */
    class EditViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        EditText valueView;
        View confirmView;

        public EditViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.a0j);
            valueView = (EditText) itemView.findViewById(R.id.a0k);
            confirmView = itemView.findViewById(R.id.ym);
        }
    }
}
