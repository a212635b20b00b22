/*
 * Lists SellingGoodsVo rows under an optional header at position 0, drawn from HeaderInfo.
 * getHeaderCount is 1 while header info is set and 0 otherwise. getItemCount adds it, and both
 * binding and clicks subtract it to turn an adapter position into a data index. setHeaderInfo
 * refreshes the whole list, because every row shifts. As with the polymeric adapter, the callback
 * and fragment are read only when a GoodsViewHolder is constructed, so set them before rows are
 * created.
 */
package com.ralsavex.modulecheckpublish.myselling.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.myselling.view.SellingChildItemInPolymeric;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class SellingGoodsAdapter extends BaseRecyclerAdapter<SellingGoodsVo, RecyclerView.ViewHolder> {

	private HeaderInfo headerInfo;

	/**
	 * Passing null removes the header, and every goods row moves up one position.
	 */
	public void setHeaderInfo(HeaderInfo headerInfo) {
		this.headerInfo = headerInfo;
		notifyDataSetChanged();
	}

	private ItemClickCallback callback;
	public void setCallback(ItemClickCallback callback) {
		this.callback = callback;
	}
	private BaseFragment fragment;
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Type 2 is only returned for position 0 while a header is set. Every other position gets
		// a goods row.
		if (viewType == 2) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_item_polymeric_detail_title, parent, false);
			return new HeaderViewHolder(view);
		} else {
			SellingChildItemInPolymeric item = new SellingChildItemInPolymeric(parent.getContext());
			return new GoodsViewHolder(item);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		if (holder instanceof GoodsViewHolder) {
			((GoodsViewHolder) holder).childItem.bind(AppUtils.getCollectionUtils().getItem(data, position - getHeaderCount()));
		} else if (holder instanceof HeaderViewHolder) {
			// When headerInfo is null, the header views keep whatever they last showed.
			if (headerInfo != null) {
				// The padding is 6 dp, converted to pixels.
				int padding = AppUtils.getDimensionProvider().dp2px(6.0f);
				String imgUrl = ImageUrlUtils.getImageUrl(headerInfo.getImage(), ImageConfig.DEFAULT_SIZE);
				// An image for which isNoPaddingUrl is true is drawn with no padding and 3 dp
				// rounded corners. Any other image gets 6 dp padding on all sides.
				if (TimeFormatUtil.isNoPaddingUrl(imgUrl)) {
					((HeaderViewHolder) holder).image.setPadding(0, 0, 0, 0);
					((HeaderViewHolder) holder).image.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0f)));
				} else {
					((HeaderViewHolder) holder).image.setPadding(padding, padding, padding, padding);
				}
				((HeaderViewHolder) holder).image.setImageURI(imgUrl);
				((HeaderViewHolder) holder).titleView.setText(headerInfo.getTitle());
				((HeaderViewHolder) holder).subTitleView.setText(headerInfo.getSubTitle());
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first position can be the header, and only while header info is set.
		if (headerInfo != null && position == 0) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int getItemCount() {
		// Example: 5 goods with a header gives 6 rows, or 5 without one.
		return getHeaderCount() + AppUtils.getCollectionUtils().getSize(data);
	}

	private int getHeaderCount(){
		return headerInfo == null ? 0 : 1;
	}

	public class GoodsViewHolder extends RecyclerView.ViewHolder {
		private SellingChildItemInPolymeric childItem;
		public GoodsViewHolder(@NonNull View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored while no listener is set or the data list is empty.
					if (getItemClickListener() == null
							|| AppUtils.getCollectionUtils().isEmpty(getData())) {
						return;
					}
					// The click reads the row's adapter position from the view's tag. It subtracts
					// the header count so the listener receives a data index and that item.
					Object object = v.getTag();
					if (object instanceof Integer) {
						int position = (int) object;
						getItemClickListener().onItemClick(position - getHeaderCount(),
								AppUtils.getCollectionUtils().getItem(getData(), position - getHeaderCount()), v);
					} else {
						// A tag that is not an Integer only logs a debug reminder, and no click is
						// delivered.
						Logger.d("注意、注意，请调用super.onBindViewHolder(holder, position);");
					}
				}
			});
			this.childItem = (SellingChildItemInPolymeric) view;
			// The callback and fragment are captured at construction, so they must be set before
			// the row is created.
			childItem.setCallback(callback);
			childItem.setFragment(fragment);
		}
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder{
		ZZSimpleDraweeView image;
		TextView titleView;
		TextView subTitleView;
		public HeaderViewHolder(@NonNull View itemView) {
			super(itemView);
			image = (ZZSimpleDraweeView) itemView.findViewById(R.id.item_goods_img);
			titleView = (TextView) itemView.findViewById(R.id.item_goods_title);
			subTitleView = (TextView) itemView.findViewById(R.id.item_goods_sub_title);
		}
	}

	/**
	 * Holds the header's title, image and subtitle. There are no setters, so changing the header
	 * means passing a new instance to setHeaderInfo.
	 */
	public static class HeaderInfo{
		private String title;
		private String image;
		private String subTitle;

		public HeaderInfo(String title, String image, String subTitle) {
			this.title = title;
			this.image = image;
			this.subTitle = subTitle;
		}

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getSubTitle() {
			return subTitle;
		}
	}

	/**
	 * An empty interface, handed as is to each goods row.
	 */
	public interface ItemClickCallback{

	}
}
