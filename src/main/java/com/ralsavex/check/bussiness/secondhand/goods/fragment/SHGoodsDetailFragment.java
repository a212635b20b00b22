/*
 * Hosts the second-hand goods detail page: a two-column staggered list of child items between a
 * title bar section and a bottom buttons section, wrapped in a placeholder layout and a
 * pull-to-refresh frame. The route supplies infoId, metric and from, and loadDetail sends them in
 * a detail request. onDetailLoaded stores the result, hands it to every child through handleArgs,
 * updates both sections and may show a one-time notice dialog. Reloads happen on placeholder
 * retry, on pull-to-refresh and on every resume after the first, the last two without the loading
 * state. The track methods add the page's common identifiers to each event.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.neko.ItemOffsetDecoration;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.maintab.discover.view.ZZStaggeredGridLayoutManager;
import com.ralsavex.check.bussiness.secondhand.goods.GoodsDetailPages;
import com.ralsavex.check.bussiness.secondhand.goods.request.SecondhandDetailRequest;
import com.ralsavex.check.bussiness.secondhand.goods.section.BottomButtonsSection;
import com.ralsavex.check.bussiness.secondhand.goods.section.TitleBarSection;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;

@RouteParam
public class SHGoodsDetailFragment extends ParentFragment implements PlaceHolderCallback {

    /**
     * 商品ID
     */
    @RouteParam(name = "infoId")
    private String infoId;

    /**
     * 商品metric
     */
    @RouteParam(name = "metric")
    private String metric;

    /**
     * 来源
     */
    @RouteParam(name = "from")
    private String from;

    private PtrFrameLayout refreshLayout;

    /**
     * Latest successfully loaded detail; a failed reload leaves it unchanged, so the getters and
     * sections keep the last good data.
     */
    private SHGoodsDetailVo detailVo;

    private View mView;

    /**
     * Skips the reload on the first resume, since onCreateView already starts one.
     */
    private boolean firstResume = true;

    //统一的占位布局
    private LottiePlaceHolderLayout placeHolderLayout;

    /**
     * Sections are created with the fragment, bound to views in onCreateView and released in
     * onDestroyView.
     */
    private TitleBarSection topSection = new TitleBarSection();

    private BottomButtonsSection bottomSection = new BottomButtonsSection();

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    public String getFrom() {
        return from;
    }

    public String getMetric() {
        // The loaded detail's metric wins when it is non-empty; before a load, or when it is
        // empty, the route value is returned.
        if (detailVo != null && !TextUtils.isEmpty(detailVo.getMetric())) {
            return detailVo.getMetric();
        }
        return metric;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getSpuId() {
        // Returns an empty string, not null, until a detail with spu info is loaded.
        if (detailVo != null && detailVo.getSpuInfo() != null) {
            return detailVo.getSpuInfo().getSpuId();
        }
        return "";
    }

    @Override
    protected List<NekoChild> createChildren() {
        return new GoodsDetailPages().createItems(this);
    }

    private void refreshChildren() {
        // Children get the new detail only after initialization; the adapter is notified either
        // way, so item counts are read again.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild child : getChildren()) {
                child.handleArgs(detailVo);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jl;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View root) {
        return root.findViewById(R.id.oz);
    }

    @Override
    protected void setupRecyclerView(List<BaseNekoAdapter> entityAdapters) {
        super.setupRecyclerView(entityAdapters);
        int spanCount = 2;
        // Two spans; GAP_HANDLING_NONE keeps items in their assigned span instead of moving them
        // to close gaps.
        final ZZStaggeredGridLayoutManager layoutManager = new ZZStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView provides the content view, mRecyclerView and adapter, which
        // bindSections and initView then use.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        placeHolderLayout = new LottiePlaceHolderLayout(inflater.getContext());
        // The placeholder is attached around the content view and is returned as the root instead
        // of mView, so the loading, error and success states cover the page.
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);
        bindSections();
        initView();
        // Must follow initView, because onDetailLoaded calls refreshLayout.refreshComplete and
        // refreshLayout is only looked up in initRefresh.
        loadDetail(true);
        trackEvent("SHGoodsDetailPage", "pageShow");
        return placeHolderLayout;
    }

    /**
     * 关联各个区域的UI对象
     */
    private void bindSections() {
        topSection.bind(this, mView);
        bottomSection.bind(this, mView);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(adapter));
        initRefresh();
        initChildren();
    }

    /**
     * 刷新功能
     */
    private void initRefresh() {
        // Pull-to-refresh is always enabled; PullRefreshHandler decides for each gesture whether
        // it may start.
        refreshLayout = mView.findViewById(R.id.a2j);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout))
                .setRefreshHandler(new PullRefreshHandler());
    }

    public void loadDetail(boolean showLoading) {
        // Only explicit loads show the loading state; refreshes and resume reloads keep the
        // current content visible.
        if (showLoading) {
            placeHolderLayout.showLoadingState();
        }
        FormRequestEntity.get().addReqParamInfoWithType(SecondhandDetailRequest.class)
                .setInfoId(infoId)
                .setMetric(metric)
                .load(getCancellable(), new ResultCallback() {
                    @Override
                    public void onResult(Object vo) {
                        // The result is cast to SHGoodsDetailVo; a null result reaches
                        // onDetailLoaded as null.
                        onDetailResult((SHGoodsDetailVo) vo);
                    }

                    public void onDetailResult(SHGoodsDetailVo vo) {
                        onDetailLoaded(vo);
                    }
                });
    }

    private void onDetailLoaded(SHGoodsDetailVo vo) {
        // Ends any running pull refresh, whatever the outcome.
        refreshLayout.refreshComplete();
        if (vo == null) {
            // The error state appears only when nothing has been shown yet; a failed reload keeps
            // the old page silently.
            if (detailVo == null) {
                placeHolderLayout.showErrorState();
            }
            return;
        }
        placeHolderLayout.showSuccessState();
        detailVo = vo;
        refreshChildren();
        topSection.setGoodsDetail(detailVo);
        bottomSection.setGoodsDetail(detailVo);
        // Called on every successful load; the cache flag limits the dialog to a single showing.
        showFirstEntryTips();
    }

    private void showFirstEntryTips() {
        // The flag defaults to true when missing and is written false before the dialog is shown,
        // so later loads return here even if the dialog is never dismissed.
        if (!KVCache.getInstance().get("SKU_GOODS_DETAIL_FIRST_ENTRY_TIPS_SHOW", true)) {
            return;
        }
        String title = "切克二手商品";
        SpannableStringBuilder titleSpanned = new SpannableStringBuilder(title);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // The whole title is bold.
        titleSpanned.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        KVCache.getInstance().putBoolean("SKU_GOODS_DETAIL_FIRST_ENTRY_TIPS_SHOW", false);
        DialogBuilder.create()
                .setToken("CheckTitleContentTopAndBottomTwoBtnTypeLeft")
                .setConfig(new DialogConfig()
                        .setTitleSpanned(titleSpanned)
                        .setContent(
                                "- 平台收到商品后，将鉴别真伪并检查实物与卖家提供信息、图片是否一致。\n\n" +
                                        "- 如实物不符，我们将发送相关图片给你，由你确认是否购买。")
                        .setOptions(new String[]{"知道了"}))
                .setStyle(new DialogButtonConfig().setCancelable(false)
                        .setCloseOnBack(false)
                        .setPosition(0))
                .show(getFragmentManager());
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry from any placeholder state reloads with the loading state.
        loadDetail(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload silently to pick up changes made while the page was hidden.
        if (!firstResume) {
            loadDetail(false);
        }
        firstResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        topSection.release();
        bottomSection.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 32772 with a successful login result in the extras leads to
        // bottomSection.requestBuy; any other result is ignored.
        if (requestCode == 32772 && data != null && data.getExtras() != null) {
            LoginTypeInfoVo loginResult = data.getExtras().getParcelable("loginResultVo");
            if (loginResult != null && loginResult.isLoginSuccess()) {
                bottomSection.requestBuy();
            }
        }
    }

    public void trackEvent(String page, String action) {
        // Every event carries from, infoId, spuId and metric first; before the detail loads, spuId
        // is empty and metric is the route value.
        LegoUtil.trackWithParams(page, action, "from", getFrom(), "infoId", getInfoId(), "spuId", getSpuId(), "metric", getMetric());
    }

    public void trackEvent(String page, String action, String k1, String v1) {
        LegoUtil.trackWithParams(page, action, "from", getFrom(), "infoId", getInfoId(), "spuId", getSpuId(), "metric", getMetric(), k1, v1);
    }

    /**
     * Extra key/value pairs are appended after the common ones, in the given order.
     */
    public void trackEventWithExtras(String page, String action, String k1, String v1, String k2, String v2) {
        LegoUtil.trackWithParams(page, action, "from", getFrom(), "infoId", getInfoId(), "spuId", getSpuId(), "metric", getMetric(), k1, v1,
                k2, v2);
    }

    public void trackEventWithMoreExtras(String page, String action, String k1, String v1, String k2, String v2, String k3, String v3) {
        LegoUtil.trackWithParams(page, action, "from", getFrom(), "infoId", getInfoId(), "spuId", getSpuId(), "metric", getMetric(), k1, v1, k2,
                v2, k3, v3);
    }

    public class PullRefreshHandler extends RefreshHandler {

        @Override
        public boolean checkCanDoRefresh(ArrayList<View> views, float startX, float startY, float dx, float dy) {
            // Refresh may start only when the list is scrolled to its top.
            if (RecyclerScrollUtils.isScrolledToTop(mRecyclerView)) {
                boolean childScrollsHorizontally = false;
                // For mostly horizontal drags, e.g. dx=30 and dy=10, step is -1 and the view under
                // the start point is checked for scrolling that way; if it can scroll, the gesture
                // is left to it and refresh is refused. Vertical drags skip the check.
                if (Math.abs(dx) > Math.abs(dy)) {
                    final int step = dx > 0 ? -1 : 1;
                    childScrollsHorizontally = ViewScrollUtils.canScrollHorizontallyAt(mRecyclerView, step, startX, startY);
                }
                if (!childScrollsHorizontally) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Reloads without the loading state; onDetailLoaded ends the refresh animation.
            loadDetail(false);
        }
    }

}
