/*
 * Submits a second-hand item for publishing and reacts to the server's answer. onPrimaryAction
 * reads the shared publish data held by PublishManager and the hosting SHPublishFragment, builds
 * the request parameters in buildPublishParam and posts them as JSON. The request type is chosen
 * by isWeakSpu. One callback handles every outcome: a verification dialog for uncertified
 * accounts, a two-button dialog when the deposit is short, a fragment-owned alert, or on success a
 * tracked jump or the on-sale detail page. Failures and errors end in a toast. Back press simply
 * finishes the activity.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment.SHPublishFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.GoodsPublishRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.SkiGoodsPublishRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.util.PublishTrackUtil;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DepositNotEnoughAlertButtonVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DepositNotEnoughAlertInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishResultVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHDoGoodsPublishRequestParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 发布提交action
 */
public class PublishSubmitAction extends PublishPresenter{

    /**
     * Needs both publish data and a live SHPublishFragment; instanceof is false for a null
     * reference, so a cleared fragment also stops here before any loading is shown.
     */
    @Override
    public void onPrimaryAction() {
        SHPublishVo shPublishVo = PublishManager.getInstance().getPublishVo();
        if(shPublishVo == null){
            return;
        }
        if (fragmentRef == null || !(fragmentRef.get() instanceof SHPublishFragment)) {
            return;
        }
        final SHPublishFragment fragment = (SHPublishFragment) fragmentRef.get();
        // Loading is shown before the request, and each callback path (handleResult, onFail,
        // onError) hides it first.
        showLoading(true);
        // Null when the price detail, its money info or return address is missing; the request
        // then sends an empty string as its parameter.
        SHDoGoodsPublishRequestParamVo paramVo = buildPublishParam(fragment);

        IReqWithEntityCaller<PublishResultVo> reqWithEntityCaller = new IReqWithEntityCaller<PublishResultVo>() {
            @Override
            public void onSuccess(@Nullable PublishResultVo o, IRequestEntity iRequestEntity) {
                handleResult(o,iRequestEntity);
            }

            // The infoId is passed to the fragment whenever a result arrives, even a failed one.
            public void handleResult(@Nullable PublishResultVo vo,IRequestEntity requestEntity){
                showLoading(false);
                if (vo != null) {
                    fragment.setInfoId(vo.getInfoId());
                }
                //检查该账号是否需要进行实名认证
                if (vo != null && !vo.isFail()) {
                    // Branches are tested in order: uncertified, deposit not enough, alert dialog,
                    // then plain success, so only the first match is acted on.
                    if (vo.isUncertified()) {
                        // An uncertified result without alert info shows nothing; loading is
                        // already hidden.
                        if (vo.getAlertWinInfo() != null) {
                            DialogBuilder.create()
                                    .setToken("CheckCommonVerifyModule")
                                    .setConfig(new DialogConfig()
                                            .setData(vo.getAlertWinInfo()))
                                    .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                    .setCallback(new DialogCallback() {
                                        @Override
                                        public void onEvent(DialogEvent dialogEvent) {
                                            dialogEvent.getPosition();
                                        }
                                    })
                                    .show(fragment.getFragmentManager());
                        }
                    } else if (vo.isDepositNotEnough()) {
                        //检查保证金是否不足
                        DepositNotEnoughAlertInfoVo alertVo = vo.getbDepositNotEnoughAlertWinInfo();
                        // Each button label stays "取消" unless the list has a non-null entry at
                        // that index. The dialog content falls back to "保证金不足" when the alert info
                        // is null.
                        List<DepositNotEnoughAlertButtonVo> buttons = alertVo == null ? null : alertVo.getButtons();
                        String p1ButtonName = "取消";
                        String p2ButtonName = "取消";

                        if(AppUtils.getCollectionUtils().getItem(buttons,0) != null){
                            p1ButtonName = AppUtils.getCollectionUtils().getItem(buttons,0).getButtonDesc();
                        }

                        if(AppUtils.getCollectionUtils().getItem(buttons,1) != null){
                            p2ButtonName = AppUtils.getCollectionUtils().getItem(buttons,1).getButtonDesc();
                        }

                        DialogBuilder.create()
                                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                                .setConfig(new DialogConfig().setContent(alertVo == null ? "保证金不足" : alertVo.getTip()).setOptions(new String[]{p1ButtonName,p2ButtonName}))
                                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                .setCallback(new DialogCallback() {
                                    @Override
                                    public void onEvent(DialogEvent event) {
                                        int p = event.getPosition();
                                        DepositNotEnoughAlertButtonVo buttonVo = null;
                                        // Per the dialog's own convention, 1001 is the left button
                                        // and 1002 the right. Other positions leave buttonVo null,
                                        // so no jump happens.
                                        switch (p) {
                                            case 1001:
                                                //左按钮
                                                buttonVo = AppUtils.getCollectionUtils().getItem(buttons,0);
                                                break;
                                            case 1002:
                                                //右按钮
                                                buttonVo = AppUtils.getCollectionUtils().getItem(buttons,1);
                                                break;
                                        }

                                        //任意一个按钮跳转
                                        if (buttonVo != null && "1".equals(buttonVo.getType())) {
                                            Router.parseUrl(buttonVo.getJumpUrl()).navigate(fragment);
                                        }
                                    }
                                }).show(fragment.getFragmentManager());
                    } else if (vo.needShowAlertDialog()) {
                        // The fragment decides what the alert shows.
                        fragment.showPublishDialog(vo);
                    } else {
                        PublishTrackUtil.track(fragment, "publishSuccess");
                        // A non-empty jump URL is opened with fromPublish true and publishType 1;
                        // an empty one falls through to the on-sale detail page.
                        String path = vo.getJumpUrl();
                        if (!TextUtils.isEmpty(path)) {
                            Router.parseUrl(path).putString("needConfirmPay", toString())
                                    .putBoolean("fromPublish", true)
                                    .putInt("publishType", 1).navigate(fragment);
                            // The page posts its publish events and closes only when isWebUrl
                            // rejects the path. Otherwise it stays open behind the jump target.
                            if (!(AppUtils.getUrlHelper().isWebUrl(path))) {
                                fragment.postPublishEvents();
                                fragment.finish();
                                if (fragment.getActivity() != null) {
                                    fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                }
                            }
                        } else {
                            // No jump URL was returned, so the fragment opens the on-sale detail
                            // itself.
                            fragment.openOnSaleDetail();
                        }
                    }
                } else {
                    // Covers a null result and a failed result alike. The server's publishedTip is
                    // used when present, otherwise a generic failure message.
                    ListenerRegistry.showMessage((vo != null && !TextUtils.isEmpty(vo.getPublishedTip())) ? vo.getPublishedTip() : "发布失败，请稍后再试", ToastStyle.ALERT);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity,IRequestEntity requestEntity) {
                showLoading(false);
                // Shows the server's error message when one is given, else the same generic
                // failure text.
                ListenerRegistry.showMessage((responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) ? responseErrorEntity.getRespErrorMsg() : "发布失败，请稍后再试", ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError reqError,IRequestEntity requestEntity) {
                showLoading(false);
                ListenerRegistry.showMessage((reqError != null && !TextUtils.isEmpty(reqError.getMessage())) ? reqError.getMessage() : "发布失败，请稍后再试", ToastStyle.ALERT);
            }
        };

        // Both branches post the same JSON parameters to the same callback and differ only in the
        // request class and setter. The fragment's cancellable ties the request to that page.
        if(PublishManager.getInstance().getPublishVo().isWeakSpu()){
            FormRequestEntity.get().setMethod(ReqMethod.POST)
                    .addReqParamInfo(SkiGoodsPublishRequest.class)
                    .setDoSkiGoodsPublishRequest(paramVo == null ? "" : paramVo.toJson())
                    .send(fragment.getCancellable(),reqWithEntityCaller);

        }else {
            FormRequestEntity.get().setMethod(ReqMethod.POST)
                    .addReqParamInfo(GoodsPublishRequest.class)
                    .setDoGoodsPublishRequest(paramVo == null ? "" : paramVo.toJson())
                    .send(fragment.getCancellable(), reqWithEntityCaller);
        }
    }

    /**
     * Gathers the price, condition, basic info and images into one parameter object. Returns null
     * unless the price detail, its money info and return address all exist.
     */
    private SHDoGoodsPublishRequestParamVo buildPublishParam(SHPublishFragment fragment){
        //价格详情
        SHPublishDetailVo publishDetailVo = PublishManager.getInstance().getPublishVo().getPublishDetailVo();
        if (publishDetailVo != null
                && publishDetailVo.getRelatedMoneyVo() != null
                && publishDetailVo.getReturnAddress() != null) {

            //成色详情
            List<SHStateItemVo.WrapperInfo> stateInfos = new ArrayList<>();
            // The condition list stays null when there is no publish data, and the loop below then
            // runs zero times.
            SHStateVo tmpShStateVo = null;
            if (PublishManager.getInstance().getPublishVo() != null) {
                tmpShStateVo = PublishManager.getInstance().getPublishVo().getShStateVo();
            }
            List<SHStateItemVo> configInfos = tmpShStateVo == null ? null : tmpShStateVo.getConfigInfoList();
            // Each non-null condition item gives one entry: its paramId, the ids of selected
            // options joined by "|", and its content. Example: options A and C selected, B not,
            // gives "A|C".
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(configInfos); ++i) {
                SHStateItemVo itemVo = AppUtils.getCollectionUtils().getItem(configInfos,i);
                if (itemVo == null) {
                    continue;
                }
                List<SHStateOptionVo> options = itemVo.getInfoList();
                List<String> opIds = new ArrayList<>();
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(options); ++j) {
                    SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(options,j);
                    if (optionVo != null && optionVo.isSelected()) {
                        opIds.add(optionVo.getOptionId());
                    }
                }

                stateInfos.add(new SHStateItemVo.WrapperInfo(itemVo.getParamId(), AppUtils.getCollectionUtils().join(opIds, "|"), itemVo.getContent()));
            }

            // Title and category stay null unless the basic info and each nested object on the
            // path are present.
            String goodsName = null;
            String cateId = null;
            if (PublishManager.getInstance().getPublishVo().getShBasicInfoVo() != null) {
                goodsName = PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getGoodsName() != null ? PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getGoodsName().getContent() : null;
                cateId = (PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getBrandInfo() != null && PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getBrandInfo().getBrandVo() != null) ? PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getBrandInfo().getBrandVo().getCateId() : null;
            }

            //基础信息
            List<SHBasicInfoParamVo> basicConfigInfos = PublishManager.getInstance().getPublishVo().getShBasicInfoParamVoList();
            // Same selection join as the condition list, except an empty join becomes null and
            // content is always null. Example: no value selected gives (paramId, null, null).
            List<SHStateItemVo.WrapperInfo> bInfos = new ArrayList<>();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(basicConfigInfos); ++i) {
                SHBasicInfoParamVo itemVo = AppUtils.getCollectionUtils().getItem(basicConfigInfos,i);
                if (itemVo == null) {
                    continue;
                }
                List<SHBasicInfoParamItemVo> options = itemVo.getValueList();
                List<String> opIds = new ArrayList<>();
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(options); ++j) {
                    SHBasicInfoParamItemVo optionVo = AppUtils.getCollectionUtils().getItem(options,j);
                    if (optionVo != null && optionVo.isSelected()) {
                        opIds.add(optionVo.getId());
                    }
                }
                String value = AppUtils.getCollectionUtils().join(opIds, "|");
                if (TextUtils.isEmpty(value)) {
                    value = null;
                }

                bInfos.add(new SHStateItemVo.WrapperInfo(itemVo.getParamId(), value, null));
            }

