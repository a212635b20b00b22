/*
 * Shows one section holding a title and a horizontal row of keywords taken from a SearchResp
 * passed in through handleArgs. handleArgs stores a new response and sets dataChanged.
 * onBindItemView then pushes the title and keywords into the views built by createItemView and
 * clears the flag, so rebinding the same response leaves the adapter alone. Tapping a keyword
 * routes to the search result page.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter.HistoryKeywordAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.KeywordVo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.SearchResp;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class SearchHistoryFragment extends SectionNekoChild implements OnItemClickListener<KeywordVo> {
    private ZZTextView titleView;
    private ZZRecyclerView keywordsContainer;
    private HistoryKeywordAdapter keywordAdapter;
    /**
     * Set when handleArgs receives a different response, and cleared once onBindItemView applies
     * it.
     */
    protected boolean dataChanged = false;
    private SearchResp searchResp = null;
    private View mView;

    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12f);


    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        if (args != null && args.length >= 1) {
            // The check compares references. Passing the same object again changes nothing, but a
            // new object with equal content still triggers a rebind.
            if (args[0] instanceof SearchResp && searchResp != args[0]) {
                dataChanged = true;
                searchResp = (SearchResp) args[0];
            }

        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_child_second_hand_publish_search_history, parent, false);
        titleView = (ZZTextView) mView.findViewById(R.id.search_history_title);

        keywordsContainer = (ZZRecyclerView) mView.findViewById(R.id.search_history_keywords_container);
        keywordsContainer.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        keywordsContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int idx = layoutParams.getViewLayoutPosition();
                // The first keyword gets a 20dp left inset, the others 12dp, and the last one also
                // gets a 20dp right inset. With three keywords the left insets are 20, 12 and 12,
                // and item 2 has a right inset of 20.
                outRect.left = idx == 0 ? dp20 : dp12;
                if (idx == keywordAdapter.getItemCount() - 1) {
                    outRect.right = dp20;
                }
            }
        });

        keywordAdapter = new HistoryKeywordAdapter();
        keywordAdapter.setItemClickListener(this);

        keywordsContainer.setAdapter(keywordAdapter);

        return mView;
    }

    @Override
    public void onBindItemView(View itemView) {
        // Views are only updated when a new response is pending, so repeated binds skip resetting
        // the keyword adapter.
        if (dataChanged && searchResp != null) {
            dataChanged = false;
            titleView.setText(searchResp.getTitle());
            keywordAdapter.setData(searchResp.getKeywordList());
        }
    }

    @Override
    public int getItemCount() {
        // Reports no item, which hides the section, when there is no response or its keyword list
        // is empty.
        return searchResp != null && !AppUtils.getCollectionUtils().isEmpty(searchResp.getKeywordList()) ? 1 : 0;
    }


    @Override
    public void onItemClick(int position, KeywordVo keywordVo, View v) {
        // A null keyword is ignored.
        if (keywordVo == null) return;

        // The cast below requires the parent to be an SHPublishSearchFragment, whose getFrom value
        // is passed along with the keyword text.
        Router.createJumpBus()
                .setTradeLine("secondHand")
                .setPageType("searchResult")
                .setAction("jump")
                .putString("keyword", keywordVo.getKeywordText())
                .putString("from", ((SHPublishSearchFragment) parentFragment).getFrom()) // 路由触发跳转，关键入参传来自哪里
                .navigate(parentFragment);
    }
}
