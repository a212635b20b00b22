/*
 * Runs the sell-side size chooser dialog, built from a ChooseSizeDialogParamsOfSell taken from the
 * dialog config, with three tabs (spot goods, pre-sell, second hand), a size panel, a price header
 * and two action buttons. bindView finds the views and wires listeners, then initViews reads the
 * params and fixes tabId and selectedPos. showTab then marks the active tab, slides the indicator
 * and calls refreshSizePanel, which redraws the sizes and the header, then refreshBuyButtons. Size
 * taps and button taps write back into params and report outward through sendMessage codes.
 * refresh and the static loadSizeDialogParams send the same PublishCertainSizePageRequest; refresh
 * swaps the config data and reruns initViews.
 */
package com.ralsavex.check.bussiness.goods.dialog;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.goods.dialog.adapter.SizePriceAdapter;
import com.ralsavex.check.bussiness.goods.dialog.callback.SizeSelectListener;
import com.ralsavex.check.bussiness.goods.dialog.view.SizePanelView;
import com.ralsavex.check.bussiness.goods.dialog.vo.SellSizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfSell;
import com.ralsavex.check.bussiness.goods.request.PublishCertainSizePageRequest;
import com.ralsavex.check.bussiness.goods.sizeprice.SizePriceInfo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

@DialogDataType(name = "GOODS_DETAIL_SELL_CHOOSE_SIZE_DIALOG")
public class SellDialogHelper extends BaseDialogPresenter<ChooseSizeDialogParamsOfSell> implements View.OnClickListener {
    /**
     * Root view passed to bindView; every findViewById goes through it, so bindView must run
     * before initViews or any refresh.
     */
    private View mView;

