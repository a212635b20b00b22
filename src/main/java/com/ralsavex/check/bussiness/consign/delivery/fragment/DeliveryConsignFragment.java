/*
 * Shows a paged, pull-to-refresh list of delivery consign records for one spuId and orderId.
 * initViews wires the list, place holder, load-more footer and scroll listener, then starts the
 * first load. loadData sends FlashGoodsListRequest for the current pageNo, and its callbacks
 * update the adapter, footer, place holder and paging flags. The first page reports its state
 * through the place holder, later pages through the footer. pageNo, loading, hasMore and
 * requestSeq are shared by the scroll listener, the refresh handler, retry and the callbacks.
 */
package com.ralsavex.check.bussiness.consign.delivery.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.consign.delivery.adapter.DeliveryConsignAdapter;
import com.ralsavex.check.bussiness.consign.delivery.request.FlashGoodsListRequest;
import com.ralsavex.check.bussiness.consign.mylist.vo.ConsignSimple;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;

@RouteParam
public class DeliveryConsignFragment extends CheckSupportBaseFragment implements View.OnClickListener, PlaceHolderCallback {

    private View backView;
    private PtrFrameLayout refreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private DeliveryConsignAdapter adapter;
    private LoadMoreFooter loadMoreController;
    /**
     * Next page to request, starting at 1. It only advances after a successful response, so a
     * failed page is requested again with the same number.
     */
    private int pageNo = 1;
    /**
     * dp12 is static and computed once for the class, while dp20 is computed per instance.
     */
    private static final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);

    /**
     * loading blocks scroll-triggered loads while a request is out. hasMore goes false after an
     * empty page and stops further scroll loads until page 1 is requested again.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * Identifies the latest request. Responses to an earlier request are ignored.
     */
    private int requestSeq = 0;

    /**
     * orderId is handed to the adapter when the views are built, while spuId and infoSize go into
     * every list request.
     */
    @RouteParam(name = "spuId")
    private String spuId;
    @RouteParam(name = "orderId")
    private String orderId;
    @RouteParam(name = "infoSize")
    private String infoSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ic, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initRefresh(view);
        backView = view.findViewById(R.id.rg);
        recyclerView = (HeaderFooterRecyclerView) view.findViewById(R.id.a3u);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderVo vo = new PlaceHolderVo();
        vo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g9));
        placeHolderLayout.setLottiePlaceHolderVo(vo);
        // The place holder wraps the list and reports retries back to this fragment through
        // onRetry.
        PlaceHolderUtil.attach(recyclerView, placeHolderLayout, this);

        // The adapter gets orderId and this fragment before it is attached, since its row holders
        // read the fragment only when they are created.
        adapter = new DeliveryConsignAdapter(orderId);
        adapter.setFragment(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the first adapter position gets a 12dp top gap, and every item gets a 12dp
                // bottom gap. The list therefore starts 12dp down, and neighbouring rows sit 12dp
                // apart rather than 24dp.
                outRect.top = parent.getChildAdapterPosition(view) == 0?dp12: 0;
                outRect.bottom = dp12;
                outRect.left = 0;
                outRect.right =0;
            }
        });
        recyclerView.setFocusable(false);
        recyclerView.setPadding(dp20, 0, dp20, 0);

        backView.setOnClickListener(this);
        // The footer must exist before the first loadData call below, which returns at once while
        // it is null.
        loadMoreController = new LoadMoreFooter(recyclerView,true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // A scroll to the end is ignored while a request is running or after an empty
                // page.
                if(loading || !hasMore){
                    return;
                }
                loadData();
            }
        });
        placeHolderLayout.showLoadingState();
        loadData();
    }

    private void initRefresh(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.a2j);
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout))
                .setRefreshHandler(new PullRefreshHandler());
    }

    private void loadData() {
        if(loadMoreController == null){
            return;
        }

        // the first page is reported through the place holder, later pages through the footer
        if (pageNo == 1) {
            // A fresh first page turns paging back on before the request goes out.
            hasMore = true;
        } else {
            loadMoreController.showLoading(true);
        }

        loading = true;
        // Captured per request so the callbacks can tell whether a newer request has started. For
        // example, a refresh issued while page 3 is loading makes the page-3 response be dropped,
        // so it neither appends to the reset list nor bumps pageNo.
        final int seq = ++requestSeq;
        FormRequestEntity.get().addReqParamInfo(FlashGoodsListRequest.class)
                .setSpuId(spuId).setInfoSize(infoSize)
                .setPageNo(String.valueOf(pageNo)).setPageSize("20")
                .send(getCancellable(), new IReqWithEntityCaller<ConsignSimple[]>() {
                    @Override
                    public void onSuccess(@Nullable ConsignSimple[] consignSimples, IRequestEntity requestEntity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loadMoreController.showLoading(false);
                        refreshLayout.refreshComplete();
                        loading = false;
                        // On page 1 the old rows are cleared only once the response arrives, so
                        // the previous list stays visible during a refresh.
                        if(pageNo == 1) {
                            adapter.reset();
                            if(AppUtils.getCollectionUtils().isEmpty(consignSimples)) {
                                placeHolderLayout.showEmptyState();
                            } else {
                                placeHolderLayout.showSuccessState();
                            }

                        }

                        // Paging stops only on an empty page, not a short one. With 45 items,
                        // pages 1 to 3 return 20, 20 and 5, and page 4 comes back empty before
                        // hasMore turns false.
                        if(AppUtils.getCollectionUtils().isEmpty(consignSimples)) {
                            loadMoreController.showNoData(true);
                            hasMore = false;
                        }else {
                            loadMoreController.showNoData(false);
                            hasMore = true;
                        }
                        adapter.addSimples(consignSimples);
                        // pageNo advances even after an empty page, and a later refresh sets it
                        // back to 1.
                        pageNo ++;
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        refreshLayout.refreshComplete();
                        loadMoreController.showLoading(false);
                        loading = false;
                        // Shows the server's message when there is one, and a fixed fallback text
                        // otherwise. Later pages only toast and hide the footer spinner, keeping
                        // the rows already shown.
                        ToastMaker.make(responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())?responseErrorEntity.getRespErrorMsg(): "服务端错误，请稍后重试", ToastStyle.ALERT).show();
                        if(pageNo == 1) {
                            placeHolderLayout.showErrorState();
                        }
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loadMoreController.showLoading(false);
                        refreshLayout.refreshComplete();
                        loading = false;
                        // Same handling as onFail, but using the request error's message.
                        ToastMaker.make(error != null && !TextUtils.isEmpty(error.getMessage())?error.getMessage(): "服务端错误，请稍后重试", ToastStyle.ALERT).show();
                        if(pageNo == 1) {
                            placeHolderLayout.showErrorState();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        if(v.getId() == R.id.rg) {
            finish();
        }
    }

    public class PullRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> witchViewsShouldNotSmoothScrollToRefresh, float startX, float startY, float offsetX, float offsetY) {
            // Pull to refresh is allowed only while the list is at its top.
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting pageNo before loadData makes this a first-page load. The new sequence
            // number also makes any request already in flight be ignored.
            pageNo = 1;
            loadData();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry reloads the same pageNo that failed, since pageNo only moves on success.
        placeHolderLayout.showLoadingState();
        loadData();
    }
}
