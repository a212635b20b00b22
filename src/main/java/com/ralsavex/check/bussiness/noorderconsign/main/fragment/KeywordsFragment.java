/*
 * Shows one horizontal row of keywords from the home data's keywords module as a single section
 * item. handleArgs stores new home data and marks an update, and createItemView builds the title
 * and horizontal list and marks one too. onBindItemView fills the views only when an update is
 * pending, and tapping a keyword routes to its jump URL from the parent fragment.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.fragment;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.bussiness.noorderconsign.main.adapter.KeywordAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCHomeData;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCModuleResp;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class KeywordsFragment extends SectionNekoChild implements OnItemClickListener<KeywordVo> {
    private ZZTextView titleView;
    private ZZRecyclerView keywordRecyclerView;
    private KeywordAdapter keywordAdapter;

    private View mView;

    private NOCModuleResp<KeywordVo> moduleData;

    /**
     * Set when new home data arrives or a new item view is made and cleared once bound, so the
     * views are only refilled after a data or view change.
     */
    protected boolean pendingUpdate = false;

    private NOCHomeData homeData = null;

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
            if (args[0] instanceof NOCHomeData) {
                // 不重复处理
                if (homeData != args[0]) {
                    pendingUpdate = true;
                    homeData = (NOCHomeData) args[0];
                    moduleData = homeData.getKeywords();
                }
            }
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fg, parent, false);
        // A freshly inflated view is empty, so it has to be filled on the next bind even when the
        // data has not changed.
        pendingUpdate = true;
        titleView = (ZZTextView) mView.findViewById(R.id.a6i);
        keywordRecyclerView = (ZZRecyclerView) mView.findViewById(R.id.a6h);
        keywordRecyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        keywordRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // The first keyword gets a 20dp left inset, later ones get 12dp gaps, and the last
                // also gets a 20dp right inset, so both ends of the row have matching margins.
                outRect.left = position == 0 ? dp20 : dp12;
                if (position == keywordAdapter.getItemCount() - 1) {
                    outRect.right = dp20;
                }
            }
        });

        keywordAdapter = new KeywordAdapter();
        keywordAdapter.setItemClickListener(this);
        keywordRecyclerView.setAdapter(keywordAdapter);
        return mView;
    }

    @Override
    public void onBindItemView(View convertView) {
        // With no moduleData, pendingUpdate stays set, so the first bind after data arrives still
        // fills the views.
        if (pendingUpdate && moduleData != null) {
            pendingUpdate = false;
            titleView.setText(moduleData.getTitle());
            keywordAdapter.setData(moduleData.getData());
        }
    }

    @Override
    public int getItemCount() {
        // A module with no keywords hides the whole section, title included.
        return (moduleData != null && !AppUtils.getCollectionUtils().isEmpty(moduleData.getData())) ? 1 : 0;
    }

    @Override
    public void onItemClick(int position, KeywordVo itemData, View view) {
        // Null items are ignored rather than routed.
        if (itemData != null) {
            Router.parseUrl(itemData.getKeywordJumpUrl()).navigate(parentFragment);
        }
    }
}
