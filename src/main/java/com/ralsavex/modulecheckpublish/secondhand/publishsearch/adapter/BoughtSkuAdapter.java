/*
 * Shows the user's bought goods as cards in a recycler list, each with an image, a title and an
 * item number. Every holder is inflated from one layout and bound from the BoughtSkuVo at its
 * position. Taps on a card's select button are passed on as a position: the holder reads the
 * position from the item view's tag and gives it to whatever listener the adapter holds at click
 * time.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.listener.PositionListener;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.BoughtSkuVo;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class BoughtSkuAdapter extends BaseRecyclerAdapter {

	/**
	 * May be null, and select clicks are then ignored.
	 */
	private PositionListener selectListener;

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		bindBoughtSku((BoughtSkuHolder) holder, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public PositionListener getSelectListener() {
		return selectListener;
	}

	public void setSelectListener(PositionListener selectListener) {
		this.selectListener = selectListener;
	}

	@NonNull
	public BoughtSkuHolder createHolder(@NonNull ViewGroup parent, int viewType) {
		return new BoughtSkuHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_second_hand_bought_goods, parent, false));
	}

	public void bindBoughtSku(@NonNull BoughtSkuHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		holder.itemView.setBackgroundResource(R.drawable.check_publish_bg_white_rect_dp6);

		// The item is fetched through the collection helper rather than by direct indexing. A null
		// result skips filling the views.
		BoughtSkuVo vo = (BoughtSkuVo) AppUtils.getCollectionUtils().getItem(data, position);

		if(vo!=null) {
			// The image URL is requested for a size of 73dp converted to pixels.
			holder.goodsImage.setImageURI(ImageUrlUtils.getImageUrl(vo.getInfoPic(), AppUtils.getDimensionProvider().dp2px(73f)));
			holder.goodsTitle.setText(vo.getInfoTitle());
			holder.goodsNumber.setText(String.format("货号：%s", vo.getInfoNo()));
		}
	}

	public static class BoughtSkuHolder extends ItemClickViewHolder{

		private ZZSimpleDraweeView goodsImage;
		private ZZTextView goodsTitle;
		private ZZTextView goodsNumber;

		public BoughtSkuHolder(BoughtSkuAdapter adapter, @NonNull View itemView) {
			super(adapter, itemView);

			goodsImage = itemView.findViewById(R.id.item_goods_img);
			goodsTitle = itemView.findViewById(R.id.item_goods_title);
			goodsNumber = itemView.findViewById(R.id.item_goods_number);

			// The listener is read from the adapter on each click, so setSelectListener can be
			// called after holders exist. The item view's tag must hold an Integer position.
			itemView.findViewById(R.id.item_goods_select_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(adapter!=null && adapter.getSelectListener()!=null){
						adapter.getSelectListener().onPositionSelected((Integer) itemView.getTag());
					}
				}
			});
		}
	}
}