            //取图片列表
            SHInfoPageVo shInfoPageVo = PublishManager.getInstance().getPublishVo().getShInfoPageVo();
            //取图片大小
            int[] bestMaxSize = fragment.getImageSize();
            List<SpuModelListVo> spuModList = shInfoPageVo != null ? shInfoPageVo.getSpuModelList() : null;
            RelatedMoneyVo moneyVo = publishDetailVo.getRelatedMoneyVo();
            SHDoGoodsPublishRequestParamVo paramVo = new SHDoGoodsPublishRequestParamVo();
            // The sell price is converted by toRequestPrice, and the amount and sell type are sent
            // as strings.
            paramVo.setSpuId(fragment.getSpuId())
                    .setSize(fragment.getSize())
                    .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(publishDetailVo.getCurrentPrice()))
                    .setReturnAddressId(publishDetailVo.getReturnAddress().getId())
                    .setSellNum(String.valueOf(publishDetailVo.getCurrentAmount()))
                    .setOriginSellNum(publishDetailVo.getOriginSellNum())
                    .setSellType(String.valueOf(fragment.getSellType()))
                    .setDepositMoney(moneyVo.getDepositMoney())
                    .setServiceFeeMoney(moneyVo.getServiceFeeMoney())
                    .setEstimateRevenueMoney(moneyVo.getEstimateRevenueMoney())
                    .setFrom(fragment.getFrom())
                    .setUserContent(shInfoPageVo == null ? "" : shInfoPageVo.getUserContent())
                    .setImageList(spuModList == null ? null : spuModList)
                    .setImageWidth(String.valueOf(bestMaxSize[0]))
                    .setImageHeight(String.valueOf(bestMaxSize[1]))
                    .setGoodsAttributesList(bInfos)
                    .setTitle(goodsName)
                    .setSource(PublishManager.getInstance().getPublishVo().getSource())
                    .setCateId(cateId);
            // acceptDialog is set to "1" only after the user confirmed the fragment's dialog;
            // otherwise it is left unset.
            if (fragment.isConfirmedDialog()) {
                paramVo.setAcceptDialog("1");
            }
            // The same condition list object is set for both the goods config and picture config
            // fields.
            paramVo.setGoodsConfigRequestList(stateInfos);
            paramVo.setPictureConfigRequestList(stateInfos);
            return paramVo;
        }
        return null;
    }

    /**
     * Finishes the activity when it is still alive and returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if(activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }

        return false;
    }

    @Override
    public void onSecondaryAction() {

    }
}
