/*
 * Builds the two-column category screen, with parent categories on the left and the selected
 * parent's sub-categories on the right. It also has a close button and a search entry that shows a
 * rotating keyword. On creation it first fills both lists from the key-value cache and then always
 * requests fresh data. A successful, non-empty response is cached together with its rekey and
 * replaces both lists. A failed request shows the error placeholder only when nothing is on screen
 * yet. Whether selection comes from the route's selectCateId or from a tap, it hands the parent's
 * sub-categories, id, name and position to the right adapter.
 */
package com.ralsavex.check.bussiness.category.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.category.adapter.ChildCateAdapter;
import com.ralsavex.check.bussiness.category.adapter.LeftCateAdapter;
import com.ralsavex.check.bussiness.category.event.SubCateSelectedEvent;
import com.ralsavex.check.bussiness.category.model.CategoryResp;
import com.ralsavex.check.bussiness.category.model.ParentCateSet;
import com.ralsavex.check.bussiness.category.model.SubCateSet;
import com.ralsavex.check.bussiness.category.request.CategoryRequest;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.KeywordRotator;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.List;

@RouteParam
public class CategoryListFragment extends CheckSupportBaseFragment implements View.OnClickListener, PlaceHolderCallback {

    /**
     * Unless some category's id equals it, the default "-1" makes indexOfCate fall back to
     * position 0.
     */
    @RouteParam(name = "selectCateId")
    private String routeCateId = "-1";
    /**
     * Sent as the "from" value of the page-show tracking event.
     */
    @RouteParam(name = "from")
    private String fromPage = "-1";

    /**
     * Replaced on every resume; openSearch forwards it only when it has a jump URL.
     */
    private KeywordVo keywordVo;
    private View mView;
    private View contentView;

    private LottiePlaceHolderLayout placeholderLayout;

    private LeftCateAdapter leftAdapter;
    private ChildCateAdapter rightAdapter;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private ZZTextView keywordText;

    private List<ParentCateSet> parentCates;
    /**
     * The sub-categories of the selected parent, the same list last given to the right adapter.
     */
    private List<SubCateSet> subCates;

