/*
 * Shows a second-hand goods module for the current spuId, with a title, a horizontal list of
 * listings or an empty view, an optional show-all link and a publish entry. Each handleArgs call
 * issues a ChoiceSecondHandRequest. Its callback stores the response, raises dirty and calls
 * notifyDataSetChanged, and onBindItemView then applies that response once and clears dirty. The
 * module draws an 8dp divider under its own item with the paint made in onPrepareView. A listing
 * tap opens that listing, show-all follows the response URL, and publish either sends a logged-out
 * user to login or loads size-dialog parameters for the parent's sell dialog.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.adapter.SecondHandAdapter;
import com.ralsavex.check.bussiness.goods.dialog.SellDialogHelper;
import com.ralsavex.check.bussiness.goods.model.ChoiceSecondHandResp;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfSell;
import com.ralsavex.check.bussiness.goods.model.LoginPassParamsForDetailSaleEvent;
import com.ralsavex.check.bussiness.goods.request.ChoiceSecondHandRequest;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 二手模块
 */

public class SecondHandModuleFragment extends DetailBaseFragment implements View.OnClickListener,
        OnItemClickListener<SimpleSku> {
    private ZZTextView titleView;
    private ZZTextView showAllButton;
    private RecyclerView goodsRecycler;
    private ZZTextView emptyView;
    private SecondHandAdapter skuAdapter;
    private View contentContainer;

    private ChoiceSecondHandResp secondHandResp;
    /**
     * Pixel values for 16dp and 8dp are computed once per instance and used for the list insets,
     * the divider and the bottom offset.
     */
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8);

    @Override
    public int getItemCount() {
        // Shows as soon as any response arrives, even one with no goods; onBindItemView then shows the
        // empty view.
        return this.secondHandResp != null ? 1 : 0;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
        // The divider paint is created here, so drawDecoration depends on onPrepareView having run
        // first.
        dividerPaint = new Paint();
        dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
    }

    @Override
    public void handleArgs(Object... data) {
        super.handleArgs(data);
        // dirty stays false until a response arrives, so a bind in between leaves the earlier
        // content in place.
        dirty = false;
        requestSecondHand();
    }

    private void requestSecondHand() {
        // The request is tied to getCancellable() and filtered by spuId; the callback passes
        // whatever response it gets straight to bindSecondHand.
        FormRequestEntity.get().addReqParamInfoWithType(ChoiceSecondHandRequest.class)
                .withSpuId(spuId)
                .request(getCancellable(), new ResultCallback<ChoiceSecondHandResp>() {
                    @Override
                    public void onResult(ChoiceSecondHandResp resp) {
                        bindSecondHand(resp);
                    }
                });
    }

    private void bindSecondHand(ChoiceSecondHandResp resp) {
        // The previous response is replaced even by null, and getItemCount then reports zero
        // items.
        this.secondHandResp = resp;
        this.dirty = true;
        notifyDataSetChanged();
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h2, parent, false);
        contentContainer = mView.findViewById(R.id.eo);
        titleView = (ZZTextView) mView.findViewById(R.id.eq);
        emptyView = (ZZTextView) mView.findViewById(R.id.en);
        showAllButton = (ZZTextView) mView.findViewById(R.id.el);

        // The publish entry and the show-all button share one listener, and onClick tells them
        // apart by view id.
        mView.findViewById(R.id.ep).setOnClickListener(this);
        showAllButton.setOnClickListener(this);

        goodsRecycler = (RecyclerView) mView.findViewById(R.id.em);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(mView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        skuAdapter = new SecondHandAdapter();
        skuAdapter.setItemClickListener(this);
        goodsRecycler.setAdapter(skuAdapter);
        goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing depends on layout position: 16dp before the first card, 8dp between
                // cards, and 16dp after the last. With 3 cards, for example, the left insets are
                // 16, 8 and 8, and only the third card gets a right inset of 16.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = (pos == 0 ? dp16 : dp8);
                if (pos == skuAdapter.getItemCount() - 1) {
                    outRect.right = dp16;
                }
            }
        });
        return mView;
    }

    @Override
    public void onBindItemView(View rootView) {
        if (!dirty) {
            return;
        }
        // dirty is cleared before the null check, so a null response is not reprocessed on later
        // binds.
        dirty = false;

        if (secondHandResp == null) {
            return;
        }
        titleView.setText(secondHandResp.getTitle());

        int goodsSize = AppUtils.getCollectionUtils().getSize(secondHandResp.getGoodsInfoList());
        // The show-all link needs a jump text and more than 3 listings; with exactly 3 it stays
        // hidden.
        if (!TextUtils.isEmpty(secondHandResp.getJumpText()) && goodsSize > 3) {
            showAllButton.setVisibility(View.VISIBLE);
            showAllButton.setText(secondHandResp.getJumpText());
        } else {
            showAllButton.setVisibility(View.GONE);
        }

        // Zero listings swap the list for the empty view and a plain background; otherwise the
        // list shows and the adapter receives the data.
        if (goodsSize <= 0) {
            contentContainer.setBackgroundResource(R.color.kr);
            emptyView.setVisibility(View.VISIBLE);
            goodsRecycler.setVisibility(View.GONE);
        } else {
            contentContainer.setBackgroundResource(R.drawable.dy);
            emptyView.setVisibility(View.GONE);
            goodsRecycler.setVisibility(View.VISIBLE);
            skuAdapter.setData(secondHandResp.getGoodsInfoList());
        }

        // Because of the dirty gate, SHModuleShow is tracked once per applied response, not on
        // every bind.
        trackEvent("SHModuleShow");
    }

    private Paint dividerPaint;

    @Override
    public void drawDecoration(Canvas canvas, int pos, View itemView) {
        // Fills an 8dp band starting at the item's bottom edge and spanning the parent's measured
        // width, which matches the 8dp getItemOffsets reserves below the item.
        Rect rect = new Rect(0, itemView.getBottom(), ((ViewGroup) itemView.getParent()).getMeasuredWidth(), itemView
                .getBottom() + dp8);
        canvas.drawRect(rect, dividerPaint);
    }

    @Override
    public void getItemOffsets(Rect out, int position) {
        // Reserves 8dp under the module's item for the divider drawn by drawDecoration.
        out.bottom = dp8;
    }

    @Override
    public void onItemClick(int position, SimpleSku data, View view) {
        if (data != null) {
            Router.createJumpBus().setTradeLine("secondHand").setPageType("goodsDetail").setAction("jump")
                    .putString("infoId", data.getInfoId()).putString("from", "spuDetailSecondHandModule")
                    .putString("metric", data.getMetric())
                    .navigate(parentFragment);
            // The position is reported 1-based, so the first card is sent as pos 1.
            trackFullEvent("GoodsDetailPage", "SHModuleItemClick", "pos", String.valueOf(position + 1),
                    "infoId", data.getInfoId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.el: //查看全部闲置
                onShowAllClick();
                break;
            case R.id.ep: //我也要卖同款闲置
                onPublishClick();
                break;
            default:
                break;
        }
    }

    private void onPublishClick() {
        trackEvent("SHModulePublishClick");
        if (!LoginSession.getInstance().haveLogged()) {
            // A logged-out user goes to login with request code 32769 and a
            // LoginPassParamsForDetailSaleEvent(2) target, and the size dialog is not loaded.
            Router.createJumpBus().setTradeLine("core").setPageType("login").setAction("jump").setRequestCode(32769).putSerializable("TARGET", new LoginPassParamsForDetailSaleEvent(2)).navigate(parentFragment);
            return;
        }
        SellDialogHelper.loadSizeDialogParams(parentFragment, spuId, new ResultCallback<ChooseSizeDialogParamsOfSell>() {
            @Override
            public void onResult(ChooseSizeDialogParamsOfSell params) {
                // A null parameters result ends the publish flow without showing anything.
                if (params == null) {
                    return;
                }
                // Seeds the dialog with the spu price as its minimum, the parent's selected size,
                // and this module's from and metric. The casts require the parent to be a
                // DetailParentFragment.
                params.setMinPrice(goodsDetailVo.getSpuDetail().getSpuPrice());
                params.setSelectedSize(((DetailParentFragment) parentFragment).getSelectedSize());
                params.setFrom(getFrom());
                params.setMetric(getMetric());
                params.setTabId(2);
                ((DetailParentFragment) parentFragment).showSellSizeDialog(params);
            }
        });
    }

    private void onShowAllClick() {
        // Navigation needs a non-empty jump URL, but SHModuleShowAllClick is tracked on every tap.
        if (secondHandResp != null && !TextUtils.isEmpty(secondHandResp.getJumpUrl())) {
            Router.parseUrl(secondHandResp.getJumpUrl()).navigate(parentFragment);
        }
        trackEvent("SHModuleShowAllClick");
    }
}
