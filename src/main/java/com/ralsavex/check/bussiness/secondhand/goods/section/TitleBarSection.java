/*
 * Top bar of the second-hand goods detail screen, with a price title, a back button and a share
 * button. bind wires the buttons and adds a scroll listener that fades the title in as the first
 * list item scrolls up; the title is fully shown once the item has moved one status-bar height.
 * setGoodsDetail supplies the price for the title and the data for sharing, and share does nothing
 * until a detail with share info has been set.
 */
package com.ralsavex.check.bussiness.secondhand.goods.section;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.SHGoodsDetailFragment;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.device.AppUtils;

public class TitleBarSection extends BaseSection implements View.OnClickListener {

	private SHGoodsDetailVo goodsDetail;
	private TextView titleView;
	/**
	 * Fade distance in pixels, equal to the status bar height.
	 */
	private final float fadeDistance = 1F * AppUtils.getDeviceInfo().getStatusBarHeight();

	@Override
	public void bind(SHGoodsDetailFragment fragment, View view) {
		super.bind(fragment, view);
		titleView = mView.findViewById(R.id.aad);
		TypefaceUtils.applyExtraBoldTypeface(titleView);
		mView.findViewById(R.id.aab).setOnClickListener(this);
		mView.findViewById(R.id.aal).setOnClickListener(this);
		// fade the title in while the first item scrolls out
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// The cast requires the list to use a StaggeredGridLayoutManager; with any other
				// manager it throws here.
				StaggeredGridLayoutManager layoutMgr =
						(StaggeredGridLayoutManager) recyclerView.getLayoutManager();
				if (layoutMgr == null) {
					return;
				}

				// Passing null makes the manager allocate the array, which holds one first-visible
				// position per span. Only the first span's value is used.
				int[] firstVisibilePositions = layoutMgr.findFirstVisibleItemPositions
						(null);
				if (firstVisibilePositions == null) {
					titleView.setAlpha(0);
					return;
				}
				int pos = firstVisibilePositions[0];
				// Once the first item is off screen, the title stays fully shown.
				if (pos != 0) {
					titleView.setAlpha(1);
					return;
				}
				View topView = layoutMgr.findViewByPosition(0);
				if (topView == null) {
					return;
				}
				// Example with a 60 px fade distance: a top of -30 gives alpha 0.5, and a top of
				// -90 gives 1.5, which is capped to 1.
				float fy = Math.abs(topView.getTop()) * 1F / fadeDistance;
				titleView.setAlpha(fy > 1F ? 1 : fy);
			}
		});
	}

	public void setGoodsDetail(SHGoodsDetailVo goodsDetail) {
		this.goodsDetail = goodsDetail;
		updateTitle();
	}

	/**
	 * Does nothing before a detail is set, and skips the text when bind has not yet found the
	 * title view.
	 */
	private void updateTitle() {
		if (goodsDetail == null) {
			return;
		}
		if(titleView !=  null) {
			titleView.setText(PriceFormatter.formatPriceSpan(
					goodsDetail.getGoodsAmount(), 20,
					30));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.aab) {
			// Closes the screen through the owning fragment.
			fragment.finish();
		} else if (id == R.id.aal) {
			share();
		}
	}

	private void share() {
		// Without share info, no dialog opens and no message is shown.
		if (goodsDetail == null || goodsDetail.getShareInfo() == null) {
			return;
		}

		// Start and finish need no reaction, while failure, success and cancel each show a toast.
		ShareCallback shareCallback = new ShareCallback() {
			@Override
			public void onStart(ShareController shareController) {}

			@Override
			public void onFinish(ShareController shareController) {}

			@Override
			public void onFailure(ShareController shareController, String s) {
				ToastMaker.make("分享失败", ToastStyle.ALERT).show();
			}

			@Override
			public void onSuccess(ShareController shareController) {
				ToastMaker.make("分享成功", ToastStyle.SUCCESS).show();
			}

			@Override
			public void onCancel(ShareController shareController) {
				ToastMaker.make("分享取消", ToastStyle.ALERT).show();
			}
		};
		// The controller gets the share info's title, content, image and link plus a fixed source
		// tag. The dialog then offers WEIXIN, WEIXIN_ZONE, QQ, Q_ZONE, SINA_WEIBO and COPY.
		ShareController shareController = new ShareController();
		shareController.setActivity(fragment.getActivity());
		shareController.setTitleWithPrefix(goodsDetail.getShareInfo().getTitle(), false);
		shareController.setContent(goodsDetail.getShareInfo().getContent());
		shareController.setImageUrl(goodsDetail.getShareInfo().getImageUrl());
		shareController.setSourceTag("secondHandGoodsDetail");
		shareController.setUrl(goodsDetail.getShareInfo().getShareUrl());
		AppUtil.showShareDialog(fragment.getActivity(), shareController,
				shareCallback,
				new SharePlatform[]{
				SharePlatform.WEIXIN,
				SharePlatform.WEIXIN_ZONE,
				SharePlatform.QQ,
				SharePlatform.Q_ZONE,
				SharePlatform.SINA_WEIBO,
				SharePlatform.COPY});
	}
}
