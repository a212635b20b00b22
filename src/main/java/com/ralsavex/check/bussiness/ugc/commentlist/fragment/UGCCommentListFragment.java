/*
 * Shows a paged list of comments or likes, chosen by the routed type, with pull-to-refresh at the
 * top and load-more at the bottom. initView wires up the placeholder, the refresh header, the
 * adapter and the scroll listener, then starts the first load. loadComments sends the type, a page
 * size of 10 and the current offset, and its callbacks update the placeholder, the adapter and the
 * next offset. The dataLoaded flag separates the first load from later ones: the first drives the
 * full-screen loading, error and empty states and marks the messages as read, while later loads
 * only end the refresh and footer spinners. A delete removes a row only after the server confirms
 * it.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.ugc.commentlist.adapter.CommentListAdapter;
import com.ralsavex.check.bussiness.ugc.commentlist.adapter.RoundedItemDecoration;
import com.ralsavex.check.bussiness.ugc.commentlist.request.DeletePraiseRequest;
import com.ralsavex.check.bussiness.ugc.commentlist.request.GetCommentListRequest;
import com.ralsavex.check.bussiness.ugc.commentlist.request.SetPraiseReadRequest;
import com.ralsavex.check.bussiness.ugc.commentlist.vo.UGCCommentListItemVo;
import com.ralsavex.check.bussiness.ugc.commentlist.vo.UGCCommentListVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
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
import java.util.Objects;

/**
 * 点赞、评论列表
 */
