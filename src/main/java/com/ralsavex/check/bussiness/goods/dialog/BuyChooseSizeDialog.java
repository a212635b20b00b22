/*
 * Runs a two-step size picker for buying a product: step one lists sizes, and on any tab other
 * than demand, picking a size slides in step two, whose operation buttons either end the dialog
 * with a result code or open a jump URL. params and selectedPosition are the shared state.
 * updateSelection rebinds both panels after every pick, so each panel always shows the same
 * choice. initViews reads the panel fields, so bindView must have filled them first. A static
 * helper fetches the same dialog data for a fragment before the dialog is shown.
 */
package com.ralsavex.check.bussiness.goods.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.goods.dialog.callback.BuyDemandListener;
import com.ralsavex.check.bussiness.goods.dialog.callback.RefreshListener;
import com.ralsavex.check.bussiness.goods.dialog.callback.SizeSelectListener;
import com.ralsavex.check.bussiness.goods.dialog.view.BuySpuStepOnePanel;
import com.ralsavex.check.bussiness.goods.dialog.view.StepTwoPanel;
import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.bussiness.goods.dialog.vo.SizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfBuyV2;
import com.ralsavex.check.bussiness.goods.request.BuyCertainSizePageRequest;
import com.ralsavex.check.bussiness.goods.sizeprice.SizePriceInfo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

