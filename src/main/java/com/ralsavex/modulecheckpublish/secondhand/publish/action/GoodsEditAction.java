/*
 * Submits an edit or a relist of a second-hand listing and routes the user according to the
 * server's answer. The primary action needs the shared publish data from PublishManager and a live
 * SHPublishFragment. It shows loading, builds the request body from both, and sends it with the
 * fragment's cancellable. The callback hides loading on every path, then shows a verify dialog, a
 * deposit dialog or the fragment's own alert, or, on plain success, tracks the event and jumps
 * onward. The secondary action opens the state page, and back press closes the activity.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.util.PublishTrackUtil;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment.SHPublishFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.GoodsOnShelveRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.SecondhandGoodsEditRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DepositNotEnoughAlertButtonVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DepositNotEnoughAlertInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishResultVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHDoGoodsEditRequestParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class GoodsEditAction extends PublishPresenter {
    @Override
    public void onPrimaryAction() {
        // Without shared publish data there is no editTag to choose the request, so nothing is
        // sent.
        if (PublishManager.getInstance().getPublishVo() == null) {
            return;
        }
        // Only an SHPublishFragment can supply infoId, sell type and the cancellable. With any
        // other fragment the tap has no effect and no loading is shown.
        if (fragmentRef != null && fragmentRef.get() instanceof SHPublishFragment) {
            final SHPublishFragment fragment = (SHPublishFragment) fragmentRef.get();
            showLoading(true);
            // param is null when the detail, its money part or its return address is missing. The
            // request is then still sent, with an empty string as its body.
            SHDoGoodsEditRequestParamVo param = buildEditParam(fragment);
            // editTag "0" picks SecondhandGoodsEditRequest. Any other value, null included, picks
            // GoodsOnShelveRequest. The same test later chooses the failure toast text.
            IRequestDefinerImpl entity = "0".equals(PublishManager.getInstance().getPublishVo().getEditTag()) ?
                    FormRequestEntity.get().setMethod(ReqMethod.POST).addReqParamInfo(SecondhandGoodsEditRequest.class).setDoGoodsEditRequest(
                            param == null ? "" : param.toJson())
                    : FormRequestEntity.get().setMethod(ReqMethod.POST).addReqParamInfo(GoodsOnShelveRequest.class).setDoGoodsOnShelveRequest(
                    param == null ? "" : param.toJson());

            // All three callbacks call showLoading(false) first, which balances the
            // showLoading(true) made before the send.
            entity.send(fragment.getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
                @Override
                public void onSuccess(@Nullable PublishResultVo o, IRequestEntity entity) {
                    handlePublishResult(o, entity);
                }

                public void handlePublishResult(@Nullable PublishResultVo publishResultVo, IRequestEntity entity) {
                    showLoading(false);
                    // infoId is stored on the fragment even for a failed result, so the next
                    // buildEditParam call sends the returned id.
                    if (publishResultVo != null) {
                            fragment.setInfoId(publishResultVo.getInfoId());
                    }
                    // Results are checked in a fixed order: uncertified, then deposit shortage,
                    // then needShowAlertDialog, then plain success. Only the first matching branch
                    // runs.
                    if (publishResultVo != null && !publishResultVo.isFail()) {
                        if (publishResultVo.isUncertified()) {
                            // An uncertified result without alert info shows nothing further;
                            // loading is already hidden by this point.
                            if (publishResultVo.getAlertWinInfo() != null) {
                                // The verify dialog is built with setCancelable(false), and its
                                // callback ignores every position.
                                DialogBuilder.create().setToken("CheckCommonVerifyModule").setConfig(new DialogConfig().setData(publishResultVo.getAlertWinInfo())).setStyle(new DialogButtonConfig().setCancelable(false).setPosition
                                        (0)).setCallback(new DialogCallback() {
                                    @Override
                                    public void onEvent(DialogEvent event) {
                                        switch (event.getPosition()) {
                                            default:
                                                break;
                                        }
                                    }
                                }).show(fragment.getFragmentManager());
                            }
                        } else if (publishResultVo.isDepositNotEnough()) {
                            // vo may be null. In that case buttons is null too, and the dialog
                            // content falls back to the deposit-shortage text.
                            DepositNotEnoughAlertInfoVo vo = publishResultVo.getbDepositNotEnoughAlertWinInfo();
                            List<DepositNotEnoughAlertButtonVo> buttons = vo == null ? null : vo.getButtons();
                            // Button 0 supplies the left text and button 1 the right text. A
                            // missing button falls back to the cancel text.
                            String leftText =
                                    AppUtils.getCollectionUtils().getItem(buttons, 0) == null ? "取消" : AppUtils
                                            .getCollectionUtils()
                                            .getItem(buttons, 0).getButtonDesc();
                            String rightText =
                                    AppUtils.getCollectionUtils().getItem(buttons, 1) == null ? "取消" : AppUtils
                                            .getCollectionUtils()
                                            .getItem(buttons, 1).getButtonDesc();
                            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig().setContent(vo == null ? "保证金不足" : vo.getTip()).setOptions(new String[]{leftText, rightText})).setStyle(new DialogButtonConfig().setCancelable(false).setPosition
                                    (0)).setCallback(new DialogCallback() {
                                @Override
                                public void onEvent(DialogEvent event) {
                                    DepositNotEnoughAlertButtonVo clickedButton = null;
                                    int position = event.getPosition();
                                    // Position 1001 maps to button 0 and 1002 to button 1,
                                    // matching the option order. Any other position selects no
                                    // button.
                                    if (position == 1001) {
                                        clickedButton = AppUtils.getCollectionUtils().getItem(buttons, 0);
                                    } else if (position == 1002) {
                                        clickedButton = AppUtils.getCollectionUtils().getItem(buttons, 1);
                                    }
                                    if (clickedButton != null) {
                                        // Only a button of type "1" acts, by parsing its jumpUrl
                                        // and navigating from the fragment. Other types do nothing
                                        // here.
                                        if ("1".equals(clickedButton.getType())) {
                                            Router.parseUrl(clickedButton.getJumpUrl()).navigate(fragment);
                                        }
                                    }
                                }
                            }).show(fragment.getFragmentManager());
                        } else if (publishResultVo.needShowAlertDialog()) {
                            // The fragment shows its own alert for this result; no tracking or
                            // navigation happens on this path.
                            fragment.showPublishDialog(publishResultVo);
                        } else {
                            // Tracking runs before either success path, so it covers both the jump
                            // and the on-sale detail.
                            PublishTrackUtil.track(fragment, "publishSuccess");
                            final String jumpUrl = publishResultVo.getJumpUrl();
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                // publishType is 1 for a new publish, 2 for edit mode, 3 for relist
                                // mode and 1 otherwise. Edit mode is checked first, so a fragment
                                // in both edit and relist mode gets 2.
                                final int publishType;
                                if (!fragment.isNewPublish()) {
                                    if (fragment.isEditMode()) {
                                        publishType = 2;
                                    } else {
                                        if (fragment.isRelistMode()) {
                                            publishType = 3;
                                        } else {
                                            publishType = 1;
                                        }
                                    }
                                } else {
                                    publishType = 1;
                                }
                                // needConfirmPay carries this callback's toString() value,
                                // fromPublish is set to true, and publishType comes from the mode
                                // checks above.
                                Router.parseUrl(jumpUrl).putString("needConfirmPay", this.toString()).putBoolean("fromPublish", true).putInt("publishType", publishType).navigate(fragment);
                                // For a target that is not a web url, the publish page is finished
                                // with a slide transition. For a web url it is left open.
                                if (!AppUtils.getUrlHelper().isWebUrl(jumpUrl)) {
                                    fragment.finish();
                                    // The activity can already be gone after finish, so the
                                    // transition is applied only when it is present.
                                    if (fragment.getActivity() != null) {
                                        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                    }
                                }
                            } else {
                                // Without a jumpUrl, the fragment opens the on-sale detail itself.
                                fragment.openOnSaleDetail();
                            }
                        }
                    } else {//提交失败，toast
                        // This branch covers a null result and a result marked as failed. editTag
                        // "0" gives the edit-failed text, and any other tag gives the
                        // relist-failed text.
                        if ("0".equals(PublishManager.getInstance().getPublishVo().getEditTag())) {
                            ListenerRegistry.showMessage("编辑失败，请稍后再试", ToastStyle.ALERT);
                        } else {
                            ListenerRegistry.showMessage("重新上架失败，请稍后再试", ToastStyle.ALERT);
                        }
                    }
                }

                @Override
                public void onFail(ResponseErrorEntity entity, IRequestEntity requestEntity) {
                    showLoading(false);
                    // The server's error message is shown when it is not empty; otherwise a
                    // generic publish-failed text is shown.
                    ListenerRegistry.showMessage(entity != null && !TextUtils.isEmpty(entity.getRespErrorMsg()) ? entity.getRespErrorMsg() : "发布失败，请稍后再试",
                            ToastStyle.ALERT);
                }

                @Override
                public void onError(ReqError error, IRequestEntity entity) {
                    showLoading(false);
                    // Same fallback as onFail, but using the exception's message.
                    ListenerRegistry.showMessage(error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "发布失败，请稍后再试",
                            ToastStyle.ALERT);
                }
            });
        }
    }

    /**
     * 构造编辑请求参数
     */
    private SHDoGoodsEditRequestParamVo buildEditParam(SHPublishFragment fragment) {
        // Assumes publish data is present, which onPrimaryAction checks before calling this
        // method.
        SHPublishDetailVo detailVo = PublishManager.getInstance().getPublishVo().getPublishDetailVo();
        // The return address is required because its id is read below. If it is missing, no param
        // object is built.
        if (detailVo == null || detailVo.getRelatedMoneyVo() == null || detailVo.getReturnAddress()==null) {
            return null;
        }
        String editTag = PublishManager.getInstance().getPublishVo().getEditTag();
        RelatedMoneyVo moneyVo = detailVo.getRelatedMoneyVo();
        SHDoGoodsEditRequestParamVo requestVo = new SHDoGoodsEditRequestParamVo();
        // The price goes through the price formatter's request form, while infoId, amount and sell
        // type are sent as strings made with String.valueOf.
        requestVo.setInfoId(String.valueOf(fragment.getInfoId()))
                .setEditTag(editTag)
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(detailVo.getCurrentPrice()))
                .setReturnAddressId(detailVo.getReturnAddress().getId())
                .setSellNum(String.valueOf(detailVo.getCurrentAmount()))
                .setOriginSellNum(detailVo.getOriginSellNum())
                .setSellType(String.valueOf(fragment.getSellType()))
                .setDepositMoney(moneyVo.getDepositMoney())
                .setServiceFeeMoney(moneyVo.getServiceFeeMoney())
                .setEstimateRevenueMoney(moneyVo.getEstimateRevenueMoney())
                .setFrom(fragment.getFrom());
        // acceptDialog is set to "1" only when the fragment reports a confirmed dialog; otherwise
        // the field is left unset.
        if (fragment.isConfirmedDialog()) {
            requestVo.setAcceptDialog("1");
        }
        return requestVo;
    }


    @Override
    public void onSecondaryAction() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // The fragment's spuId is copied into the shared publish data before the jump, so later
        // readers of PublishManager see the same spuId that is sent.
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        SHPublishFragment fragment = null;
        if (fragmentRef != null && fragmentRef.get() instanceof SHPublishFragment) {
            fragment = (SHPublishFragment) fragmentRef.get();
            if (publishVo != null) {
                publishVo.setSpuId(fragment.getSpuId());
            }
        }
        // The jump needs both the shared data and an SHPublishFragment. It sends infoId from the
        // shared data, not the fragment's own infoId.
        if (publishVo != null && fragment != null) {
            Router.createJumpBus()
                    .setTradeLine("secondHand").setPageType("state").setAction("jump")
                    .putString("infoId", publishVo.getInfoId())
                    .putString("spuId", publishVo.getSpuId())
                    .navigate(activityRef.get());
        }
    }

    @Override
    public boolean onBackPressed() {
        if (activityRef == null || activityRef.get() == null) {
            return false;
        }
        // The activity is finished, yet false is returned, as in the other actions here.
        activityRef.get().finish();
        return false;
    }

    @Override
    public String getSkipText() {
        // A fixed text, reading "edit goods info", is supplied for getSkipText.
        return "修改商品信息";
    }
}
