/*
 * Native appraise page: a pull-to-refresh list whose sections come from AppraiseItemProvider,
 * wrapped in a placeholder layout for the loading, error and success states. Page data is fetched
 * by requestPageData on first view, on pull, on retry and on login or refresh events. Each result
 * is kept in pageVo and passed to every child before the adapter is notified. The fragment
 * registers on the event bus in onCreateView and unregisters in onDestroyView, so subscriber
 * methods only fire while a view exists.
 */
package com.ralsavex.check.bussiness.maintab.appraise;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.maintab.appraise.request.AppraisePageRequest;
import com.ralsavex.check.bussiness.maintab.appraise.vo.AppraisePageVo;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.event.RefreshEvent;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainAppraiseFragmentV2 extends ParentFragment implements PlaceHolderCallback {

    private PtrFrameLayout refreshLayout;
    private LottiePlaceHolderLayout placeholderLayout;
    private View mView;
    /**
     * Last non-null page result; it is kept so that a later null response still shows the old data
     * instead of the error state.
     */
    private AppraisePageVo pageVo;

    @Override
    protected List<NekoChild> createChildren() {
        return new AppraiseItemProvider().createItems(this);
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return (RecyclerView) view.findViewById(R.id.bj);
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.DARK;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration here is paired with the unregister in onDestroyView; a recreated view
        // registers again.
        EventBusHelper.register(this);
        placeholderLayout = new LottiePlaceHolderLayout(mView.getContext());
        PlaceHolderUtil.attach(mView, placeholderLayout, this);
        initView();
        // placeholderLayout is returned as the root instead of mView. attach() above must run
        // before initView(), which calls showLoadingState() on it.
        return placeholderLayout;
    }

    /**
     * Pushes the current pageVo into each child, then redraws the whole list. Children are skipped
     * until the parent reports initialized, but the adapter is still notified if it exists.
     */
    private void refreshChildren(){
        if (isInitialized() && getChildren() != null) {
            for (NekoChild n : getChildren()) {
                n.handleArgs(pageVo);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        refreshLayout = (PtrFrameLayout) mView.findViewById(R.id.bi);
        // Pulling the list starts PullRefreshHandler, which calls requestPageData.
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout))
                .setRefreshHandler(new PullRefreshHandler());
        initChildren();
        placeholderLayout.showLoadingState();//loading
        requestPageData();
    }

    /**
     * Fetches the page under this fragment's cancellable, so the callback can be dropped when the
     * fragment goes away; every trigger funnels through here.
     */
    private void requestPageData() {
        FormRequestEntity.get().addReqParamInfoWithType(AppraisePageRequest.class)
                .fetchPage(this.getCancellable(), new ResultCallback() {

                    @Override
                    public void onResult(Object result) {
                        handlePageData((AppraisePageVo) result);
                    }
                    public void handlePageData(AppraisePageVo result) {
                        // Null result with no earlier data shows the error state. Null result
                        // after an earlier success keeps the old pageVo and takes the success
                        // path. For example, the first load succeeds, then a pull returns null,
                        // and the list re-binds the first data.
                        if (pageVo == null && result == null) {
                            placeholderLayout.showErrorState();
                            return;
                        }
                        if(result != null) {
                            pageVo = result;
                        }
                        // Ends the pull animation on success; it is not reached on the error path.
                        refreshLayout.refreshComplete();
                        placeholderLayout.showSuccessState();//finish
                        refreshChildren();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent loginEvent){
        // Events without login info are ignored; only a successful login triggers a reload.
        if(loginEvent == null || loginEvent.getLoginTypeInfo() == null){
            return;
        }

        if(loginEvent.getLoginTypeInfo().isLoginSuccess()){
            //登录成功，重新请求
            requestPageData();
        }

    }

    /**
     * 登录事件后刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        requestPageData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabIndexEvent event) {

    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops bus events from calling requestPageData after the view is gone.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Any placeholder state's retry shows loading again and re-requests the page.
        placeholderLayout.showLoadingState();//loading
        requestPageData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.iq;
    }

    public class PullRefreshHandler extends RefreshHandler {

        @Override
        public boolean checkCanDoRefresh(ArrayList<View> views, float x, float y, float totalMoveX, float totalMoveY) {
            // A refresh may start only when the list is at its top and cannot scroll further up.
            if (!RecyclerScrollUtils.isScrolledToTop(mRecyclerView)) {
                return false;
            }
            if(mRecyclerView != null && mRecyclerView.canScrollVertically(-1)) {
                return false;
            }
            // A mostly sideways drag goes to a horizontal scroller under the touch point instead.
            // totalMoveX > 0 (finger moving right) checks direction -1; a leftward drag checks 1.
            // If that view can scroll that way, the pull is refused.
            if (Math.abs(totalMoveX) > Math.abs(totalMoveY) && ViewScrollUtils.canScrollHorizontallyAt(mRecyclerView, totalMoveX > 0 ? -1 : 1, x, y)) {
                return false;
            }
            return true;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            requestPageData();
        }
    }

}
