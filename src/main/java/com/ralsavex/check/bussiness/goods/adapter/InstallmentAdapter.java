/*
 * Lays installment options out as plain child views of a container ViewGroup instead of through a
 * RecyclerView. The overridden notifyDataSetChanged clears the container and rebuilds it, creating
 * and binding one row per item from the inherited items list. A 0.5dp divider goes before every
 * row except the first. Each row shows the option's title in an extra-bold typeface and its
 * description.
 */
package com.ralsavex.check.bussiness.goods.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.goods.model.InstallmentResp;
import com.ralsavex.check.bussiness.maintab.mine.adapter.MineBaseAdapter;
import com.ralsavex.check.bussiness.maintab.mine.holder.MineBaseViewHolder;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

/**
 * 描述：分期付款列表适配器
 */
public class InstallmentAdapter extends MineBaseAdapter<InstallmentResp.InstalmentConf, InstallmentAdapter.InstallmentViewHolder> {

    /**
     * Divider thickness, converted from 0.5dp once when the class loads.
     */
    private static final int dividerHeight = AppUtils.getDimensionProvider().dp2px(0.5f);

    private ViewGroup mContainer;

    public InstallmentAdapter(ViewGroup container) {
        this.mContainer = container;
    }

    /**
     * Argument order is (viewType, parent); notifyDataSetChanged passes the row index as the
     * viewType.
     */
    public InstallmentViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // The row is inflated without attaching it, because notifyDataSetChanged adds it itself
        // after any divider.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.l2, parent, false);
        return new InstallmentViewHolder(v);
    }

    public void bindViewHolder(int position, InstallmentViewHolder instalmentViewHolder) {
        InstallmentResp.InstalmentConf model = items.get(position);
        instalmentViewHolder.titleText.setText(model.getInstalmentText());
        instalmentViewHolder.descText.setText(model.getInstalmentDesc());
    }

    @Override
    public void notifyDataSetChanged() {
        // All old children are removed first, so calling this again does not stack duplicate rows.
        mContainer.removeAllViews();
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            InstallmentViewHolder instalmentViewHolder = createViewHolder(i, mContainer);
            bindViewHolder(i, instalmentViewHolder);
            // With 3 items the container gets row, divider, row, divider, row: 5 children and no
            // divider at either end.
            if (i != 0) {
                View v = new View(mContainer.getContext());
                // The divider uses LinearLayout params, matching the parent's width at
                // dividerHeight tall.
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
                v.setBackgroundResource(R.color.eo);
                mContainer.addView(v);
            }
            mContainer.addView(instalmentViewHolder.itemView);
        }

    }

    public static class InstallmentViewHolder extends MineBaseViewHolder {

        private ZZTextView titleText, descText;

        public InstallmentViewHolder(View itemView) {
            super(itemView);
            titleText = (ZZTextView) itemView.findViewById(R.id.sh);
            descText = (ZZTextView) itemView.findViewById(R.id.sg);
            TypefaceUtils.applyExtraBoldTypeface(titleText);
        }
    }
}
