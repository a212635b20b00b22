/*
 * Renders summary rows for cart goods. Each row shows the picture, title and product number, and a
 * flexbox of chips reading "formatSize x count" for every size with a positive count, sorted by
 * size text. The size area is hidden when the spu has no sizes in DepositCart, which is only read
 * here and never written. A tap on a row's choose-size view goes to one adapter-wide
 * ItemClickListener with the row position taken from the item view's tag.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 寄存货物摘要适配器
 *
 */
public class GoodsSummaryAdapter extends BaseRecyclerAdapter<NOCGoods, RecyclerView.ViewHolder> {

    /**
     * Set through setChooseSizeClickListener; the holder reads it through getChooseSizeClickListener
     * when the choose-size button is tapped.
     */
    private ItemClickListener chooseSizeClickListener;

    /**
     * Chip height in pixels, worked out once per adapter.
     */
    private final int dp26 = AppUtils.getDimensionProvider().dp2px(26F);
    /**
     * Left and right padding inside each chip.
     */
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12F);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateHolder, so the cast to GoodsSummaryHolder holds.
        bindSummary((GoodsSummaryHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ItemClickListener getChooseSizeClickListener() {
        return chooseSizeClickListener;
    }

    public void setChooseSizeClickListener(ItemClickListener chooseSizeClickListener) {
        this.chooseSizeClickListener = chooseSizeClickListener;
    }

    @NonNull
    public GoodsSummaryHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsSummaryHolder(this
                , LayoutInflater.from(parent.getContext()).inflate(R.layout.lm, parent, false));
    }

    public void bindSummary(@NonNull GoodsSummaryHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        NOCGoods goods = AppUtils.getCollectionUtils().getItem(data, position);

        if (goods != null) {
            holder.productImage.setImageURI(ImageUrlUtils.getImageUrl(goods.getProductPic()
                    , AppUtils.getDimensionProvider().dp2px(73F)));
            holder.titleText.setText(goods.getProductTitle());
            holder.productNoText.setText(String.format("货号：%s", goods.getProductNO()));
        }

        // Copied only to test whether any sizes exist; null goods also hides the size area, while
        // the product fields keep their old values.
        Map<String, DepositCart.SizeDeposit> sizeDeposits = goods == null ? null
                : DepositCart.getInstance().copySizesBySpu(goods.getSpuId());
        if (sizeDeposits == null || sizeDeposits.isEmpty()) {
            holder.summaryContainer.setVisibility(View.GONE);
            holder.sizeFlexbox.setVisibility(View.GONE);
            return;
        }

        // Both views must be made visible again, because a recycled holder may have been hidden on
        // an earlier bind.
        holder.summaryContainer.setVisibility(View.VISIBLE);
        holder.sizeFlexbox.setVisibility(View.VISIBLE);
        // Old chips are cleared, or a recycled row would keep chips from the previous goods.
        holder.sizeFlexbox.removeAllViews();

        List<DepositCart.SizeDeposit> sortedSizes = DepositCart.getInstance().getSortedSizes(goods.getSpuId());
        for (DepositCart.SizeDeposit sizeDeposit:
                sortedSizes) {
            // If every stored count is 0 or less, the area stays visible with no chips.
            if (sizeDeposit == null || sizeDeposit.getCount() <= 0) {
                continue;
            }
            
            TextView textView = new TextView(holder.itemView.getContext());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp26);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F);
            textView.setBackgroundResource(R.drawable.cr);
            // For example, a formatSize of "42" with a count of 2 shows "42 x 2".
            textView.setText(String.format(Locale.getDefault(), "%s x %d", sizeDeposit.getFormatSize(), sizeDeposit.getCount()));
            textView.setClickable(true);
            textView.setFocusable(true);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp12, 0, dp12, 0);
            textView.setTextColor(AppUtils.getAppProvider().getColor(R.color.g9));
            holder.sizeFlexbox.addView(textView);
        }
    }

    /**
     * Receives the adapter position of the row whose choose-size view was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public static class GoodsSummaryHolder extends ItemClickViewHolder {

        private ZZSimpleDraweeView productImage;
        private ZZTextView titleText;
        private ZZTextView productNoText;
        private View summaryContainer;
        private FlexboxLayout sizeFlexbox;

        /**
         * The listener is looked up on the adapter at click time, so a listener set after holders
         * exist is still used.
         */
        public GoodsSummaryHolder(final GoodsSummaryAdapter adapter, @NonNull final View itemView) {
            super(adapter, itemView);
            productImage = (ZZSimpleDraweeView) itemView.findViewById(R.id.t6);
            titleText = (ZZTextView) itemView.findViewById(R.id.tp);
            productNoText = (ZZTextView) itemView.findViewById(R.id.ta);
            summaryContainer = itemView.findViewById(R.id.th);
            sizeFlexbox = (FlexboxLayout) itemView.findViewById(R.id.ti);
            // Draws the divider drawable only between chips, not before the first or after the
            // last.
            sizeFlexbox.setDividerDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.ib));
            sizeFlexbox.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
            itemView.findViewById(R.id.tg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && adapter.getChooseSizeClickListener() != null) {
                        // The item view's tag must hold an Integer position; any other value makes
                        // this cast throw.
                        adapter.getChooseSizeClickListener().onItemClick((Integer) itemView.getTag());
                    }
                }
            });
        }
    }
}
