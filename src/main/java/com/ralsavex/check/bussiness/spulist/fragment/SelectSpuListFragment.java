/*
 * Shows a searchable list of goods and returns the chosen item's spuId to the calling activity.
 * onCreateView() inflates the layout and wires the search box, then sets up the list, whose setup
 * ends with search(null) to load the first page. While the search box is empty, pages come from
 * UgcSpuListRequest; otherwise RequestSearchGoodsList is sent with the box's text as keyword.
 * search(), loadData() and the two result handlers share the page, loading and requestSeq fields:
 * loading blocks overlapping loads, page advances after each non-empty result, and requestSeq lets
 * a new search drop callbacks from older requests.
 */
package com.ralsavex.check.bussiness.spulist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.TextChangeListener;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.bussiness.search.request.RequestSearchGoodsList;
import com.ralsavex.check.bussiness.spulist.adapter.SpuListAdapter;
import com.ralsavex.check.bussiness.spulist.request.UgcSpuListRequest;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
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
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 可搜索的商品列表页，选中后返回 spuId
 */
@RouteParam
public class SelectSpuListFragment
        extends CheckSupportBaseFragment
        implements View.OnClickListener, OnItemClickListener<FlowItemVo>, PlaceHolderCallback {

    private View mView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private HeaderFooterRecyclerView recyclerView;
    private SpuListAdapter spuAdapter;
    private View clearButton;
    private ZZEditText searchEditText;
    /**
     * Rows accumulated across pages; cleared when page 1 arrives with data, and handed whole to
     * the adapter after every successful load.
     */
    private List<FlowItemVo> items = new ArrayList<>();

    private LoadMoreFooter loadMoreHelper;
    /**
     * Set while a request is in flight so that loadData() ignores further calls. onDataLoaded(),
     * onLoadFailed() and search() reset it.
     */
    private boolean loading = false;
    /**
     * Increased by each search so that responses to requests sent before it are ignored.
     */
    private int requestSeq = 0;
    /**
     * True when the last response was null or empty; it stops scroll-triggered loads until a later
     * response has items.
     */
    private boolean isEmpty = false;
    /**
     * Sent with each request and also used as the footer threshold: with 20, more than 10 raw
     * items keep the load-more spinner.
     */
    private int pageSize = 20;
    /**
     * Next page number to request; search() resets it to 1 and onDataLoaded() raises it after each
     * non-empty response.
     */
    private int page = 1;

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jq, container, false);
        initView();
        return mView;
    }

    /**
     * Side inset and thickness of the row divider, computed once when the fragment is constructed.
     */
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private final int dp0_5 = AppUtils.getDimensionProvider().dp2px(0.5f);

    private Paint mPaint = new Paint();

    private void initListeners() {
        // Both clickable views are routed to onClick(): aab closes the page and aai clears the
        // query.
        mView.findViewById(R.id.aab).setOnClickListener(this);
        clearButton = mView.findViewById(R.id.aai);
        clearButton.setOnClickListener(this);
        searchEditText = (ZZEditText) mView.findViewById(R.id.aaj);
        searchEditText.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // The keyword argument is only length-checked; loadData() reads the box's text
                    // again.
                    search(searchEditText.getText().toString());
                    AppUtils.getKeyboardUtil().hideKeyboard(searchEditText);
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText("") in onClick() also hides the clear button through this listener.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void initRecyclerView() {
        mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.g6));
        recyclerView = (HeaderFooterRecyclerView) mView.findViewById(R.id.wq);
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                final int childCount = parent.getChildCount();
                for(int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    // Skips the row at the adapter's last position, so no line is drawn below the
                    // final item.
                    if(parent.getChildAdapterPosition(child) < spuAdapter.getItemCount() - 1) {
                        c.drawLine(child.getLeft() + dp12,
                                child.getBottom(),
                                child.getRight() - dp12,
                                child.getBottom() - dp0_5,
                                mPaint);
                    }
                }
            }
        });
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // search() bypasses this check because it calls loadData() directly; isEmpty is
                // only cleared by a later non-empty response.
                if(!isEmpty) {
                    loadData();
                }
            }
        });
        spuAdapter = new SpuListAdapter();
        spuAdapter.setItemClickListener(this);
        recyclerView.setAdapter(spuAdapter);
        placeHolderLayout = new LottiePlaceHolderLayout(mView.getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.jw));
        PlaceHolderUtil.attach(recyclerView, placeHolderLayout, this);
        // This runs last because loadData() uses placeHolderLayout, loadMoreHelper and
        // searchEditText; for the same reason initView() calls initListeners() first.
        search(null);
    }

    private void initView() {
        initListeners();
        initRecyclerView();
    }

    private void search(String keyword) {
        Logger.d("input keyword:" + keyword);

        // 关键词最多 30 个字，超出则截断并提示，不发起搜索
        if(!TextUtils.isEmpty(keyword) && keyword.length() >= 31) {
            searchEditText.setText(keyword.subSequence(0, 30));
            searchEditText.setSelection(30);
            ToastMaker.make("写太多搜不到了啦", ToastStyle.INFO).show();
            return;
        }
        // The new sequence number marks earlier in-flight requests as stale. Clearing loading lets
        // this request go out even while one of them is still pending.
        requestSeq++;
        loading = false;
        page = 1;
        loadData();
    }

    private void loadData() {
        // Drops calls made while a request is in flight, for example repeated scroll events.
        if(loading) {
            return;
        }
        loading = true;
        // Captured so each callback can check that it still belongs to the latest search.
        final int seq = requestSeq;

        // Only the first page uses the full-screen loading state; later pages show the footer
        // spinner instead.
        if(page == 1) {
            placeHolderLayout.showLoadingState();
        }

        loadMoreHelper.showLoading(page != 1);
        String search = searchEditText.getText().toString();
        if(TextUtils.isEmpty(searchEditText.getText().toString())) {
            // View q9 is shown only while no keyword is entered.
            mView.findViewById(R.id.q9).setVisibility(View.VISIBLE);
            FormRequestEntity.get().addReqParamInfoWithType(UgcSpuListRequest.class)
                    .setPageSize(pageSize)
                    .setPageNo(page)
                    .send(getCancellable(), new IReqWithEntityCaller<List<FlowItemVo>>() {
                        @Override
                        public void onSuccess(@Nullable List<FlowItemVo> data, IRequestEntity entity) {
                            // A stale response is dropped without touching loading, since search()
                            // already cleared that flag for the newer request.
                            if(seq == requestSeq) onDataLoaded(data);
                        }

                        @Override
                        public void onError(ReqError error, IRequestEntity requestEntity) {
                            if(seq == requestSeq) onLoadFailed();
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                            if(seq == requestSeq) onLoadFailed();
                        }
                    });
        } else {
            mView.findViewById(R.id.q9).setVisibility(View.GONE);
            FormRequestEntity.get().addReqParamInfoWithType(RequestSearchGoodsList.class)
                    .withPageSize(pageSize)
                    .withPageNo(page)
                    .withKeyword(search)
                    .withFrom("ugcSelectSpuList")
                    .send(getCancellable(), new IReqWithEntityCaller<List<FlowItemVo>>() {
                        @Override
                        public void onSuccess(@Nullable List<FlowItemVo> data, IRequestEntity entity) {
                            if(seq == requestSeq) onDataLoaded(data);
                        }

                        @Override
                        public void onError(ReqError error, IRequestEntity requestEntity) {
                            if(seq == requestSeq) onLoadFailed();
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                            if(seq == requestSeq) onLoadFailed();
                        }
                    });
        }
    }

    private void onDataLoaded(List<FlowItemVo> list) {
        loading = false;
        isEmpty = AppUtils.getCollectionUtils().isEmpty(list);
        // The footer keeps its spinner only when the raw response had more than half a page, such
        // as 11 of 20; 10 or fewer hides it. The size is taken before filtering.
        loadMoreHelper.showLoading(!isEmpty && AppUtils.getCollectionUtils().getSize(list) > pageSize / 2);
        loadMoreHelper.showNoData(isEmpty);
        // An empty first page shows the empty state and returns. A first page with data scrolls
        // the list to the top and drops the old rows.
        if(page == 1) {
            if(AppUtils.getCollectionUtils().isEmpty(list)) {
                placeHolderLayout.showEmptyState();
                return;
            }
            recyclerView.scrollToPosition(0);
            placeHolderLayout.showSuccessState();
            items.clear();
        }

        if(!AppUtils.getCollectionUtils().isEmpty(list)) {
            // 只保留 type 为 1 的条目
            Iterator<FlowItemVo> it = list.iterator();
            // Removes null entries, and any whose type is not 1, from the response list itself.
            // page still advances even if every entry is removed.
            while(it.hasNext()) {
                FlowItemVo item = it.next();
                if(item == null || item.getType() != 1) {
                    it.remove();
                }
            }
            page++;
            items.addAll(list);
        }

        spuAdapter.setData(items);
    }

    private void onLoadFailed() {
        loading = false;
        loadMoreHelper.showLoading(false);
        // A failed first page shows the error state, whose retry calls onRetry(). Later pages only
        // show a toast, and page is unchanged, so the next scroll requests the same page again.
        if(page == 1) {
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Reloads the current page; onLoadFailed() already cleared loading, so the call goes
        // through.
        loadData();
    }

    @Override
    public void onItemClick(int position, FlowItemVo model, View view) {
        if(getActivity() != null) {
            Intent intent = new Intent();
            // Returned to the caller under the key spuId.
            intent.putExtra("spuId", model.getGoods().getSpuId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.aab) {
            finish();
        } else if(id == R.id.aai) {
            searchEditText.setText("");
            // search(null) passes the length check and reloads page 1 from the default list
            // request, because the box is now empty.
            search(null);
        }
    }
}
