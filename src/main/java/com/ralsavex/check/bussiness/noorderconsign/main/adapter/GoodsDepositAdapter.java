/*
 * Lists cart goods in a RecyclerView as detail rows. Each row shows the picture, title and product
 * number, then one NOCDepositDetailSizeView for each size with a positive count, built from the
 * sorted copies DepositCart hands out. Because those views work on copies, the cart changes only
 * when a size view calls back: the holder then passes the new count to DepositCart.updateSize and
 * posts a NOCBase event for other screens to refresh.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.shared.NOCBase;
import com.ralsavex.check.bussiness.noorderconsign.main.view.NOCDepositDetailSizeView;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 寄存详情货物适配器
 *
 */
public class GoodsDepositAdapter extends BaseRecyclerAdapter<NOCGoods, RecyclerView.ViewHolder> {

    /**
     * Passed unchanged to every size view through setFrom.
     */
    private String from = "";

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateHolder, so the cast holds for all view types.
        bindDeposit((GoodsDepositHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public GoodsDepositHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsDepositHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ln, parent, false));
    }

    public void bindDeposit(@NonNull GoodsDepositHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // bindGoods returns early on null goods, and the row then keeps whatever it showed before.
        NOCGoods goods = AppUtils.getCollectionUtils().getItem(data, position);
        holder.bindGoods(goods);
    }

    public class GoodsDepositHolder extends RecyclerView.ViewHolder implements NOCDepositDetailSizeView.SizeChangeListener {

        private ZZSimpleDraweeView productImage;
        private ZZTextView titleText;
        private ZZTextView productNoText;
        private ZZLinearLayout sizeContainer;
        /**
         * 12dp in pixels, used as the top margin of each size row and worked out once per holder.
         */
        private final int dp12 = AppUtils.getDimensionProvider().dp2px(12F);

        public GoodsDepositHolder(@NonNull View itemView) {
            super(itemView);
            productImage = (ZZSimpleDraweeView) itemView.findViewById(R.id.t6);
            titleText = (ZZTextView) itemView.findViewById(R.id.tp);
            productNoText = (ZZTextView) itemView.findViewById(R.id.ta);
            sizeContainer = (ZZLinearLayout) itemView.findViewById(R.id.tj);
        }

        public void bindGoods(NOCGoods goods) {
            if (goods == null) {
                return;
            }

            productImage.setImageURI(ImageUrlUtils.getImageUrl(goods.getProductPic()
                    , AppUtils.getDimensionProvider().dp2px(73F)));
            titleText.setText(goods.getProductTitle());
            productNoText.setText(String.format("货号：%s", goods.getProductNO()));

            // Holders are recycled, so the size rows from the previous goods must be removed
            // before new ones are added.
            sizeContainer.removeAllViews();

            List<DepositCart.SizeDeposit> sizeDepositList = DepositCart.getInstance().getSortedSizes(goods.getSpuId());
            for (DepositCart.SizeDeposit sizeDeposit:
                    sizeDepositList) {
                // Zero counts are skipped, so a size that is stored but empty gets no row.
                if (sizeDeposit == null || sizeDeposit.getCount() <= 0) {
                    continue;
                }

                NOCDepositDetailSizeView depositDetailSizeView = new NOCDepositDetailSizeView(itemView.getContext());
                depositDetailSizeView.setCallback(this);
                depositDetailSizeView.setFrom(from);
                depositDetailSizeView.bindSize(sizeDeposit);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = dp12;
                depositDetailSizeView.setLayoutParams(layoutParams);
                sizeContainer.addView(depositDetailSizeView);
            }
        }

        @Override
        public void onSizeChanged(DepositCart.SizeDeposit sizeDeposit) {
            // Finds the goods from the holder's current adapter position, not from a reference
            // saved at bind time.
            NOCGoods goods = AppUtils.getCollectionUtils().getItem(data, getAdapterPosition());
            if (goods == null) {
                return;
            }

            // A count of 0 or less removes the size, and with it the spu once it has no sizes
            // left; the adapter's own data list is not changed here.
            DepositCart.getInstance().updateSize(goods, sizeDeposit.getSize(), sizeDeposit.getFormatSize(), sizeDeposit.getCount());
            EventBusHelper.post(new NOCBase());
        }
    }
}
