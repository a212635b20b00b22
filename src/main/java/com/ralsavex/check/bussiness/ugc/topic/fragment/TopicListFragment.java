/*
 * Shows a paged list of topics fetched with TopicChannelRequest in a RecyclerView, behind a
 * placeholder layout that shows loading, empty, error and success states for the first page.
 * initView wires the list, adapter and load-more listener, then starts the first loadData.
 * loadData, onDataLoaded and onLoadFailed share the page counter, the loading and noMoreData flags
 * and the topics list. When the routed "type" is "0", a tapped topic is returned to the calling
 * activity as a result; otherwise the tap opens the topic's jump URL through the Router.
 */
package com.ralsavex.check.bussiness.ugc.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.ugc.topic.adapter.TopicListAdapter;
import com.ralsavex.check.bussiness.ugc.topic.request.TopicChannelRequest;
import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;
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
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;

@RouteParam
public class TopicListFragment extends CheckSupportBaseFragment implements OnItemClickListener<Topic>, PlaceHolderCallback {
    private View mView;
    /**
     * Filled from the route parameter "type"; only "0" switches on select mode, and every other
     * value, this default included, keeps browse mode.
     */
    @RouteParam(name = "type")
    private String mType = "1";

    /**
     * Accumulates every loaded page; the adapter is handed this same list after each successful
     * load.
     */
    private List<Topic> topics = new ArrayList<>();
    private LottiePlaceHolderLayout placeholderLayout;
    private HeaderFooterRecyclerView recyclerView;
    private TopicListAdapter topicAdapter;
    private LoadMoreFooter loadingFooter;
    /**
     * Set while a request is in flight, so scroll callbacks and retries cannot start a second
     * request for the same page.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty, which stops the load-more listener from asking for further
     * pages.
     */
    private boolean noMoreData = false;
    private int pageSize = 20;
    /**
     * Next page to request; it advances only after a non-empty page arrives, so a failed or empty
     * request is repeated for the same page.
     */
    private int page = 1;
    private Paint insetDividerPaint = new Paint();
    private Paint fullDividerPaint = new Paint();
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20);
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private final int dp0_5 = AppUtils.getDimensionProvider().dp2px(0.5f);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.k0, container, false);

        placeholderLayout = new LottiePlaceHolderLayout(inflater.getContext());
        // The fragment's root is the placeholder layout rather than the inflated view, and this
        // fragment is registered as its retry callback.
        PlaceHolderUtil.attach(mView, placeholderLayout, this);

        initView();
        return placeholderLayout;
    }

    private boolean isSelectMode() {
        return TextUtils.equals(mType, "0");
    }

    private void initView() {
        mView.findViewById(R.id.aab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) mView.findViewById(R.id.aam)).setText(AppUtils.getAppProvider().getString(isSelectMode() ? R.string.o9 : R.string.pr));

        insetDividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.g6));
        fullDividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.kr));

        recyclerView = mView.findViewById(R.id.wq);
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    int pos = parent.getChildAdapterPosition(child);
                    // The null check is needed because this decoration is added before
                    // topicAdapter is created further down in initView.
                    if(topicAdapter != null && pos < topicAdapter.getItemCount() - 1){
                        final int bottom = child.getBottom() + dp0_5;
                        c.drawLine(0, child.getBottom(), parent.getRight(), bottom, fullDividerPaint);
                        c.drawLine(dp12, child.getBottom(), parent.getRight() - dp12, bottom, insetDividerPaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (topicAdapter != null && pos < topicAdapter.getItemCount() -1) {
                    // Reserves the divider's height below the item, so onDraw paints into a gap
                    // rather than over the next item.
                    outRect.bottom = dp0_5;
                }
            }
        });
        topicAdapter = new TopicListAdapter();
        topicAdapter.setItemClickListener(this);
        recyclerView.setAdapter(topicAdapter);

        loadingFooter = new LoadMoreFooter(recyclerView, true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Scrolling asks for the next page until an empty page has set noMoreData;
                // loadData itself drops calls made while a request is still running.
                if (!noMoreData) {
                    loadData();
                }
            }
        });

        loadData();
    }

    private void loadData() {
        if (loading) {
            return;
        }

        loading = true;

        // Only the first page uses the full-screen loading state; later pages show progress in the
        // footer instead.
        if (page == 1) {
            placeholderLayout.showLoadingState();
        }

        loadingFooter.showLoading(page != 1);
        FormRequestEntity.get()
            .addReqParamInfoWithType(TopicChannelRequest.class)
            .setPageNum(page)
            .setPageSize(pageSize)
            .sendWithType(getCancellable(), new IReqWithEntityCaller<List<Topic>>() {

                @Override
                public void onSuccess(@Nullable List<Topic> data, IRequestEntity requestEntity) {
                    onDataLoaded(data);
                }

                @Override
                public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                    onLoadFailed();
                }

                @Override
                public void onError(ReqError reqError, IRequestEntity requestEntity) {
                    onLoadFailed();
                }
            });
    }

    private void onDataLoaded(List<Topic> data) {
        loading = false;
        // noMoreData follows whether this response was empty. The footer's loading indicator stays
        // visible only when more than half a page arrived: 20 items keep it shown, while 8 items
        // (not above 10) hide it.
        noMoreData = AppUtils.getCollectionUtils().isEmpty(data);
        loadingFooter.showLoading(AppUtils.getCollectionUtils().getSize(data) > pageSize / 2);
        loadingFooter.showNoData(noMoreData);
        // An empty first page shows the empty state and returns with page still 1. A non-empty
        // first page clears topics first, so a reload does not duplicate earlier items.
        if (page == 1) {
            if (AppUtils.getCollectionUtils().isEmpty(data)) {
                placeholderLayout.showEmptyState();
                return;
            } else {
                placeholderLayout.showSuccessState();
                topics.clear();
            }
        }
        // Example: a first response of 20 topics moves page to 2 and leaves 20 items in topics.
        if (!AppUtils.getCollectionUtils().isEmpty(data)) {
            page++;
            topics.addAll(data);
        }
        topicAdapter.setData(topics);
    }

    /**
     * page is left unchanged, so the next load, by scroll or retry, requests the same page again.
     * A first-page failure replaces the screen with the error state; later failures only show a
     * toast.
     */
    private void onLoadFailed() {
        loading = false;
        loadingFooter.showLoading(false);
        if (page == 1) {
            placeholderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadData();
    }

    @Override
    public void onItemClick(int pos, Topic topic, View view) {
        if (getActivity() == null || topic == null) {
            return;
        }

        // In select mode the topic goes back as the Parcelable extra "topic" with RESULT_OK and
        // the fragment finishes; otherwise the topic's jump URL is parsed and opened by the
        // Router.
        if (isSelectMode()) {
            Intent intent = new Intent();
            intent.putExtra("topic", topic);
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Router.parseUrl(topic.getJumpUrl()).navigate(getActivity());
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }
}
