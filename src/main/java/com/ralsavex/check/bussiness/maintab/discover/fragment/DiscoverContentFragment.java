/*
 * Shows one discover category as a two-column staggered list and pages its content in from the
 * server. The first page loads once the fragment is both selected and has its RecyclerView,
 * whichever of onSelected or onCreateView comes last. Later pages load when a downward scroll
 * reaches the end. loadPage uses loading to stop requests from overlapping and stops paging after
 * a short page; its callbacks update pageNum, lastThemeId and the adapter. Item clicks open the
 * banner's or the article's jump URL.
 */
package com.ralsavex.check.bussiness.maintab.discover.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.discover.adapter.DiscoverFeedAdapter;
import com.ralsavex.check.bussiness.maintab.discover.request.DiscoverThemeListRequest;
import com.ralsavex.check.bussiness.maintab.discover.view.ZZStaggeredGridLayoutManager;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverFeedFlowVo;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverTab;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * 发现页一个分类的内容：两列瀑布流的主题和运营图，首次选中时加载，滑到底部时加载下一页。
 */
public class DiscoverContentFragment extends CheckSupportBaseFragment implements OnItemClickListener<DiscoverFeedFlowVo> {
    /**
     * A page that returns fewer items than this, for example 13, ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private DiscoverTab tab;
    private DiscoverFeedAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Counts from 1 and advances only after a successful page with a non-null result.
     */
    private int pageNum = 1;
    /**
     * Theme id of the last article seen; later pages send it with the request.
     */
    private String lastThemeId;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Set as soon as a load starts, and set back to false when the first page fails, so the next
     * selection or view creation tries again.
     */
    private boolean loaded;
    private boolean selected;

    public void setTab(DiscoverTab tab) {
        this.tab = tab;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new ZZStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Kept when the view is recreated, so items already loaded survive; only the RecyclerView
        // is built anew.
        if (adapter == null) {
            adapter = new DiscoverFeedAdapter();
            adapter.setItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // One more page once the list cannot scroll further down.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // Covers the case where onSelected ran before the view existed and so could not load.
        if (selected && !loaded) {
            loadPage();
        }
        return recyclerView;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    /**
     * Called when this category's page is selected; the first selection loads the first page.
     */
    public void onSelected() {
        selected = true;
        // Without a view there is nothing to fill yet, so onCreateView starts the load instead.
        if (!loaded && recyclerView != null) {
            loadPage();
        }
    }

    private void loadPage() {
        if (loading || !hasMore || tab == null) {
            return;
        }
        loading = true;
        loaded = true;
        // Captured before the request goes out, so the callbacks know whether to replace the list
        // or append to it.
        final boolean firstPage = pageNum == 1;
        DiscoverThemeListRequest request = FormRequestEntity.get()
                .addReqParamInfoWithType(DiscoverThemeListRequest.class)
                .setCategoryId(tab.getTabId())
                .setPageNum(pageNum)
                .setPageSize(PAGE_SIZE);
        // The first page never sends lastThemeId, even if one is left over from an earlier load.
        if (!firstPage && !TextUtils.isEmpty(lastThemeId)) {
            request.setLastThemeId(lastThemeId);
        }
        request.sendWithType(getCancellable(), new IReqWithEntityCaller<List<DiscoverFeedFlowVo>>() {
            @Override
            public void onSuccess(@Nullable List<DiscoverFeedFlowVo> result, IRequestEntity requestEntity) {
                loading = false;
                // A null result also stops paging and leaves pageNum and the adapter untouched.
                hasMore = result != null && result.size() >= PAGE_SIZE;
                if (result == null) {
                    return;
                }
                // Keeps the last article in the page that has a non-empty theme id; banners and
                // articles without one are skipped.
                for (DiscoverFeedFlowVo vo : result) {
                    if (vo != null && vo.getArticle() != null && !TextUtils.isEmpty(vo.getArticle().getThemeId())) {
                        lastThemeId = vo.getArticle().getThemeId();
                    }
                }
                pageNum++;
                if (firstPage) {
                    adapter.setData(result);
                } else {
                    adapter.appendData(result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                loading = false;
                // A failed later page keeps loaded true and pageNum unchanged, so the next scroll
                // to the end asks for the same page again.
                loaded = !firstPage;
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                loading = false;
                loaded = !firstPage;
            }
        });
    }

    @Override
    public void onItemClick(int position, DiscoverFeedFlowVo vo, View view) {
        if (vo == null) {
            return;
        }
        // A banner item takes its link from getBanner and any other item from getArticle; when
        // that part is missing the link is null, and only the tracking call happens.
        String jumpUrl = vo.getType() == DiscoverFeedFlowVo.TYPE_BANNER
                ? (vo.getBanner() == null ? null : vo.getBanner().getJumpUrl())
                : (vo.getArticle() == null ? null : vo.getArticle().getJumpUrl());
        LegoUtil.trackWithParams("DiscoveryPage", "feedClick",
                "tabId", tab == null ? "" : tab.getTabId(), "position", String.valueOf(position));
        if (!TextUtils.isEmpty(jumpUrl)) {
            Router.parseUrl(jumpUrl).startFromFragment(this);
        }
    }
}
