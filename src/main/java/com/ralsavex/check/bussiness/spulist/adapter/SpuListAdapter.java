/*
 * Lists recommended SPU items in a RecyclerView, showing each item's goods image, SPU name and SPU
 * number. Every row uses one layout and one holder type, and its background depends on whether it
 * is the first row, the last row or one in between.
 */
package com.ralsavex.check.bussiness.spulist.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowGoodsVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

/**
 * <p> 推荐商品 spu 列表适配器 </p>
 */

public class SpuListAdapter extends BaseRecyclerAdapter<FlowItemVo, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a SpuViewHolder for every viewType.
        bindItem((SpuViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSpuViewHolder(parent, viewType);
    }

    public @NonNull
    SpuViewHolder createSpuViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpuViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.ma, parent, false));
    }

    public void bindItem(@NonNull SpuViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.itemView.setBackgroundResource(getItemBackground(position));
        // The item is null-checked along with its goods, so a missing entry keeps only the
        // background set above.
        FlowItemVo item = AppUtils.getCollectionUtils().getItem(data, position);
        if (item != null && item.getGoods() != null) {
            FlowGoodsVo vo = item.getGoods();
            // The image URL is requested at the pixel size of 73dp for the current screen density.
            viewHolder.imageView.setImageURI(ImageUrlUtils.getImageUrl(vo.getImage(), AppUtils.getDimensionProvider().dp2px(73.0F)));
            viewHolder.nameView.setText(vo.getSpuName());
            viewHolder.numberView.setText(vo.getSpuNo());
        }
    }


    // 首项和末项使用圆角背景，其余使用纯色背景
    private int getItemBackground(int position) {
        // Position 0 is checked first, so a single-item list gets dj; with three items the rows
        // get dj, kr and dr.
        if (position == 0) {
            return R.drawable.dj;
        } else if (position == getItemCount() - 1) {
            return R.drawable.dr;
        } else {
            return R.color.kr;
        }
    }

    /**
     * Keeps the image, name and number views found once per inflated row so binding does not
     * search the layout again.
     */
    public static class SpuViewHolder extends ItemClickViewHolder {
        private ZZSimpleDraweeView imageView;
        private ZZTextView nameView;
        private ZZTextView numberView;

        public SpuViewHolder(SpuListAdapter parent, @NonNull View itemView) {
            super(parent, itemView);
            imageView = itemView.findViewById(R.id.t6);
            nameView = itemView.findViewById(R.id.tp);
            numberView = itemView.findViewById(R.id.ta);
        }
    }
}
