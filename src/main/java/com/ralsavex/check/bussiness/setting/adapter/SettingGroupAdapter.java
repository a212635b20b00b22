/*
 * Builds the settings screen as a column of card-like groups inside a caller-supplied
 * LinearLayout, without reusing views. notifyDataSetChanged clears that layout and then, for each
 * group, creates a vertical layout, binds it and appends it. Binding passes the group's item list
 * to a nested SettingItemAdapter whose container is that same layout, so the rows it builds go
 * inside their group's card.
 */
package com.ralsavex.check.bussiness.setting.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.mine.adapter.MineBaseAdapter;
import com.ralsavex.check.bussiness.maintab.mine.holder.MineBaseViewHolder;
import com.ralsavex.check.bussiness.setting.model.SettingGroupVo;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.util.device.AppUtils;

public class SettingGroupAdapter extends MineBaseAdapter<SettingGroupVo, SettingGroupAdapter.GroupViewHolder> {

    /**
     * Space above each group: 12dp, converted to pixels once when the class loads.
     */
    private static final int groupMargin = AppUtils.getDimensionProvider().dp2px(12.0f);

    public static class GroupViewHolder extends MineBaseViewHolder {

        /**
         * Each holder gets its own item adapter, built with the holder's layout as its container,
         * so itemView must be a ViewGroup.
         */
        private SettingItemAdapter adapter;

        public GroupViewHolder(View itemView) {
            super(itemView);
            adapter = new SettingItemAdapter((ViewGroup) itemView);
        }
    }

    private LinearLayout container;

    public SettingGroupAdapter(LinearLayout container) {
        this.container = container;
    }

    public GroupViewHolder createViewHolder(final int position, ViewGroup parent) {
        ZZLinearLayout layout = new ZZLinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = groupMargin;
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.drawable.dq);
        return new GroupViewHolder(layout);
    }

    public void bindViewHolder(int position, GroupViewHolder holder) {
        SettingGroupVo vo = items.get(position);
        // A null group entry is skipped, which leaves its card with a background but no rows.
        if (vo != null) {
            holder.adapter.replaceItems(vo.getItemList());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Every call discards all existing group views and rebuilds them from items, so nothing
        // from a previous pass survives.
        container.removeAllViews();
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            GroupViewHolder holder = createViewHolder(i, container);
            bindViewHolder(i, holder);
            container.addView(holder.itemView);
        }
    }
}
