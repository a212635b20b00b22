/*
 * Shows a filter drawer over the host fragment and fetches the filter options it displays. Each
 * call to show either reuses the cached SearchFilterResp or runs one RequestGetSearchFilter
 * request with the params from setParams, caches the reply and then attaches the drawer. The
 * drawer is created once, added to the root of the fragment's view hierarchy and reused.
 * Selections reach the FilterCallback given to the constructor through the drawer itself.
 * setParams drops the cache, and release detaches the drawer but keeps it.
 */
package com.ralsavex.check.bussiness.search.filter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.search.request.RequestGetSearchFilter;
import com.ralsavex.check.bussiness.search.view.FilterDrawer;
import com.ralsavex.check.bussiness.search.vo.SearchFilterResp;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

import java.util.List;
import java.util.Map;

public class FilterDrawerController {

    /**
     * Supplies the request cancellable, the loading indicator, the context and the view whose root
     * hosts the drawer; showLoading and attachDrawer skip their work when it is null.
     */
    private BaseFragment fragment;

    /**
     * True while a filter request is in flight, from requestFilter until any of its three outcomes
     * clears it.
     */
    private boolean requesting = false;

    private RequestGetSearchFilter.Params requestParams;
    private FilterCallback callback;

    private FilterDrawer drawer;
    /**
     * Last non-null filter reply; while set, show attaches the drawer at once without a request.
     */
    private SearchFilterResp filterResp;

    public interface FilterCallback {
        void onFilterSelected(String priceMin, String priceMax, Map<String, List<String>> filterParams);
    }

    public FilterDrawerController(BaseFragment fragmentParam, FilterCallback callbackParam) {
        fragment = fragmentParam;
        callback = callbackParam;
    }

    public void setParams(RequestGetSearchFilter.Params params) {
        requestParams = params;

        // 参数变化后，之前的筛选数据作废
        if (filterResp != null) {
            filterResp = null;
        }
    }

    private void requestFilter(final ResultCallback<SearchFilterResp> resultCallback) {
        // A show made during a pending request returns here without queuing its callback, so only
        // the first caller's prices and conditions reach the drawer.
        if (requesting) {
            return;
        }
        requesting = true;

        showLoading(true);

        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestGetSearchFilter.class)
                .withParams(requestParams)
                .send(fragment.getCancellable(), new IReqWithEntityCaller<SearchFilterResp>() {
                    @Override
                    public void onSuccess(@Nullable SearchFilterResp vo, IRequestEntity requestEntity) {
                        showLoading(false);
                        requesting = false;

                        // A null reply is not cached and the callback is skipped, so that show
                        // ends without a drawer.
                        if (vo == null) {
                            return;
                        }
                        filterResp = vo;

                        if (resultCallback != null) {
                            resultCallback.onResult(vo);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        // Failure and error also clear the flag, so a later show can retry the
                        // request.
                        showLoading(false);
                        requesting = false;
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        showLoading(false);
                        requesting = false;
                    }
                });
    }

    private void showLoading(boolean show) {
        if (fragment != null) {
            fragment.toggleLoading(show);
        }
    }

    /**
     * 物理back键被点击: 抽屉正在显示时将其隐藏.
     *
     * @return true:back已被抽屉消费
     */
    public boolean onBackPressed() {
        if (drawer != null) {
            return drawer.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * Prices and selected conditions pass unchanged to the drawer; when the reply must be fetched,
     * they are captured by the callback and applied once it arrives.
     */
    public void show(final int minPrice, final int maxPrice, final Map<String, List<String>> selectConditions) {
        if (filterResp != null) {
            attachDrawer(minPrice, maxPrice, selectConditions);
            return;
        }

        requestFilter(new ResultCallback<SearchFilterResp>() {
            @Override
            public void onResult(SearchFilterResp vo) {
                attachDrawer(minPrice, maxPrice, selectConditions);
            }
        });
    }

    private void attachDrawer(int minPrice, int maxPrice, Map<String, List<String>> selectConditions) {
        // Gives up if the fragment has no view when the reply arrives; the reply stays cached for
        // the next show.
        if (fragment == null || fragment.getView() == null) {
            return;
        }

        // Built only on the first attach, so the height read from the fragment view here stays
        // fixed for later shows; it starts GONE and reports selections to callback.
        if (drawer == null) {
            drawer = new FilterDrawer(fragment.getContext());
            drawer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragment.getView().getHeight()));
            drawer.setVisibility(View.GONE);
            drawer.setCallback(callback);
        }

        // The drawer is added to the root of the fragment's view hierarchy, not to the fragment
        // view, so it is layered over everything in that root.
        ViewGroup rootView = (ViewGroup) fragment.getView().getRootView();
        if (rootView == null) {
            return;
        }

        // 移除之前多余的view
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof FilterDrawer) {
                rootView.removeView(child);
            }
        }

        // Detaching from any earlier parent first is needed because addView throws when a view
        // already has a parent.
        if (drawer.getParent() != null) {
            ((ViewGroup) drawer.getParent()).removeView(drawer);
        }
        rootView.addView(drawer);

        // Renders from filterResp, which requestFilter sets before it invokes the callback that
        // leads here.
        drawer.show(filterResp, minPrice, maxPrice, selectConditions);
    }

    /**
     * Only detaches; drawer and filterResp are kept, so a later show re-adds the same drawer
     * without a new request.
     */
    public void release() {
        if (drawer != null && drawer.getParent() != null) {
            ((ViewGroup) drawer.getParent()).removeView(drawer);
        }
    }
}