@DialogDataType(name = "GOODS_DETAIL_BUY_CHOOSE_SIZE_DIALOG")
public class BuyChooseSizeDialog extends BaseDialogPresenter<ChooseSizeDialogParamsOfBuyV2> {
    /**
     * Current dialog data. A successful refresh replaces it wholesale, and updateSelection and
     * findSelectedPosition change its selected size, so both panels must be rebound after any of
     * these.
     */
    protected ChooseSizeDialogParamsOfBuyV2 params;
    private BuySpuStepOnePanel stepOnePanel;
    private StepTwoPanel stepTwoPanel;
    /**
     * Index into params.getSizeList() of the chosen size, or -1 when nothing is chosen or matched.
     */
    private int selectedPosition = -1;

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        stepOnePanel = view.findViewById(R.id.a9b);
        stepTwoPanel = view.findViewById(R.id.a9c);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h_;
    }

    @Override
    protected void initViews() {
        DialogConfig<ChooseSizeDialogParamsOfBuyV2> config = getConfig();
        // With no data there is nothing to show, so the dialog is released and no listeners are
        // attached.
        if (config == null || config.getData() == null) {
            release();
            return;
        }
        params = config.getData();
        // This is resolved before any binding so that both panels start out highlighting the same
        // size.
        selectedPosition = findSelectedPosition();

        stepOnePanel.setVisibility(View.VISIBLE);
        stepOnePanel.bindDialogParams(params, selectedPosition);
        stepOnePanel.setOnSizeChangedListener(new SizeSelectListener() {
            @Override
            public void onSizeSelected(int position, ISizePrice sizePrice) {
                // The pick is posted on the event bus before the local state and panels are
                // updated.
                EventBusHelper.post(new SizePriceInfo(sizePrice));
                updateSelection(position, sizePrice);
                // On the demand tab, a pick ends the dialog at once with code 1004. On other tabs
                // the user moves on to step two to choose an operation button.
                if (stepOnePanel.isDemandTab()) {
                    sendData(1004, sizePrice);
                } else {
                    switchToStepTwo();
                }
            }
        });

        stepOnePanel.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        reportStepOneShow();
        // Step two starts hidden but is bound now, so it already holds the size list and selection
        // when it slides in.
        stepTwoPanel.setVisibility(View.GONE);
        stepTwoPanel.bindData(params.getSizeList(), selectedPosition);
        stepTwoPanel.setCallback(new BuyDemandListener() {
            @Override
            public void onCancel() {
                switchToStepOne();
            }

            @Override
            public void onSizeSelected(int position, ISizePrice sizePrice) {
                EventBusHelper.post(new SizePriceInfo(sizePrice));
                updateSelection(position, sizePrice);

                // The size just picked is tracked, or an empty string if the callback passes null.
                LegoUtil.trackWithParams("BuySizePanelTwo", "clickSize",
                        "from", params.getFrom(),
                        "metric", params.getMetric(),
                        "spuId", params.getSpuId(), "showFrom", String.valueOf(params.getShowFrom()),
                        "size", sizePrice != null ? sizePrice.getSize() : "");
            }

            @Override
            public void onOpButtonSelected(OpBtnVo btnVo) {
                if (btnVo == null) {
                    return;
                }
                // Clicks on unavailable buttons are tracked too. The event records the available
                // flag, and only then does the check below stop the action.
                LegoUtil.trackWithParams("BuySizePanelTwo", "clickBtn",
                        "from", params.getFrom(),
                        "metric", params.getMetric(),
                        "spuId", params.getSpuId(), "showFrom", String.valueOf(params.getShowFrom()),
                        "btnType", btnVo.getType(),
                        "available", btnVo.isAvailable() ? "1" : "0",
                        "title", btnVo.getName(),
                        "size", params.getSelectedSize() != null ? params.getSelectedSize().getSize() : "");

                if (!btnVo.isAvailable()) {
                    return;
                }
                // 按钮类型 "0"~"3" 对应不同的结果码，其余类型按跳转链接处理
                if (AppUtils.getToolUtils().isEqual(btnVo.getType(), SizeWithPrice.OP_BUY_SPOTS_GOODS)) {
                    sendData(1002, params.getSelectedSize());
                } else if (AppUtils.getToolUtils().isEqual(btnVo.getType(), SizeWithPrice.OP_BUY_PRE_SELL)) {
                    sendData(1001, params.getSelectedSize());
                } else if (AppUtils.getToolUtils().isEqual(btnVo.getType(), SizeWithPrice.OP_BUY_FLASH)) {
                    sendData(1003, params.getSelectedSize());
                } else if (AppUtils.getToolUtils().isEqual(btnVo.getType(), SizeWithPrice.OP_BUY_DEMAND)) {
                    sendData(1004, params.getSelectedSize());
                } else {
                    // Any other button type sends no result code and instead routes to the
                    // button's jump URL using this dialog's context.
                    Router.parseUrl(btnVo.getJumpUrl()).navigate(getContext());
                }
            }

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * 上报第一步面板展示
     */
    private void reportStepOneShow() {
        // A tabId of 0 is reported as buyNow, and any other value as buyDemand.
        LegoUtil.trackWithParams("BuySizePanelOne", "panelShow",
                "from", params.getFrom(),
                "metric", params.getMetric(),
                "spuId", params.getSpuId(),
                "showFrom", String.valueOf(params.getShowFrom()),
                "tabId", params.getTabId() == 0 ? "buyNow" : "buyDemand");
    }

    /**
     * 上报第二步面板展示
     */
    private void reportStepTwoShow() {
        LegoUtil.trackWithParams("BuySizePanelTwo", "panelShow",
                "from", params.getFrom(),
                "metric", params.getMetric(),
                "spuId", params.getSpuId(), "showFrom", String.valueOf(params.getShowFrom()));
    }

    /**
     * Stores the pick in params and rebinds both panels, so step one and step two highlight the
     * same index.
     */
    private void updateSelection(int pos, ISizePrice sizePrice) {
        params.setSelectedSize(sizePrice);
        selectedPosition = pos;
        stepOnePanel.bindDialogParams(params, selectedPosition);
        stepTwoPanel.bindData(params.getSizeList(), pos);
    }

    /**
     * Returns the first list entry whose size equals the preselected size, and swaps that entry in
     * as params' selected object so later reads use the list's own instance. For example, sizes
     * 40, 41 and 42 with 41 preselected return 1. A null list, a null selection or no match all
     * return -1, and the selection is then left unchanged.
     */
    private int findSelectedPosition() {
        int result = -1;
        if (params.getSizeList() == null || params.getSelectedSize() == null) {
            return -1;
        }
        List<ISizePrice> list = params.getSizeList();
        for (int ix = 0, num = list.size(); ix < num; ix++) {
            if (AppUtils.getToolUtils().isEqual(params.getSelectedSize().getSize(), list.get(ix).getSize())) {
                result = ix;
                params.setSelectedSize(list.get(ix));
                break;
            }
        }
        return result;
    }

    /**
     * Each switch slides one panel out and the other in, then reports a panelShow event for the
     * panel now in view.
     */
    private void switchToStepOne() {
        stepOnePanel.slideIn();
        stepTwoPanel.slideOut();
        reportStepOneShow();
    }

    private void switchToStepTwo() {
        stepOnePanel.slideOut();
        stepTwoPanel.slideIn();
        reportStepTwoShow();
    }

    @Override
    public void onDestroy() {
        // If step two is visible, a destroy request acts as a back step to step one and the dialog
        // stays open. Otherwise the dialog is released.
        if (stepTwoPanel != null && stepTwoPanel.isShown()) {
            switchToStepOne();
        } else {
            release();
        }
    }

    // ==============================================网络请求===============================================
    //刷新请求
    private void refreshData() {
        // Reloads the size page for the same spu, tied to this dialog's cancellable, and swaps the
        // response in as the new params.
        FormRequestEntity.get().addReqParamInfo(BuyCertainSizePageRequest.class)
                .withSpuId(params.getSpuId())
                .sendWithType(getCancellable(), new IReqWithEntityCaller<ChooseSizeDialogParamsOfBuyV2>() {
                    @Override
                    public void onSuccess(@Nullable ChooseSizeDialogParamsOfBuyV2 data, IRequestEntity entity) {
                        // A null dialogHandle drops the response, so no toast is shown and no
                        // panel is rebound.
                        if (dialogHandle == null) {
                            return;
                        }

                        if (data == null) {
                            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
                                    ToastStyle.NONE).show();
                        } else {
                            ToastMaker.make("刷新成功", ToastStyle.NONE).show();

                            // These six values are copied from the old params onto the fresh data,
                            // so the caller's context and the current selection survive the
                            // refresh. Both panels are then rebound, keeping the existing
                            // selectedPosition.
                            data.setMinPrice(params.getMinPrice());
                            data.setSelectedSize(params.getSelectedSize());
                            data.setFrom(params.getFrom());
                            data.setMetric(params.getMetric());
                            data.setTabId(params.getTabId());
                            data.setShowFrom(params.getShowFrom());
                            params = data;
                            stepOnePanel.bindDialogParams(params, selectedPosition);
                            stepTwoPanel.bindData(params.getSizeList(), selectedPosition);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseError, IRequestEntity requestEntity) {
                        // Failure and error both show the same toast and leave params and the
                        // panels as they were.
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
                                ToastStyle.NONE).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.NONE).show();
                    }
                });
    }

    /**
     * Fetches the dialog data for a spu on behalf of a fragment, showing the fragment's loading
     * state while the request runs. The callback receives only non-null data, and only when one
     * was supplied. A null fragment returns with no request and no callback.
     */
    public static void loadSizeDialogParams(final BaseFragment baseFragment, String spuId,
                                            final ResultCallback<ChooseSizeDialogParamsOfBuyV2> resultCallback) {
        if (baseFragment == null) {
            return;
        }
        baseFragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(BuyCertainSizePageRequest.class)
                .withSpuId(spuId)
                .sendWithType(baseFragment.getCancellable(), new IReqWithEntityCaller<ChooseSizeDialogParamsOfBuyV2>() {
                    @Override
                    public void onSuccess(@Nullable ChooseSizeDialogParamsOfBuyV2 data, IRequestEntity requestEntity) {
                        // Each of the three callbacks switches loading off first, before it shows
                        // a toast or delivers data.
                        baseFragment.toggleLoading(false);
                        // A null body is treated like a failure: an alert toast is shown and the
                        // callback is not called.
                        if (data == null) {
                            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
                                    ToastStyle.ALERT).show();
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onResult(data);
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseError, IRequestEntity requestEntity) {
                        baseFragment.toggleLoading(false);
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
                                ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        baseFragment.toggleLoading(false);
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                    }
                });
    }
}
