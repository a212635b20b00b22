/*
 * Manages a list footer made of two lazily inflated parts: a loading indicator and a no-more-data
 * view. The first show call inflates a group layout, sets the layout of each ViewStub, and adds
 * the group to the host as a footer. Each part is then inflated on its own first show call, starts
 * out GONE, and is reported through footerCallback when that is set. Later show calls only toggle
 * visibility.
 */
package com.ralsavex.base.page.pulltorefresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.ralsavex.base.R;
import com.ralsavex.uilib.host.FooterHost;
import com.ralsavex.util.device.AppUtils;

public class RecyclerViewLoadMoreProxy {

	public static final int LOADING_LAYOUT = R.layout.listview_loading_more_layout;
	public static final int NO_MORE_SINGLE_IMAGE_LAYOUT = R.layout.listview_no_more_data_single_image;
	public static final int NO_MORE_TEXT_BUTTON_LAYOUT = R.layout.listview_no_more_data_text_button;
	public static final int NO_MORE_SINGLE_TEXT_LAYOUT = R.layout.listview_no_more_data_single_text;
	public static final int FOOTER_HEIGHT = AppUtils.getDimensionProvider().dp2px(88);
	protected final String TAG = "RecyclerViewLoadMoreProxy";

	private int loadingLayoutRes;
	private int noDataLayoutRes;

	protected FooterHost footerCreator;
	protected View footerGroupView;
	protected ViewStub loadingStub;
	protected ViewStub noDataStub;
	protected View loadingView;
	protected View noDataView;
	protected FooterCallback footerCallback;

	public RecyclerViewLoadMoreProxy(FooterHost footerCreator, boolean showNoDataFooter) {
		// Passing false stores layout 0 for the no-data part, so its stub is never inflated and
		// showNoDataFooter has no visible effect.
		this(footerCreator, LOADING_LAYOUT, showNoDataFooter ? NO_MORE_SINGLE_IMAGE_LAYOUT : 0);
	}

	public RecyclerViewLoadMoreProxy(FooterHost footerCreator, int loadingLayout, int noDataLayout) {
		this.footerCreator = footerCreator;
		// A null host throws here, before any other field is set.
		checkFooterCreator();
		this.loadingLayoutRes = loadingLayout;
		this.noDataLayoutRes = noDataLayout;
	}

	private void checkFooterCreator() {
		if (footerCreator == null) {
			throw new RuntimeException("Do you forget to set IFooterCreator first?");
		}
	}

	public void showLoadingFooter(boolean show) {
		ensureFooterAdded(loadingLayoutRes, noDataLayoutRes);

		inflateLoadingView();

		if (loadingView != null) {
			loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void showNoDataFooter(boolean show) {
		ensureFooterAdded(loadingLayoutRes, noDataLayoutRes);

		inflateNoDataView();

		if (noDataView != null) {
			noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	protected void ensureFooterAdded(int loadingLayout, int noDataLayout) {
		// Runs only once, so the layout arguments matter only on the first call; later calls find
		// footerGroupView already set.
		if (footerGroupView == null) {
			footerGroupView = LayoutInflater.from(footerCreator.getContext()).
					inflate(R.layout.listview_loading_more_group, footerCreator.getView(), false);
			loadingStub = (ViewStub) footerGroupView.findViewById(R.id.viewstub_loading);
			loadingStub.setLayoutResource(loadingLayout);
			noDataStub = (ViewStub) footerGroupView.findViewById(R.id.viewstub_no_data);
			noDataStub.setLayoutResource(noDataLayout);
			footerCreator.addFooterView(footerGroupView);
		}
	}

	public View inflateLoadingView() {
		// A ViewStub can be inflated only once, so the null check on loadingView guards repeat
		// calls. A layout id of 0 leaves the stub uninflated, and the method then returns null.
		if (loadingStub != null && loadingView == null && loadingStub.getLayoutResource() > 0) {
			loadingView = loadingStub.inflate();
			loadingView.setVisibility(View.GONE);
			if (footerCallback != null) {
				footerCallback.onLoadingViewInflated(loadingView);
			}
		}
		return loadingView;
	}

	public View inflateNoDataView() {
		if (noDataStub != null && noDataView == null && noDataStub.getLayoutResource() > 0) {
			noDataView = noDataStub.inflate();
			noDataView.setVisibility(View.GONE);
			if (footerCallback != null)
				footerCallback.onNoDataViewInflated(noDataView);
		}
		return noDataView;
	}

	public interface FooterCallback {
		public void onLoadingViewInflated(View view);

		public void onNoDataViewInflated(View view);
	}
}