    protected ZZSimpleDraweeView spuLogoView;
    protected ZZTextView priceText;
    protected ZZTextView sizeUnitText;
    protected ZZTextView selectedSizeText;
    protected ZZTextView inviteBusinessText;
    protected View refreshButton;
    private SizePanelView sizePanel;
    private View bottomPanel;
    private View buyDemandButton;
    private ZZTextView buyDemandTitleText;
    private ZZTextView buyDemandPriceText;
    private ZZTextView buyDemandDescText;
    private View sellNowButton;
    private ZZTextView sellNowTitleText;
    private ZZTextView sellNowPriceText;
    private ZZTextView sellNowDescText;
    private TextView spotsTab;
    private TextView preSellTab;
    private TextView secondHandTab;
    private View tabIndicator;
    /**
     * Current dialog data, set in initViews and replaced after a refresh. It also carries the
     * chosen size and tab id, which the listeners write back, so they rely on initViews having run
     * first.
     */
    protected ChooseSizeDialogParamsOfSell params;
    // 0 = spot goods, 1 = pre-sell, 2 = second hand
    private int tabId = 0;
    // -1 means no size selected
    private int selectedPos = -1;
    /**
     * Four dp converted to pixels once; it is added on both sides of the tab indicator width in
     * initViews.
     */
    private int tabPadding = AppUtils.getDimensionProvider().dp2px(4.0F);

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        mView = view;
        bindTabViews();
        bindPriceViews();
        bindBuyButtons();
        bindSizePanel();
    }

    private void bindTabViews() {
        spotsTab = mView.findViewById(R.id.ov);
        preSellTab = mView.findViewById(R.id.oy);
        secondHandTab = mView.findViewById(R.id.ox);
        tabIndicator = mView.findViewById(R.id.ow);
        spotsTab.setOnClickListener(this);
        preSellTab.setOnClickListener(this);
        secondHandTab.setOnClickListener(this);
    }

    private void bindPriceViews() {
        spuLogoView = mView.findViewById(R.id.oa);
        priceText = mView.findViewById(R.id.ob);
        sizeUnitText = mView.findViewById(R.id.of);
        selectedSizeText = mView.findViewById(R.id.og);
        inviteBusinessText = mView.findViewById(R.id.oe);
        refreshButton = mView.findViewById(R.id.od);
        refreshButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(priceText);
    }

    private void bindBuyButtons() {
        bottomPanel = mView.findViewById(R.id.oh);
        buyDemandTitleText = mView.findViewById(R.id.ok);
        buyDemandPriceText = mView.findViewById(R.id.ol);
        buyDemandDescText = mView.findViewById(R.id.oj);
        sellNowTitleText = mView.findViewById(R.id.op);
        sellNowPriceText = mView.findViewById(R.id.oq);
        sellNowDescText = mView.findViewById(R.id.oo);
        buyDemandButton = mView.findViewById(R.id.oi);
        sellNowButton = mView.findViewById(R.id.om);
        bottomPanel = mView.findViewById(R.id.oh);
        TypefaceUtils.applyExtraBoldTypeface(buyDemandPriceText);
        TypefaceUtils.applyExtraBoldTypeface(sellNowPriceText);
        buyDemandButton.setOnClickListener(this);
        sellNowButton.setOnClickListener(this);
    }

    private void bindSizePanel() {
        sizePanel = mView.findViewById(R.id.or);
        // Selection flow: update params, update selectedPos, redraw, then notify. The redraw reads
        // params.getSelectedSize(), so params must be updated first.
        sizePanel.setCallback(new SizeSelectListener() {
            @Override
            public void onSizeSelected(int pos, ISizePrice size) {
                // Tapping the already selected size clears the selection, except on the
                // second-hand tab. Example: selectedPos 3, tap 3 on tab 0, so pos becomes -1 and
                // size becomes null, and the header falls back to the minimum price.
                if (selectedPos == pos && !isSecondHandTab()) {
                    pos = -1;
                    size = null;
                }
                params.setSelectedSize(size);
                selectedPos = pos;
                refreshSizePanel();
                // Posts a SizePriceInfo event on every tap, including a cleared (null) size.
                EventBusHelper.post(new SizePriceInfo(size));
                trackSizeClick(size);
                // On the second-hand tab each tap is reported at once with code 1004 and the size
                // name, since that tab has no action buttons.
                if (isSecondHandTab()) {
                    sendMessage(1004, params.getSelectedSize().getSize());
                }
            }
        });
        // Both flags return false on the second-hand tab. Price text for each cell comes from
        // getPriceForTab, so it follows the active tab.
        sizePanel.setSizePriceSelector(new SizePriceAdapter.SizePriceSelector() {
            @Override
            public boolean isPriceVisible() {
                return !isSecondHandTab();
            }

            @Override
            public boolean isSelectionEnabled() {
                return !isSecondHandTab();
            }

            @Override
            public String formatPrice(ISizePrice sizePrice) {
                return getPriceForTab(sizePrice);
            }
        });
    }

    public boolean isSecondHandTab() {
        return tabId == 2;
    }

    /**
     * Returns a price only for SellSizeWithPrice items; every other case returns an empty string.
     * Tab 0 prefers the sell-now price, then the buy-demand price, each only if it parses to a
     * value above zero. Tab 1 uses the pre-sell price. Tab 2 has no case and falls through to the
     * empty string. Example on tab 0: sell-now "0" and buy-demand "350" gives "350".
     */
    public String getPriceForTab(ISizePrice item) {
        if (item instanceof SellSizeWithPrice) {
            SellSizeWithPrice price = (SellSizeWithPrice) item;
            switch (tabId) {
                case 0:
                    if (price.getNowSellButtonInfo() != null
                            && AppUtils.getNumberParser().parseInt(price.getNowSellButtonInfo().getSellPrice()) > 0) {
                        return price.getNowSellButtonInfo().getSellPrice();
                    }

                    if (price.getBuyingDemandItem() != null
                            && AppUtils.getNumberParser().parseInt(price.getBuyingDemandItem().getSellPrice()) > 0) {
                        return price.getBuyingDemandItem().getSellPrice();
                    }

                    // Neither tab 0 price was positive, so this leaves the switch and ends at the
                    // final empty-string return.
                    break;
                case 1:
                    if (price.getPreSellButtonInfo() != null
                            && AppUtils.getNumberParser().parseInt(price.getPreSellButtonInfo().getSellPrice()) > 0) {
                        return price.getPreSellButtonInfo().getSellPrice();
                    }

                    return "";
            }
        }
        return "";
    }

    @Override
    protected void initViews() {
        DialogConfig<ChooseSizeDialogParamsOfSell> config = getConfig();
        // With no config or no data, the dialog is released and nothing else is bound.
        if (config == null || config.getData() == null) {
            release();
            return;
        }
        this.params = config.getData();
        spuLogoView.setImageURI(ImageUrlUtils.getMediumImageUrl(params.getSpuLogoUrl()));
        tabId = params.getTabId();
        // Must run after params is set. It re-resolves the carried-over selected size against the
        // current list.
        selectedPos = findSelectedIndex();
        // The invite text and its link are set only when the certified flag equals "1" and the
        // text is not blank.
        if (AppUtils.getToolUtils().isEqual(params.getIsBusinessCertified(), "1")) {
            if(!AppUtils.getToolUtils().isEmpty(params.getInviteBusinessJoinText(), true)) {
                inviteBusinessText.setText(params.getInviteBusinessJoinText());
                inviteBusinessText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.parseUrl(params.getInviteBusinessJoinUrl()).navigate(getContext());
                    }
                });
            }
        }

        if (params.isShowSecondHandTab()) {
            secondHandTab.setVisibility(View.VISIBLE);
        } else {
            secondHandTab.setVisibility(View.GONE);
            // A hidden second-hand tab forces tab 2 back to tab 0, so the indicator and the panel
            // never target a hidden tab.
            if (tabId == 2) {
                tabId = 0;
            }
        }

        // Indicator width is one tab's share plus the padding on both sides. Example: 1080 px
        // screen at 3x density gives (1080 - 120) / 3 = 320, plus 2 * 12 = 344 px.
        tabIndicator.getLayoutParams().width = computeTabWidth() + tabPadding * 2;
        showTab();
    }

    /**
     * Screen width minus a 20 dp margin on each side, split evenly across two or three tabs,
     * depending on whether the second-hand tab is shown.
     */
    private int computeTabWidth() {
        int totalTab = params.isShowSecondHandTab() ? 3 : 2;
        return (AppUtils.getDeviceInfo().getScreenWidth() - AppUtils.getDimensionProvider().dp2px(20.0F) * 2)
                / totalTab;
    }

    /**
     * Tracks the shown tab, marks exactly one tab selected and moves the indicator. It then
     * redraws the panel, keeping the current size selection across tab switches.
     */
    private void showTab() {
        LegoUtil.trackWithParams("SellSizePanel", "tabShow",
                "from", params.getFrom(),
                "metric", params.getMetric(),
                "spuId", params.getSpuId(),
                "tabId", tabId == 0 ?
                        "spotsGoods" : (tabId == 1 ?
                        "preSell" : "secondHand")
        );

        spotsTab.setSelected(tabId == 0);
        preSellTab.setSelected(tabId == 1);
        secondHandTab.setSelected(tabId == 2);

        // Posted to the view's queue so the tabs' getX is read after layout; on first show,
        // reading it directly would give positions from before layout.
        mView.post(new Runnable() {
            @Override
            public void run() {
                // Picks the x of the first selected tab in spot, pre-sell, second-hand order;
                // showTab marks exactly one.
                float target = spotsTab.isSelected() ? spotsTab.getX() :
                        (preSellTab.isSelected() ? preSellTab.getX() : secondHandTab.getX());
                animateTabIndicator(target);
            }
        });

        refreshSizePanel();
    }

    /**
     * Pushes the size list and selectedPos into the panel, then sets the header. With no selection
     * it shows the minimum price, the select-size prompt and an INVISIBLE size label, which keeps
     * its space. With a selection it shows the tab's price, which is empty on tab 2, plus the unit
     * and size. It ends by redrawing the buttons.
     */
    private void refreshSizePanel() {
        sizePanel.updateSizes(params.getSizeList(), selectedPos);
        if (params.getSelectedSize() == null) {
            priceText.setText(PriceFormatter.formatPriceSpan(params.getMinPrice(), 20, 30));
            sizeUnitText.setText(params.getSelectSizeStr());
            selectedSizeText.setVisibility(View.INVISIBLE);
        } else {
            priceText.setText(PriceFormatter.formatPriceSpan(
                    getPriceForTab(params.getSelectedSize()), 20, 30));
            sizeUnitText.setText(String.format(
                    AppUtils.getAppProvider().getString(R.string.o_), params.getUnitName()));
            selectedSizeText.setText(params.getSelectedSize().getSize());
            selectedSizeText.setVisibility(View.VISIBLE);
        }
        refreshBuyButtons();
    }

    /**
     * Animates from the indicator's current translation, so a tap during a running slide starts
     * from wherever the indicator is, over 300 ms.
     */
    private void animateTabIndicator(float translationX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                tabIndicator, "translationX", tabIndicator.getTranslationX(), translationX);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Matches the selected size by its size string and swaps params' selected object for the
     * list's own entry, so later reads use the current list data. Returns -1 when the list or
     * selection is null or nothing matches.
     */
    private int findSelectedIndex() {
        if (params.getSizeList() == null || params.getSelectedSize() == null) return -1;
        List<? extends ISizePrice> sizeList = params.getSizeList();
        int size = sizeList.size();
        for (int i = 0; i < size; i++) {
            if (AppUtils.getToolUtils().isEqual(params.getSelectedSize().getSize(), sizeList.get(i).getSize())) {
                params.setSelectedSize(sizeList.get(i));
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        // Tab taps store the tab in params as well, so it is carried into refreshed data and kept
        // by the next initViews.
        switch (view.getId()) {
            case R.id.ov:
                tabId = 0;
                params.setTabId(tabId);
                showTab();
                break;
            case R.id.oy:
                tabId = 1;
                params.setTabId(tabId);
                showTab();
                break;
            case R.id.ox:
                tabId = 2;
                params.setTabId(tabId);
                showTab();
                break;
            case R.id.od:
                refresh();
                break;
            case R.id.oi:
                onBuyDemandButtonClick();
                break;
            case R.id.om:
                onSellNowButtonClick();
                break;
        }
    }

    /**
     * Spins the refresh button and refetches this spu's size data, bound to getCancellable().
     */
    private void refresh() {
        final Animation rotateAni = AnimationUtils.loadAnimation(getContext(), R.anim.a_);
        refreshButton.startAnimation(rotateAni);

        FormRequestEntity.get().addReqParamInfo(PublishCertainSizePageRequest.class)
                .withSpuId(params.getSpuId())
                .sendWithType(getCancellable(), new IReqWithEntityCaller<ChooseSizeDialogParamsOfSell>() {
                    @Override
                    public void onSuccess(@Nullable ChooseSizeDialogParamsOfSell sizeData, IRequestEntity requestEntity) {
                        handleResult(sizeData, requestEntity);
                    }

                    public void handleResult(@Nullable ChooseSizeDialogParamsOfSell sizeData, IRequestEntity requestEntity) {
                        // Drops the result if the fragment is gone or hidden, so no views are
                        // touched after the dialog leaves the screen.
                        if (getFragment() == null || !getFragment().isVisible()) {
                            return;
                        }

                        // A null body counts as failure and shows the same toast as onFail and
                        // onError.
                        if (sizeData == null) {
                            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.NONE).show();
                            return;
                        }
                        ToastMaker.make("刷新成功", ToastStyle.NONE).show();

                        // Copies the minimum price, selection, source, metric and current tab from
                        // the old params, because initViews reads all of them from the new data.
                        sizeData.setMinPrice(params.getMinPrice());
                        sizeData.setSelectedSize(params.getSelectedSize());
                        sizeData.setFrom(params.getFrom());
                        sizeData.setMetric(params.getMetric());
                        sizeData.setTabId(tabId);
                        // Replacing the config data before initViews matters, because initViews
                        // reads getConfig().getData(); the selected size is then matched by name
                        // in the new list.
                        getConfig().setData(sizeData);
                        initViews();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.NONE).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.NONE).show();
                    }
                });

    }

    /**
     * Shows buttons only when a size is selected and the price list has an entry at the panel's
     * selected position; otherwise the whole bottom panel is hidden. Tab 0 may show both buttons,
     * tab 1 only the reused buy-demand one, tab 2 none.
     */
    private void refreshBuyButtons() {
        if (params.getSelectedSize() != null
                && AppUtils.getCollectionUtils().getItem(
                params.getSpuSizeListWithPriceList(), sizePanel.getSelectedPos()) != null) {
            SellSizeWithPrice info = AppUtils.getCollectionUtils().getItem(params.getSpuSizeListWithPriceList(), sizePanel.getSelectedPos());

            if (tabId == 0) {
                SellSizeWithPrice.ItemBtn buyingItem = info.getBuyingDemandItem();
                SellSizeWithPrice.ItemBtn spotItem = info.getNowSellButtonInfo();
                // With neither button data for this size the panel is hidden; if only one exists,
                // the other button alone is hidden below.
                if (buyingItem == null && spotItem == null) {
                    bottomPanel.setVisibility(View.GONE);
                    return;
                }
                bottomPanel.setVisibility(View.VISIBLE);
                if (buyingItem != null) {
                    buyDemandTitleText.setText(AppUtils.getAppProvider().getString(R.string.c6));
                    buyDemandPriceText.setText(
                            PriceFormatter.formatPriceSpan(buyingItem.getSellPrice(), 15, 20));
                    buyDemandDescText.setText(
                            String.format("%s %s", buyingItem.getServiceFee(), buyingItem.getDeliverTimeDesc()));
                    buyDemandButton.setVisibility(View.VISIBLE);
                    // This show event is tracked only on tab 0, each time the buy-demand button is
                    // drawn.
                    LegoUtil.trackWithParams("SellSizePanel", "MatchBuyDemandBtnShow",
                            "from", params.getFrom(),
                            "metric", params.getMetric(),
                            "spuId", params.getSpuId(),
                            "size", info.getSize()
                    );
                } else {
                    buyDemandButton.setVisibility(View.GONE);
                }

                if (spotItem != null) {
                    sellNowTitleText.setText(AppUtils.getAppProvider().getString(R.string.p_));
                    sellNowPriceText.setText(
                            PriceFormatter.formatPriceSpan(spotItem.getSellPrice(), 15, 20));
                    sellNowDescText.setText(String.format("%s %s", spotItem.getServiceFee(), spotItem.getDeliverTimeDesc()));
                    sellNowButton.setVisibility(View.VISIBLE);
                } else {
                    sellNowButton.setVisibility(View.GONE);
                }
            } else if (tabId == 1) {

                SellSizeWithPrice.ItemBtn item = info.getPreSellButtonInfo();
                if (item == null) {
                    bottomPanel.setVisibility(View.GONE);
                    return;
                }
                bottomPanel.setVisibility(View.VISIBLE);
                // The pre-sell tab reuses the buy-demand button and hides the sell-now one. So on
                // tab 1, onBuyDemandButtonClick is the only action, and it sends 1001.
                buyDemandButton.setVisibility(View.VISIBLE);
                sellNowButton.setVisibility(View.GONE);
                buyDemandTitleText.setText(AppUtils.getAppProvider().getString(R.string.ap));
                buyDemandPriceText.setText(PriceFormatter.formatPriceSpan(item.getSellPrice(), 15, 20));
                buyDemandDescText.setText(String.format("%s %s", item.getServiceFee(), item.getDeliverTimeDesc()));
            } else {
                bottomPanel.setVisibility(View.GONE);
            }
        } else {
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an empty size string when the tap cleared the selection.
     */
    protected void trackSizeClick(ISizePrice size) {
        LegoUtil.trackWithParams("SellSizePanel", "SizeBtnClick",
                "from", params.getFrom(),
                "metric", params.getMetric(),
                "spuId", params.getSpuId(),
                "size", size == null ? "" : size.getSize(),
                "tabId", (tabId == 0) ?
                        "spotsGoods" : ((tabId == 1) ?
                        "preSell" : "secondHand")
        );
    }

    /**
     * Code 1003 on tab 0, 1001 on any other tab; the button is visible only on tabs 0 and 1.
     */
    private void onBuyDemandButtonClick() {
        sendMessage(tabId == 0 ? 1003 : 1001, params.getSelectedSize().getSize());
    }

    /**
     * Code 1002; the sell-now button is only made visible on tab 0.
     */
    private void onSellNowButtonClick() {
        sendMessage(1002, params.getSelectedSize().getSize());
    }

    /**
     * Fetches the same params before the dialog opens and hands them to callback. It does nothing
     * for a null fragment. Loading is turned off on every outcome, an alert toast shows on null
     * data or failure, and callback runs only with non-null data.
     */
    public static void loadSizeDialogParams(BaseFragment fragment, String spuId,
                                            final ResultCallback<ChooseSizeDialogParamsOfSell> callback) {
        if (fragment == null) return;

        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(PublishCertainSizePageRequest.class)
                .withSpuId(spuId)
                .sendWithType(fragment.getCancellable(), new IReqWithEntityCaller<ChooseSizeDialogParamsOfSell>() {
                    @Override
                    public void onSuccess(@Nullable ChooseSizeDialogParamsOfSell sizeData, IRequestEntity requestEntity) {
                        handleResult(sizeData, requestEntity);
                    }

                    public void handleResult(@Nullable ChooseSizeDialogParamsOfSell sizeData, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        if (sizeData == null) {
                            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                        } else if (callback != null) {
                            callback.onResult(sizeData);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hb;
    }
}