@RouteParam
public class UGCCommentListFragment extends CheckSupportBaseFragment implements View.OnClickListener,
        CommentListAdapter.OnDeleteClickListener, PlaceHolderCallback {

    /**
     * Filled by the router. "1" selects the comment wording for the title and empty text, and any
     * other value selects the like wording. It is also sent as the type in the list and mark-read
     * requests.
     */
    @RouteParam(name = "type")
    private String mType = "1";
    /**
     * Paging cursor taken from each response and sent back with the next request; "0" starts from
     * the top, and a pull refresh resets it to that.
     */
    private String offset = "0";

    private View mView;
    private PtrFrameLayout ptrFrameLayout;
    private LottiePlaceHolderLayout placeHolderLayout;
    private HeaderFooterRecyclerView recyclerView;
    private CommentListAdapter adapter;
    private LoadMoreFooter loadMoreHelper;

    /**
     * Becomes true after the first non-null response and never goes back to false. While it is
     * false, results are shown through the placeholder states instead of the refresh and footer
     * spinners.
     */
    private boolean dataLoaded = false;
    /**
     * Cleared when a page comes back with an empty praise list, and set again by any refresh load,
     * so load-more stops only after the server runs out of items.
     */
    private boolean canLoadMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.k1, container, false);
        // initView looks up its views through mView, so the inflate must come first.
        initView();
        return mView;
    }

    private void initView() {
        View btnBack = mView.findViewById(R.id.aab);
        TextView title = (TextView) mView.findViewById(R.id.aam);

        title.setText(AppUtils.getAppProvider().getString("1".equals(mType) ? R.string.ey : R.string.ly));

        ptrFrameLayout = (PtrFrameLayout) mView.findViewById(R.id.a2j);
        recyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.a3t);
        //提示空
        placeHolderLayout = new LottiePlaceHolderLayout(Objects.requireNonNull(getContext()));
        PlaceHolderVo placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText("1".equals(mType) ? "暂时还没有人给你评论哦" : "暂时还没有人给你点赞哦");
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);

        // Lays the placeholder over the refresh layout; retry taps come back through onRetry on
        // this fragment.
        PlaceHolderUtil.attach(ptrFrameLayout, placeHolderLayout, this);

        //设置ptr下拉刷新
        ptrFrameLayout.setHeaderView(DefaultPullHeader.create(ptrFrameLayout)).setRefreshHandler(new PtrRefreshHandler());
        ptrFrameLayout.disableWhenHorizontalMove(true);
        //设置滑动属性
        adapter = new CommentListAdapter(getContext(), ptrFrameLayout);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        //recyclerView添加loadMore脚
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(){
            @Override
            public void onLoadMore() {
                // Once an empty page has been seen, further scroll-to-bottom events send no
                // request until a refresh clears the flag.
                if (canLoadMore) {
                    loadMoreHelper.showLoading(true);
                    loadComments(false);
                }
            }
        });
        //recyclerView添加item分割线
        recyclerView.addItemDecoration(new RoundedItemDecoration(adapter));

        btnBack.setOnClickListener(this);

        // The first load passes refresh=true, so the adapter is cleared and the footer reset
        // before the first page is added.
        loadComments(true);
    }

    /**
     * Fire-and-forget call: with a null cancellable and a null callback, its result and any
     * failure are ignored.
     */
    private void sendPraiseRead() {
        FormRequestEntity.get()
                .addReqParamInfo(SetPraiseReadRequest.class)
                .setType(mType).send(null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aab) {
            finish();
        }
    }

    /**
     * With refresh=true the adapter is cleared and load-more is re-enabled before the page is
     * added, and with false the page is appended. The caller is responsible for setting offset
     * beforehand.
     */
    private void loadComments(final boolean refresh) {
        if (!dataLoaded) {
            // The full-screen loading state appears only until the first data arrives; later loads
            // rely on the pull header or the footer.
            placeHolderLayout.showLoadingState();
        }
        GetCommentListRequest.Params params = new GetCommentListRequest.Params(
                mType, String.valueOf(10), offset);
        FormRequestEntity.get().addReqParamInfo(GetCommentListRequest.class).setParams(params.toString()).send(getCancellable(), new IReqWithEntityCaller<UGCCommentListVo>() {
            @Override
            public void onSuccess(@Nullable UGCCommentListVo data, IRequestEntity entity) {
                handleResponse(data, entity);
            }
            public void handleResponse(@Nullable UGCCommentListVo data, IRequestEntity entity) {
                if (!dataLoaded) {
                    // A null first response shows the error state and returns before touching the
                    // adapter, so dataLoaded stays false and a retry shows loading again.
                    if (data == null) {
                        placeHolderLayout.showErrorState();
                        return;
                    } else {
                        // Runs at most once, because dataLoaded is set to true immediately
                        // afterwards.
                        sendPraiseRead();
                    }
                    dataLoaded = true;
                    if (AppUtils.getCollectionUtils().isEmpty(data.getPraiseList())) {
                        placeHolderLayout.showEmptyState();
                    } else {
                        placeHolderLayout.showSuccessState();
                    }
                } else {
                    // On later loads both spinners are stopped, whichever of them started this
                    // request.
                    ptrFrameLayout.refreshComplete();
                    loadMoreHelper.showLoading(false);
                }

                if (refresh) {
                    adapter.clear();
                    canLoadMore = true;
                    loadMoreHelper.showNoData(false);
                }
                adapter.addComments(data);

                if (data != null) {
                    offset = data.getOffset();
                    // Only an empty page ends paging. For example, a page of 3 items still leaves
                    // canLoadMore true, and the next scroll sends another request with the new
                    // offset.
                    if (AppUtils.getCollectionUtils().isEmpty(data.getPraiseList())) {
                        canLoadMore = false;
                        loadMoreHelper.showNoData(true);
                    }
                }

            }

            @Override
            public void onFail(ResponseErrorEntity errEntity, IRequestEntity entity) {
                // Failures follow the same first-load or later-load split as success, then show
                // the server's message or a default text in an alert toast.
                if (!dataLoaded) {
                    placeHolderLayout.showErrorState();
                } else {
                    ptrFrameLayout.refreshComplete();
                    loadMoreHelper.showLoading(false);
                }

                String msg = "服务端错误，请稍后重试";
                if (errEntity != null && !TextUtils.isEmpty(errEntity.getRespErrorMsg())) {
                    msg = errEntity.getRespErrorMsg();
                }
                ToastMaker.make(msg, ToastStyle.ALERT).show();
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                // Request errors are handled like server failures but take the text from the
                // error's own message.
                if (!dataLoaded) {
                    placeHolderLayout.showErrorState();
                } else {
                    ptrFrameLayout.refreshComplete();
                    loadMoreHelper.showLoading(false);
                }

                String msg = "服务端错误，请稍后重试";
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    msg = error.getMessage();
                }
                ToastMaker.make(msg, ToastStyle.ALERT).show();
            }
        });
    }

    public class PtrRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> participantViews, float baseX, float baseY, float totalX, float totalY) {
            // A pull starts a refresh only when the list is scrolled to its top, so pulling in the
            // middle of the list scrolls instead.
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The offset must be reset before the load so that the request asks for the first
            // page.
            offset = "0";
            loadComments(true);
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadComments(true);
    }

    @Override
    public void deleteComment(final int position) {
        // The position comes from the adapter's delete callback. If no item exists there, or the
        // item has no praise id, nothing is sent.
        UGCCommentListItemVo vo = AppUtils.getCollectionUtils().getItem(adapter.getComments(), position);
        if (vo == null || TextUtils.isEmpty(vo.getPraiseId())) {
            return;
        }
        // Shows the fragment's loading indicator for the duration of the delete request; every
        // callback path hides it again.
        toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(DeletePraiseRequest.class)
        .setPraiseId(vo.getPraiseId()).send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
            @Override
             public void onSuccess(@Nullable final OnlyMsgVo data, IRequestEntity entity) {
                handleResponse(data, entity);
            }
            public void handleResponse(@Nullable final OnlyMsgVo data, IRequestEntity entity) {
                toggleLoading(false);
                // Removes the row at the position captured when the delete was tapped.
                adapter.removeItem(position);
                // Deleting the last row switches to the empty placeholder, the same one a first
                // load with no items shows.
                if(adapter.getItemCount()==0){
                    placeHolderLayout.showEmptyState();
                }
                ToastMaker.make("删除成功", ToastStyle.SUCCESS).show();
            }
            @Override
            public void onFail(ResponseErrorEntity errEntity, IRequestEntity entity) {
                // On failure the list is left unchanged and only a toast is shown.
                toggleLoading(false);
                String msg = errEntity != null && !TextUtils.isEmpty(errEntity.getRespErrorMsg()) ? errEntity.getRespErrorMsg() :
                        "服务端错误，请稍后重试";
                ToastMaker.make(msg, ToastStyle.ALERT).show();
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                toggleLoading(false);
                String msg = error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() :
                        "服务端错误，请稍后重试";
                ToastMaker.make(msg, ToastStyle.ALERT).show();

            }
        });
    }
}
