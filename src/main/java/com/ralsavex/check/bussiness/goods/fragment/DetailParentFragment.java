/*
 * Hosts the goods detail page, driven by route parameters: spu id, preset size, a dialog to open,
 * source and metric. onCreateView registers for events, wires the list, components and
 * pull-to-refresh, then loads the detail. Every load ends in onDetailLoaded, which stores the
 * GoodsDetailVo, hands it to the header, the price component and each NekoChild, restores a size
 * selection and opens a route-requested dialog once. The selected size is shared state, updated
 * from SizePriceInfo events and read when buy parameters are built. Buy and sell flows pass
 * through size dialogs, certification or stock checks and router jumps, and login-gated flows
 * resume in onActivityResult.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.realpersonauth.certify.CertifyStateChecker;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.util.ViewScrollUtils;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.DefaultRefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.goods.decoration.NekoItemDecoration;
import com.ralsavex.check.bussiness.goods.detail.BuyDemandTabComponent;
import com.ralsavex.check.bussiness.goods.detail.DetailHeaderComponent;
import com.ralsavex.check.bussiness.goods.detail.DetailListComponent;
import com.ralsavex.check.bussiness.goods.detail.DetailPriceComponent;
import com.ralsavex.check.bussiness.goods.dialog.BuyChooseSizeDialog;
import com.ralsavex.check.bussiness.goods.dialog.vo.SizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfBuyV2;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfSell;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.check.bussiness.goods.model.LoginPassParamsForDetailCheckStock;
import com.ralsavex.check.bussiness.goods.model.LoginPassParamsForDetailSaleEvent;
import com.ralsavex.check.bussiness.goods.request.CheckSpuIdRequest;
import com.ralsavex.check.bussiness.goods.request.GoodsDetailRequest;
import com.ralsavex.check.bussiness.goods.sizeprice.GoodsSpuInfo;
import com.ralsavex.check.bussiness.goods.sizeprice.SizePriceInfo;
import com.ralsavex.check.bussiness.ugc.publish.param.SpuIdHolder;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.login.event.RefreshEvent;
import com.ralsavex.check.login.vo.LoginTypeInfoVo;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.animation.DialogHandle;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 商品详情 Fragment
 */
@RouteParam
public class DetailParentFragment extends ParentFragment {


    private static final String TAG = "DetailParentFragment";

    /**
     * 刷新组件
     */
    private PtrFrameLayout refreshLayout;

    /**
     * 业务参数：商品 id
     */
    @RouteParam(name = "spuId")
    private String spuId;

    /**
     * 业务参数：尺码
     */
    @RouteParam(name = "size")
    private String size;

    /**
     * 业务参数：弹出的 tab
     */
    @RouteParam(name = "showDialogTab")
    private String showDialogTab;

    /**
     * 业务参数：弹出的 dialog name
     */
    @RouteParam(name = "showDialogName")
    private String showDialogName;

    /**
     * 业务参数：来源
     */
    @RouteParam(name = "from")
    private String from;

    /**
     * 业务参数：metric
     */
    @RouteParam(name = "metric")
    private String metric;


    /**
     * Holds the size string of the last SizePriceInfo selection. It survives mSelectedSize being
     * cleared by pull-to-refresh, so autoSelectSize can pick the same size again after a reload.
     */
    private String selectedSizeValue;
    private View mView;
    /**
     * autoSelectSize writes this only while it is null. checkLoginAndShowBuyDialog copies it into
     * the buy dialog parameters.
     */
    private ISizePrice mSelectedSize;
    private DetailHeaderComponent headerComponent;
    private DetailListComponent listComponent;
    private BuyDemandTabComponent buyDemandTabComponent;
    /**
     * 价格组件
     */
    private DetailPriceComponent priceComponent;
    /**
     * Holds the last loaded detail whose spu detail is non-null. If it is set through
     * setGoodsDetail before onCreateView, refreshDetail shows it without sending a request.
     */
    private GoodsDetailVo goodsDetail;
    /**
     * 商详页首次 resume 标记
     */
    private boolean firstResume = true;

