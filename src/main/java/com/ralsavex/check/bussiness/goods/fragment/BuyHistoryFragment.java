/*
 * Shows the detail page's recent-buyer module: a clickable header with a title, above a vertical
 * list of buyer rows built from the RecentBuyerVo held by goodsDetailVo. handleArgs picks up a
 * newly supplied RecentBuyerVo and raises dirty. createItemView inflates the layout and wires the
 * header click. onBindItemView rebuilds the rows only while dirty is set. The module reports no
 * item until buyer data has been captured.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.goods.model.RecentBuyerVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 详情的购买历史
 */
public class BuyHistoryFragment extends DetailBaseFragment {

    private View mView;
    private View headerView;
    private ZZTextView titleView;
    private LinearLayout buyerListLayout;
    /**
     * The RecentBuyerVo captured by the last handleArgs call that saw a different instance; it is
     * read by the click handler, the binder and getItemCount.
     */
    private RecentBuyerVo recentBuy;

    @Override
    public int getItemCount() {
        // A null recentBuy gives zero items, which hides the module; any non-null object gives one
        // item, even with an empty buyer list.
        return recentBuy == null ? 0 : 1;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... data) {
        super.handleArgs(data);
        // Comparison is by reference, so binding the same object again leaves dirty false and
        // skips the rebuild in onBindItemView.
        dirty = false;
        if (goodsDetailVo != null && recentBuy != goodsDetailVo.getRecentBuy()) {
            dirty = true;
            recentBuy = goodsDetailVo.getRecentBuy();
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h1, parent, false);
        headerView = mView.findViewById(R.id.ei);
        titleView = (ZZTextView) mView.findViewById(R.id.ek);
        buyerListLayout = (LinearLayout) mView.findViewById(R.id.eh);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs buyer data, but BuyHistoryClick is tracked on every tap of the
                // header.
                if (recentBuy != null) {
                    Router.parseUrl(recentBuy.getJumpUrl()).navigate(getParentFragment());
                }
                trackEvent("BuyHistoryClick");
            }
        });
        // BuyHistoryShow is tracked each time the item view is created, not on each bind.
        trackEvent("BuyHistoryShow");
        return mView;
    }

    @Override
    public void onBindItemView(View rootView) {
        if (!dirty) {
            return;
        }
        // Old rows are cleared first so a rebind does not stack new buyers under old ones; with an
        // empty buyer list the title is still updated but no rows are added.
        buyerListLayout.removeAllViews();
        if (recentBuy != null) {
            titleView.setText(recentBuy.getTitle());
            if (AppUtils.getCollectionUtils().isEmpty(recentBuy.getBuyRecordList())) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Every row is full width and a fixed 36dp high, and the one params object is shared
            // by all rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getDimensionProvider().dp2px(36));
            for (RecentBuyerVo.Buyer buyer : recentBuy.getBuyRecordList()) {
                // Inflated without a parent, so the row's size comes only from params; the
                // portrait is requested through ImageUrlUtils with a size argument of 100.
                View v = inflater.inflate(R.layout.gw, null);
                ((ZZSimpleDraweeView)v.findViewById(R.id.ud)).setImageURI(ImageUrlUtils.getImageUrl(buyer.getPortrait(), 100));
                ((TextView)v.findViewById(R.id.ue)).setText(buyer.getUserName());
                ((TextView)v.findViewById(R.id.uf)).setText(buyer.getBuyTime());
                v.setLayoutParams(params);
                buyerListLayout.addView(v);
            }
        }
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
