/*
 * Renders at most one section item: a title above a horizontally scrolling strip of banners taken
 * from the page's banner list with title. getItemCount reports the item only when that list has
 * banners. createItemView builds the strip and its adapter. onBindItemView pushes the title and
 * banners into them only after handleArgs in the base class has marked a new page object. Tapping
 * a banner opens its jump URL.
 */
package com.ralsavex.check.bussiness.maintab.appraise.delegate;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class AppraiseBannerTitleFragment extends AppraisePageBase implements OnItemClickListener<Banner>{

	private ZZTextView titleView;
	private RecyclerView mRecyclerView;
	private com.ralsavex.check.bussiness.maintab.appraise.adapter.TopBannerAdapter bannerAdapter;
	private int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
	private int dp12 = AppUtils.getDimensionProvider().dp2px(12f);
	private View mView;

	@Override
	public int getItemCount() {
		return pageVo != null && pageVo.getBannerListWithTitle() != null
							 && !AppUtils.getCollectionUtils().isEmpty(pageVo.getBannerListWithTitle().getBanners()) ? 1 : 0;
	}

	@Override
	public void onPrepareView() {
		super.onPrepareView();
		startLoad(1);
	}

	@Override
	public View createItemView(ViewGroup parent) {
		mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.av, parent, false);
		titleView = mView.findViewById(R.id.bg);
		mRecyclerView = mView.findViewById(R.id.bh);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				if (parent.getAdapter() == null) return;
				int dataCount = parent.getAdapter().getItemCount();
				int position = parent.getChildAdapterPosition(view);
				// Spacing is 20dp before the first banner, 20dp after the last and 12dp after each
				// other one; with three banners the gaps read 20, a, 12, b, 12, c, 20, and a
				// single banner gets 20 on both sides.
				outRect.left = position == 0 ?  dp20 : 0;
				// The pre-decrement turns the count into the last index and changes only this
				// local copy.
				outRect.right = position == --dataCount ? dp20 : dp12;
				outRect.top = 0;
				outRect.bottom = 0;
			}
		});
		bannerAdapter = new com.ralsavex.check.bussiness.maintab.appraise.adapter.TopBannerAdapter();
		bannerAdapter.setItemClickListener(this);
		mRecyclerView.setAdapter(bannerAdapter);
		return mView;
	}

	@Override
	public void onBindItemView(View itemView) {
		if (!needsRefresh){
			return;
		}
		// The flag is cleared before the data check, so empty data is not retried until handleArgs
		// supplies a different page object.
		needsRefresh = false;

		if (pageVo == null || pageVo.getBannerListWithTitle() == null
				|| AppUtils.getCollectionUtils().isEmpty(pageVo.getBannerListWithTitle().getBanners())) {
			return;
		}
		// An empty title hides the title view, but the banner strip below is still filled.
		titleView.setVisibility(TextUtils.isEmpty(pageVo.getBannerListWithTitle().getTitle()) ? View.GONE : View.VISIBLE);
		titleView.setText(pageVo.getBannerListWithTitle().getTitle());
		bannerAdapter.setData(pageVo.getBannerListWithTitle().getBanners());
	}

	@Override
	public void onItemClick(int position, Banner vo, View item) {
		if (vo != null){
			Router.parseUrl(vo.getJumpUrl()).navigate(getActivity());
		}
	}
}