    {
        // The components exist from construction, so getPriceComponent never returns null.
        // onCreateView binds them and onDestroyView releases them.
        headerComponent = new DetailHeaderComponent();
        listComponent = new DetailListComponent();
        buyDemandTabComponent = new BuyDemandTabComponent();
        priceComponent = new DetailPriceComponent();
    }

    public String getFrom() {
        return from;
    }

    /**
     * Prefers a non-empty metric from the loaded detail and falls back to the route parameter. For
     * example, a route metric "a" with an empty detail metric gives "a".
     */
    public String getMetric() {
        return goodsDetail != null && !TextUtils.isEmpty(goodsDetail.getMetric()) ?
                goodsDetail.getMetric()
                : metric;
    }

    public String getSpuId() {
        return spuId;
    }

    public ISizePrice getSelectedSize() {
        return mSelectedSize;
    }

    public GoodsDetailVo getGoodsDetail() {
        return goodsDetail;
    }

    /**
     * Only stores the value. Components and children see it at the next onDetailLoaded, or at
     * refreshDetail if it is set before the view is created.
     */
    public void setGoodsDetail(GoodsDetailVo goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public DetailPriceComponent getPriceComponent() {
        return priceComponent;
    }

    @Override
    protected List<NekoChild> createChildren() {
        // Children come from GoodsModuleRegistry, built with this fragment and the route spu id.
        // That id reaches each DetailChildComponent through init.
        GoodsModuleRegistry mRegistry = new GoodsModuleRegistry();
        return mRegistry.createItems(this, spuId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before refreshDetail, because a cached detail is delivered
        // synchronously and onDetailLoaded calls refreshComplete on refreshLayout, which initView
        // assigns. Components are bound before the first setGoodsDetail reaches them.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        EventBusHelper.register(this);
        initView();
        initComponents();
        refreshDetail();
        trackPageEvent("PageShow");
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops the event handlers from refetching or touching views after the view
        // is gone. Each component is then released.
        super.onDestroyView();
        EventBusHelper.unregister(this);
        headerComponent.release();
        listComponent.release();
        buyDemandTabComponent.release();
        priceComponent.release();
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View fragmentView) {
        return fragmentView.findViewById(R.id.oz);
    }

    private void initView() {
        Logger.d("%s -> spuId:%s", TAG, spuId);
        // The decoration is built from the inherited adapter. It is added once per view creation.
        mRecyclerView.addItemDecoration(new NekoItemDecoration(adapter));

        refreshLayout = mView.findViewById(R.id.a2j);
        // The header stays visible while fetchDetail runs, until onDetailLoaded calls
        // refreshComplete.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        View pullHeader = DefaultPullHeader.create(refreshLayout);
        refreshLayout.setHeaderView(pullHeader)
                .setRefreshHandler(new RefreshHandler());
        initChildren();
    }

    private void initComponents() {
        headerComponent.bind(this, mView);
        listComponent.bind(this, mView);
        // The list component receives the section adapter before it selects its first tab.
        listComponent.setSectionAdapter(adapter);
        listComponent.selectFirstTab();
        buyDemandTabComponent.bind(this, mView);
        priceComponent.bind(this, mView);

    }

    private void refreshDetail() {
        // A detail that is already present is reused. Otherwise a request is sent.
        if (goodsDetail != null) {
            onDetailLoaded(goodsDetail);
        } else {
            fetchDetail();
        }

    }

    /**
     * 请求商详数据
     */
    private void fetchDetail() {
        // Without a spu id, no request is sent.
        if (AppUtils.getToolUtils().isEmpty(spuId, true)) {
            return;
        }
        // The request is passed getCancellable(). Its result, null included, always goes to
        // onDetailLoaded.
        FormRequestEntity.get()
                .addReqParamInfo(GoodsDetailRequest.class)
                .withSpuId(spuId)
                .withMetric(metric)
                .request(getCancellable(), new ResultCallback<GoodsDetailVo>() {
                    @Override
                    public void onResult(@Nullable GoodsDetailVo goodsDetailVo) {
                        onDetailLoaded(goodsDetailVo);
                    }
                });
    }

    /**
     * 数据变化时通知各个控件
     */
    private void notifyChildrenDataChanged() {
        // Children are only notified once the fragment is initialized. Each receives the same
        // GoodsDetailVo instance, so a DetailChildComponent sets dataChanged only when a new
        // instance was loaded. The adapter is then rebound in full.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild child : getChildren()) {
                child.handleArgs(goodsDetail);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 请求商详数据完成后回调
     */
    private void onDetailLoaded(GoodsDetailVo loadedDetail) {
        // The refresh header is completed first, so it also closes when the result is null or
        // unusable.
        refreshLayout.refreshComplete();
        // A result without spu detail is dropped, and the previously shown detail stays.
        if (loadedDetail == null || loadedDetail.getSpuDetail() == null) {
            return;
        }

        goodsDetail = loadedDetail;
        // The source is stamped and the collected sizes are sorted before any component or child
        // reads the detail.
        goodsDetail.setFrom(getFrom());
        goodsDetail.sortCollectSizeList();
        headerComponent.setGoodsDetail(goodsDetail);
        priceComponent.setGoodsDetail(goodsDetail);
        buyDemandTabComponent.reset();
        notifyChildrenDataChanged();
        // Size restoration runs after the children have the new data, so the SizePriceInfo it
        // posts refers to the current size list.
        autoSelectSize();
        // The route-requested dialog is opened once. Clearing both fields keeps later reloads from
        // resume, events or pull-to-refresh from reopening it.
        if (!TextUtils.isEmpty(showDialogName)) {
            openShowDialog(showDialogName, showDialogTab);
            showDialogName = null;
            showDialogTab = null;
        }
    }

    /**
     * For "buy", the buy page opens at index 1 when the tab is "buyDemand" and at 0 otherwise. For
     * "sell", the index is 1 for "sellAdvance", 2 for "sellSecondHand" and 0 for anything else.
     * Other names do nothing.
     */
    public void openShowDialog(String showDialogName, String showDialogTab) {
        if (TextUtils.isEmpty(showDialogName)) {
            return;
        }
        if (showDialogName.equals("buy")) {
            buyDemandTabComponent.openBuyPage("buyDemand".equals(showDialogTab) ? 1 : 0);
        } else if (showDialogName.equals("sell")) {
            int index = 0;
            if ("sellAdvance".equals(showDialogTab)) {
                index = 1;
            } else if ("sellSecondHand".equals(showDialogTab)){
                index = 2;
            }
            buyDemandTabComponent.openSellDialog(index);
        }
    }

    /**
     * 自动选择尺码
     */
    private void autoSelectSize() {
        // The user's last selection wins over the route size. For example, with route size "42"
        // and an earlier pick of "43" that pull-to-refresh cleared, the reload selects "43".
        String selectedSize = null;
        if (!TextUtils.isEmpty(selectedSizeValue)) {
            selectedSize = selectedSizeValue;
        } else if (!TextUtils.isEmpty(size)) {
            selectedSize = size;
        }
        if (TextUtils.isEmpty(selectedSize)) {
            return;
        }
        // 已经有尺码选中则不自动选
        if (mSelectedSize != null) {
            return;
        }
        // Scans the size list and stops at the first entry whose size equals the wanted one. The
        // posted SizePriceInfo informs the components and also reaches onSelectedSizeChanged here.
        if (goodsDetail != null && !AppUtils.getCollectionUtils().isEmpty(goodsDetail.getSizeWithPriceList())) {
            int count = AppUtils.getCollectionUtils().getSize(goodsDetail.getSizeWithPriceList());
            for (int i = 0; i < count; i++) {
                SizeWithPrice iSizePrice = AppUtils.getCollectionUtils().getItem(goodsDetail.getSizeWithPriceList(), i);
                if (iSizePrice != null && AppUtils.getToolUtils().isEqual(selectedSize, iSizePrice.getSize())) {
                    mSelectedSize = iSizePrice;
                    EventBusHelper.post(new SizePriceInfo(iSizePrice));
                    break;
                }
            }

        }
        // The route size is cleared after this attempt, whether or not it matched, so it applies
        // to one load only.
        size = null;
    }

    /**
     * 监听组件尺码选择变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedSizeChanged(SizePriceInfo sizePriceInfo) {
        // A null size price clears both the selection and the stored size string.
        mSelectedSize = sizePriceInfo.getSizePrice();
        selectedSizeValue = mSelectedSize == null ? null : mSelectedSize.getSize();
    }

    /**
     * 事件中的商品是当前商品时，重新请求数据
     * @param spuInfo 信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsSpuInfo spuInfo) {
        // The event triggers a reload only when its spu id matches this page's spu id.
        if (spuInfo == null || !TextUtils.equals(spuInfo.getSpuId(), spuId)) {
            return;
        }
        fetchDetail();
    }

    /**
     * 监听登录事件消息。登录成功后再请求一次数据。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent loginEvent) {
        if (loginEvent == null || loginEvent.getLoginTypeInfo() == null) {
            return;
        }
        // The detail is fetched again only on a successful login.
        if (loginEvent.getLoginTypeInfo().isLoginSuccess()) {
            fetchDetail();
        }
    }

    /**
     * 收到事件后重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // Every RefreshEvent reloads this page, whatever spu it concerns.
        fetchDetail();
    }

    /**
     * 事件中的商品是当前商品时，重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpuIdHolder spuIdHolder) {
        if (spuIdHolder == null || !TextUtils.equals(spuIdHolder.getSpuId(), spuId)) {
            return;
        }
        fetchDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onCreateView has already started a load. Every later
        // resume refetches.
        if (!firstResume) {
            fetchDetail();
        }
        firstResume = false;
    }

    /**
     * 显示出售尺码选择弹窗
     * @param params 参数
     */
    public void showSellSizeDialog(ChooseSizeDialogParamsOfSell params) {
        // The sell dialog can be cancelled and closes on back. Position 1001 publishes with
        // sellType "1", 1002 with "0", 1003 opens buying-demand match with type "3" and 1004 opens
        // second-hand publish with type "4". The event value carries the size string, and other
        // positions are ignored.
        DialogBuilder.create()
                .setToken("GOODS_DETAIL_SELL_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig().setData(params))
                .setStyle(new DialogButtonConfig()
                        .setCancelable(true)
                        .setCloseOnBack(true)
                        .setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEventWithHandle(DialogEvent dialogEvent, DialogHandle dialogHandle) {
                        super.onEventWithHandle(dialogEvent, dialogHandle);
                        if (dialogEvent == null) {
                            return;
                        }
                        switch (dialogEvent.getPosition()) {
                            case 1001:
                                jumpToSellPublish(dialogHandle, params.getSpuId(), dialogEvent.getValue(), "1");
                                break;
                            case 1002:
                                jumpToSellPublish(dialogHandle, params.getSpuId(), dialogEvent.getValue(), "0");
                                break;
                            case 1003:
                                jumpToBuyingDemandMatch(dialogHandle, params.getSpuId(), dialogEvent.getValue(), "3");
                                break;
                            case 1004:
                                jumpToSecondHandPublish(dialogHandle, params.getSpuId(), dialogEvent.getValue(), "4");
                                break;
                            default :
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Loading shows during the certification check. An uncertified user stays on the dialog. The
     * dialog is closed only after navigation is started.
     */
    private void jumpToSecondHandPublish(DialogHandle dialogHandle, final String spuId, final String size, final String type) {
        trackPanelEvent("SellSizePanel", "MatchBuyDemandBtnClick",
                "type", type, "size", size);
        toggleLoading(true);
        CertifyStateChecker.checkUserCertified(this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean certified) {
                toggleLoading(false);
                if (!certified) {
                    return;
                }
                Router.createJumpBus()
                        .setTradeLine("secondHand")
                        .setPageType("publish")
                        .setAction("jump")
                        .putString("spuId", spuId)
                        .putString("size", size)
                        .putString("metric", getMetric())
                        .putString("from", from)
                        .navigate(getContext());
                if (dialogHandle != null) {
                    dialogHandle.close(null);
                }
            }
        });
    }

    /**
     * Same flow as the second-hand jump, but it opens the buying-demand match page with the size
     * and type tracked.
     */
    private void jumpToBuyingDemandMatch(DialogHandle dialogHandle, final String spuId, final String size, final String type) {
        trackPanelEvent("SellSizePanel", "MatchBuyDemandBtnClick",
                "type", type, "size", size);
        toggleLoading(true);
        CertifyStateChecker.checkUserCertified(this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean certified) {
                toggleLoading(false);
                if (!certified) {
                    return;
                }
                Router.createJumpBus()
                        .setTradeLine("goods")
                        .setPageType("buyingDemandMatch")
                        .setAction("jump")
                        .putString("spuId", spuId)
                        .putString("size", size)
                        .putString("metric", getMetric())
                        .putString("from", from)
                        .navigate(getContext());
                if (dialogHandle != null) {
                    dialogHandle.close(null);
                }
            }
        });
    }

    /**
     * 跳转发布页
     */
    private void jumpToSellPublish(DialogHandle dialogHandle, final String spuId, final String size, final String sellType) {
        // The tracked type equals the sellType that is forwarded to the publish page. The dialog
        // stays open unless the user is certified.
        trackSizePanelEvent("SellSizePanel", "SellBtnClick", "type", sellType);
        toggleLoading(true);
        CertifyStateChecker.checkUserCertified(this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean certified) {
                toggleLoading(false);
                if (!certified) {
                    return;
                }
                Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("publish")
                    .setAction("jump")
                    .putString("spuId", spuId)
                    .putString("size", size)
                    .putString("sellType", sellType)
                    .putString("metric", getMetric())
                    .putString("from", from)
                    .navigate(getContext());
                if (dialogHandle != null) {
                    dialogHandle.close(null);
                }
            }
        });
    }

    /**
     * 检查登录并显示购买 dialog
     */
    public void checkLoginAndShowBuyDialog(final int showFrom, final int tabId) {
        // A logged-out user is sent to login with request code 32772 and a
        // LoginPassParamsForDetailCheckStock. onActivityResult then re-enters this method with the
        // saved showFrom and tabId.
        if (!LoginSession.getInstance().haveLogged()) {
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("login")
                    .setAction("jump")
                    .setRequestCode(32772)
                    .putSerializable("TARGET", new LoginPassParamsForDetailCheckStock(showFrom, tabId))
                    .navigate(this);
        } else {
            BuyChooseSizeDialog.loadSizeDialogParams(this, spuId, new ResultCallback<ChooseSizeDialogParamsOfBuyV2>() {
                @Override
                public void onResult(ChooseSizeDialogParamsOfBuyV2 params) {
                    // Nothing is shown when the parameters failed to load or no detail is loaded
                    // yet. The remaining fields are filled from the page state.
                    if (params == null || goodsDetail == null) {
                        return;
                    }
                    params.setMinPrice(goodsDetail.getSpuDetail().getSpuPrice());
                    params.setSelectedSize(mSelectedSize);
                    params.setFrom(getFrom());
                    params.setMetric(getMetric());
                    params.setShowFrom(showFrom);
                    params.setTabId(tabId);
                    showBuySizeDialog(params);
                }
            });
        }
    }

    /**
     * 显示购买尺码选择弹窗
     * @param params 参数
     */
    private void showBuySizeDialog(ChooseSizeDialogParamsOfBuyV2 params) {
        // Unlike the sell dialog, back does not close this one (setCloseOnBack(false)). It is
        // still cancelable.
        DialogBuilder.create()
                .setToken("GOODS_DETAIL_BUY_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig().setData(params))
                .setStyle(new DialogButtonConfig()
                        .setCancelable(true)
                        .setCloseOnBack(false)
                        .setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEventWithHandle(DialogEvent evt, DialogHandle handle) {
                        super.onEventWithHandle(evt, handle);
                        if (evt == null) {
                            return;
                        }
                        // Any non-null event closes the dialog before its position is handled.
                        if (handle != null) {
                            handle.close(null);
                        }
                        SizeWithPrice selectedSize  = null;
                        Object data = evt.getData();
                        if (data instanceof SizeWithPrice) {
                            selectedSize = (SizeWithPrice) data;
                        }
                        // Position 1001 orders with sellType "1", 1002 with "0" and 1003 with "2".
                        // jumpToOrderConfirm uses these to pick the pre-sell, spot or flash price.
                        // Position 1004 opens buying-demand publish with the selected size, or ""
                        // when no size is attached.
                        switch (evt.getPosition()) {
                            case 1001:
                                submitBuyOrder("1", (SizeWithPrice) evt.getData());
                                trackPanelEvent("ChooseSizePanel", "BuyBtnClick", "type", "1", "size", selectedSize != null ? selectedSize.getSize() : "");
                                break;
                            case 1002:
                                submitBuyOrder("0", (SizeWithPrice) evt.getData());
                                trackPanelEvent("ChooseSizePanel", "BuyBtnClick", "type", "0", "size", selectedSize != null ? selectedSize.getSize() : "");
                                break;
                            case 1003:
                                submitBuyOrder("2", (SizeWithPrice) evt.getData());
                                trackPanelEvent("ChooseSizePanel", "BuyBtnClick", "type", "2", "size", selectedSize != null ? selectedSize.getSize() : "");
                                break;
                            case 1004:
                                // 跳转求购发布页
                                Router.createJumpBus()
                                        .setTradeLine("goods")
                                        .setPageType("buyingDemandPublish")
                                        .setAction("jump")
                                        .putString("from",  getFrom())
                                        .putString("metric",  getMetric())
                                        .putString("spuId", getSpuId())
                                        .putString("size", selectedSize != null ? selectedSize.getSize() : "")
                                        .navigate(getParentFragment());
                                trackPanelEvent("BuyDemandPanel", "BuyDemandBtnClick", "type", "3", "size", selectedSize != null ? selectedSize.getSize() : "");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * 校验通过后跳转确认订单页
     * @param sizeWithPrice Price
     */
    public void submitBuyOrder(final String sellType, final SizeWithPrice sizeWithPrice) {
        // Sends a check request with the spu id, size and sellType, and hides the loading on every
        // outcome. Success opens order confirmation. A failure that carries a message shows it and
        // reloads the detail. A failure without a message, or a request error, shows the generic
        // string and does not reload.
        toggleLoading(true);
        FormRequestEntity.get()
                .addReqParamInfoWithType(CheckSpuIdRequest.class)
                .withSpuId(goodsDetail.getSpuDetail().getSpuId())
                .withSize(sizeWithPrice.getSize())
                .withSellType(sellType)
                .send(getCancellable(), new IReqWithEntityCaller<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object data, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        jumpToOrderConfirm(sellType, sizeWithPrice);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT)
                                    .show();
                        } else {
                            ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT)
                                    .show();
                            fetchDetail();
                        }
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT)
                                .show();
                    }
                });
    }

    /**
     * 跳转确认订单页
     * @param sellType 卖类型
     */
    private void jumpToOrderConfirm(String sellType, SizeWithPrice sizeWithPrice) {
        // Chooses the price by sellType: "0" uses the spot price, "1" the pre-sell price and "2"
        // the flash price. For example, "1" with no pre-sell item gives a null price, so nothing
        // opens. Any other sellType also leaves price null.
        String price = null;
        if (AppUtils.getToolUtils().isEqual(sellType, "0")) {
            price = sizeWithPrice.getSpotGoods() == null ?
                    null :
                    sizeWithPrice.getSpotGoods().getPrice();
        } else if (AppUtils.getToolUtils().isEqual(sellType, "1")) {
            price = sizeWithPrice.getPreSellItem() == null ?
                    null :
                    sizeWithPrice.getPreSellItem().getPrice();
        } else if (AppUtils.getToolUtils().isEqual(sellType, "2")) {
            price = sizeWithPrice.getFlashSellItem() == null ?
                    null :
                    sizeWithPrice.getFlashSellItem().getPrice();
        }
        if (TextUtils.isEmpty(price)) {
            return;
        }
        Router.createJumpBus()
                .setTradeLine("order")
                .setPageType("confirm")
                .setAction("jump")
                .putString("spuId", goodsDetail.getSpuDetail().getSpuId())
                .putString("size", sizeWithPrice.getSize())
                .putString("price", price)
                .putString("sellType", sellType)
                .putString("metric", getMetric())
                .putString("from", from)
                .navigate(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful login result for request code 32769, the sell dialog reopens at the tab
        // from LoginPassParamsForDetailSaleEvent, or at 0 without one.
        if (requestCode == 32769 && data != null && data.getExtras() != null) {
            LoginTypeInfoVo loginTypeInfoVo = data.getExtras().getParcelable("loginResultVo");
            if (loginTypeInfoVo != null && loginTypeInfoVo.isLoginSuccess()) {
                LoginPassParamsForDetailSaleEvent loginPassParams = null;
                if (loginTypeInfoVo.getObjects() instanceof LoginPassParamsForDetailSaleEvent) {
                    loginPassParams = (LoginPassParamsForDetailSaleEvent) loginTypeInfoVo.getObjects();
                }

                buyDemandTabComponent.openSellDialog(loginPassParams != null
                        ? loginPassParams.getTabId()
                        : 0);
            }
        }

        // Request code 32772 matches checkLoginAndShowBuyDialog. After a successful login, that
        // method re-runs with the saved showFrom and tabId.
        if (requestCode == 32772 && data != null && data.getExtras() != null) {
            LoginTypeInfoVo loginTypeInfoVo = data.getExtras().getParcelable("loginResultVo");
            if (loginTypeInfoVo != null && loginTypeInfoVo.isLoginSuccess()) {
                LoginPassParamsForDetailCheckStock loginPassParams = (LoginPassParamsForDetailCheckStock) loginTypeInfoVo.getObjects();
                if (loginPassParams != null) {
                    checkLoginAndShowBuyDialog(loginPassParams.getShowFrom(), loginPassParams.getTabId());
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ih;
    }

    /**
     * All tracking helpers attach from, spuId and metric. The variants below append one or two
     * extra key/value pairs.
     */
    public void trackPageEvent(String actionName) {
        trackEvent("GoodsDetailPage", actionName);
    }

    public void trackEvent(String pageName, String actionName) {
        LegoUtil.trackWithParams(pageName, actionName, "from", getFrom(), "spuId", getSpuId(), "metric", getMetric());
    }


    public void trackSizePanelEvent(String pageName, String actionName, String key, String value) {
        LegoUtil.trackWithParams(pageName, actionName, "from", getFrom(), "spuId", getSpuId(), "metric", getMetric(), key, value);
    }

    public void trackPanelEvent(String pageName, String actionName, String key1, String value1,String key2, String value2) {
        LegoUtil.trackWithParams(pageName, actionName, "from", getFrom(), "spuId", getSpuId(), "metric", getMetric(), key1, value1, key2, value2);
    }

    public class RefreshHandler extends DefaultRefreshHandler {

        @Override
        public boolean checkCanDoRefresh(ArrayList<View> fingerTouchViews, float x, float y, float dx, float dy) {
            // Pull-to-refresh only starts when the list is scrolled to its top.
            if (!RecyclerScrollUtils.isScrolledToTop(mRecyclerView)) {
                return false;
            }
            // 横向滑动且列表可横向滚动时不触发下拉刷新
            if (Math.abs(dx) > Math.abs(dy) && ViewScrollUtils.canScrollHorizontallyAt(mRecyclerView, dx > 0 ? -1 : 1, x, y)) {
                return false;
            }
            return true;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Clearing the selection lets autoSelectSize match selectedSizeValue against the
            // reloaded size list.
            mSelectedSize = null;
            fetchDetail();
        }
    }
}
