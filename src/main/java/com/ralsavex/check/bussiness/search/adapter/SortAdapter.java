/*
 * Lists sort options from a layout row holding a name and a check mark. It highlights the option
 * whose type matches the current sort model. setCurrSortModel stores the choice and refreshes
 * every row. Binding compares types, so a different instance with the same type still counts as
 * selected. With no current model, no row is marked.
 */
package com.ralsavex.check.bussiness.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.search.vo.SearchSortModel;
import com.ralsavex.util.device.AppUtils;

public class SortAdapter extends BaseRecyclerAdapter<SearchSortModel, RecyclerView.ViewHolder> {
    /**
     * Non-static inner class, so each holder also keeps a reference to its enclosing adapter.
     */
    public class SortViewHolder extends ItemClickViewHolder {
        private TextView nameView;
        private ImageView checkView;

        public SortViewHolder(SortAdapter parent, @NonNull View itemView) {
            super(parent, itemView);
            nameView = itemView.findViewById(R.id.a8i);
            checkView = itemView.findViewById(R.id.a8h);
        }
    }

    private SearchSortModel currSortModel;

    public void setCurrSortModel(SearchSortModel currSortModel) {
        this.currSortModel = currSortModel;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.mi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SortViewHolder viewHolder = (SortViewHolder) holder;
        bindViewHolder(viewHolder, position);
    }

    public void bindViewHolder(@NonNull SortViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // sortModel is used straight away, so an item must exist at this position.
        SearchSortModel sortModel = AppUtils.getCollectionUtils().getItem(data, position);
        holder.nameView.setText(sortModel.getName());
        // The selected state and the check mark below use the same type test; for example, with
        // current type 2 only rows of type 2 are selected and checked.
        holder.nameView.setSelected(currSortModel != null && sortModel.getType() == currSortModel.getType());
        // INVISIBLE rather than GONE keeps the mark's space, so names do not shift when the choice
        // changes.
        holder.checkView.setVisibility(currSortModel == null || sortModel.getType() != currSortModel.getType() ? View.INVISIBLE : View.VISIBLE);
    }
}