    private String selectedCateId;
    private int leftWidth;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.i6, null);
        // initView must run before loadData, because loadData fills the adapters and may show the
        // placeholder that initView creates.
        initView();
        loadData();
        LegoUtil.trackWithParams("CategoryPage", "PageShow", "from", fromPage);
        return mView;
    }

    private void initView() {
        initClickViews();
        initRecyclers();
        contentView = mView.findViewById(R.id.dn);
        placeholderLayout = new LottiePlaceHolderLayout(getContext());
        // This fragment is passed as the PlaceHolderCallback, and its onRetry sends the request
        // again.
        PlaceHolderUtil.attach(contentView, placeholderLayout, this);
    }

    private void initClickViews() {
        mView.findViewById(R.id.aab).setOnClickListener(this);
        mView.findViewById(R.id.aag).setOnClickListener(this);
        keywordText = (ZZTextView) mView.findViewById(R.id.aak);
    }

    private void initRecyclers() {
        int maxWidth = AppUtils.getDeviceInfo().getScreenWidth();
        // The left column takes 30% of the screen width, for example 324px on a 1080px screen, and
        // the right column gets the remaining 756px.
        leftWidth = (int) (maxWidth * 0.3f);
        leftRecycler = (RecyclerView) mView.findViewById(R.id.dp);
        leftRecycler.setLayoutParams(new LinearLayout.LayoutParams(leftWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        leftRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        leftAdapter = new LeftCateAdapter(getContext());
        leftAdapter.setItemClickListener(new LeftCateAdapter.OnParentItemClickListener() {
            @Override
            public void onParentSelected(final int pos) {
                CategoryListFragment.this.leftAdapter.notifyDataSetChanged();

                // pos comes from the left adapter, which was given this same parentCates list, so
                // it indexes the same entries.
                subCates = parentCates.get(pos).getSubCates();

                selectedCateId = parentCates.get(pos).getCateId();
                rightAdapter.setLeftCateId(selectedCateId);
                rightAdapter.setLeftCateName(parentCates.get(pos).getCateName());
                rightAdapter.setLeftPos(pos);
                rightAdapter.setData(subCates);

                // Each newly selected parent shows its sub-list from the top.
                rightRecycler.scrollToPosition(0);
                // 将选中的左侧分类滚动到列表中间
                leftRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 100ms delay gives the list time to lay out after the refresh.
                        // findViewByPosition returns null for a row that is not laid out, and then
                        // nothing scrolls.
                        if (leftRecycler.getLayoutManager() != null) {
                            View selected = leftRecycler.getLayoutManager().findViewByPosition(pos);
                            if (selected != null) {
                                // The scroll distance is the row's top minus the top that would
                                // center it. For example, in a 1000px list a 100px row with top
                                // 700 scrolls by 700 − 450 = 250, ending at 450–550.
                                leftRecycler.smoothScrollBy(0, selected.getTop() - (leftRecycler.getHeight() - selected.getHeight()) / 2);
                            }
                        }
                    }
                }, 100);

                LegoUtil.trackWithParams("CategoryPage", "LeftBtnCLick", "cateId", parentCates.get(pos).getCateId(), "cateName", parentCates.get(pos).getCateName(), "pos", String.valueOf(pos));

            }
        });
        leftRecycler.setAdapter(leftAdapter);

        rightRecycler = (RecyclerView) mView.findViewById(R.id.dm);
        rightRecycler.setLayoutParams(new LinearLayout.LayoutParams(maxWidth - leftWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        rightRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        rightAdapter = new ChildCateAdapter();
        rightRecycler.setAdapter(rightAdapter);

        rightRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging posts the empty event, which resets the activity's expanded height to 0.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    EventBusHelper.post(new SubCateSelectedEvent());
                }
            }
        });
    }

    private void loadData() {
        // Response from an earlier successful load, so the page can show data before the network
        // answers.
        CategoryResp cateV2Vo = KVCache.getInstance().getObject("category_page_data", CategoryResp.class);
        parentCates = null;
        if (cateV2Vo != null) {
            parentCates = cateV2Vo.getCate();
        }
        if (parentCates != null && !parentCates.isEmpty()) {
            final int index = indexOfCate(parentCates, routeCateId);

            leftAdapter.setData(parentCates, index);

            final int itemPos = index;
            // Posted with a 500ms delay rather than run at once, because during onCreateView the
            // list has not been laid out yet.
            leftRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftRecycler.smoothScrollToPosition(itemPos);
                }
            }, 500);

            // index is within range here: the list was checked to be non-empty, and indexOfCate
            // returns either a matching index or 0.
            subCates = parentCates.get(index).getSubCates();

            selectedCateId = parentCates.get(index).getCateId();
            rightAdapter.setLeftCateId(selectedCateId);
            rightAdapter.setLeftCateName(parentCates.get(index).getCateName());
            rightAdapter.setLeftPos(index);
            rightAdapter.setData(subCates);
        }
        // Sent even when the cache already filled the lists, so cached data is always refreshed.
        requestCategories();
    }

    private void requestCategories() {
        // The loading placeholder appears only when nothing is shown yet; with cached data the
        // request runs without it.
        if (AppUtils.getCollectionUtils().isEmpty(parentCates)) {
            placeholderLayout.showLoadingState();
        }

        FormRequestEntity.get()
                .addReqParamInfoWithType(CategoryRequest.class)
                .addRekey(KVCache.getInstance().get("category_page_rekey", ""))
                .send(getCancellable(), new IReqWithEntityCaller<CategoryResp>() {
                    public void handleResult(@Nullable CategoryResp cateV2Vo, IRequestEntity entity) {
                        onCategoriesLoaded(cateV2Vo);
                    }

                    @Override
                    public void onSuccess(@Nullable CategoryResp cateV2Vo, IRequestEntity entity) {
                        handleResult(cateV2Vo, entity);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        // Errors and failures are both reported as a null result, so they take the
                        // same path as an empty response in onCategoriesLoaded.
                        onCategoriesLoaded(null);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity response, IRequestEntity entity) {
                        onCategoriesLoaded(null);
                    }
                });
    }

    /**
     * Returns the index of the first parent whose id equals cateId, and null entries are skipped.
     * For example, id "7" in ["3", "7"] gives 1. An empty cateId or no match gives 0, which
     * callers use only on a non-empty list.
     */
    private int indexOfCate(List<ParentCateSet> set, String cateId) {
        if (TextUtils.isEmpty(cateId)) {
            return 0;
        } else {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(set); i++) {
                ParentCateSet parentCate = AppUtils.getCollectionUtils().getItem(set, i);
                if (parentCate != null && cateId.equals(parentCate.getCateId())) {
                    return i;
                }
            }
            return 0;
        }
    }

    private void onCategoriesLoaded(CategoryResp cateData) {
        // Only a response with a non-empty category list counts as success. It is cached together
        // with its rekey for the next page open and the next request.
        if (cateData != null && !AppUtils.getCollectionUtils().isEmpty(cateData.getCate())) {
            KVCache.getInstance().putObject("category_page_data", cateData);
            KVCache.getInstance().putString("category_page_rekey", cateData.getRekey());

            parentCates = cateData.getCate();
            final int index = indexOfCate(parentCates, routeCateId);
            leftAdapter.setData(parentCates, index);
            // Jumps to the row without animation, unlike the delayed smooth scroll used for cached
            // data.
            leftRecycler.scrollToPosition(index);

            // A null parent entry leaves the right list as it was.
            if (parentCates.get(index) != null) {
                subCates = parentCates.get(index).getSubCates();
                selectedCateId = parentCates.get(index).getCateId();

                rightAdapter.setLeftCateId(selectedCateId);
                rightAdapter.setLeftCateName(parentCates.get(index).getCateName());
                rightAdapter.setLeftPos(index);
                rightAdapter.setData(subCates);
            }

            placeholderLayout.showSuccessState();
        } else if (AppUtils.getCollectionUtils().isEmpty(parentCates)) {
            placeholderLayout.showErrorState();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close and search views are registered with this listener, in initClickViews.
        switch (view.getId()) {
            case R.id.aab:
                closePage();
                break;
            case R.id.aag:
                openSearch();
                break;
            default:
                break;
        }
    }

    private void closePage() {
        finish();
    }

    private void openSearch() {
        RouteBus bus = Router.createJumpBus().setTradeLine("core").setPageType("search").setAction("jump");
        // The keyword and jump URL are passed only together, and only when the URL is non-empty.
        if (keywordVo != null && !TextUtils.isEmpty(keywordVo.getKeywordJumpUrl())) {
            bus.putString("keyword", keywordVo.getKeywordText())
                    .putString("jumpUrl", keywordVo.getKeywordJumpUrl());
        }
        bus.putString("from", "categoryPage")
                .startFrom(mActivity);

        LegoUtil.trackWithParams("SearchBar", "Click", "from", "categoryPage");
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retrying runs the same request. Coming from the error state the list is still empty, so
        // the loading placeholder shows again.
        requestCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new keyword is taken on every resume, so coming back to the page can change the text
        // shown in the search bar.
        keywordVo = KeywordRotator.nextKeyword();
        keywordText.setText(keywordVo.getKeywordText());
    }
}
