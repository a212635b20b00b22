/*
 * Submits the edited goods information when the primary button is pressed. onPrimaryAction takes
 * its data from the PublishManager singleton's current SHPublishVo and from the hosting
 * SHInfoParentFragment. It builds an SHDoGoodsEditRequestParamVo in buildEditParam and posts it as
 * a GoodsConfigEditRequest form request. Loading is turned on before the request and off in each
 * of the three callbacks. A successful response leads to afterSubmitSuccess, which posts price
 * events and reloads the edit info in the manager, and back press finishes the activity.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.event.SHInfoBase;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment.SHInfoParentFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceFlagVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceModeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.GoodsConfigEditRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHConfigEditResponseVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHDoGoodsEditRequestParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面信息的提交
 */

public class SubmitPresenter extends PublishPresenter {

    @Override
    public void onPrimaryAction() {
        // Nothing to submit without a publish vo; buildEditParam and the failure branch below read
        // it again without a null check and rely on this guard.
        if(PublishManager.getInstance().getPublishVo() == null) {
            return;
        }
        BaseFragment fragment = null;
        // Assigns fragment inside the condition; a null reference, a cleared weak reference or a
        // fragment of another type all fail the instanceof and end the action silently.
        if(fragmentRef == null || !((fragment = fragmentRef.get()) instanceof SHInfoParentFragment)) {
            return;
        }
        SHInfoParentFragment shInfoFragment = (SHInfoParentFragment)fragment;
        // Turned on before the params are built; every callback below turns it off again, so any
        // new callback path must do the same.
        showLoading(true);

        SHDoGoodsEditRequestParamVo shDoGoodsEditRequestParamVo = buildEditParam(shInfoFragment);

        FormRequestEntity.get()
                .setMethod(ReqMethod.POST)
                .addReqParamInfo(GoodsConfigEditRequest.class)
                .setDoGoodsEditRequest(shDoGoodsEditRequestParamVo == null ? "" : shDoGoodsEditRequestParamVo.toJson())
                .send(shInfoFragment.getCancellable(), new IReqWithEntityCaller<SHConfigEditResponseVo>() {
                    @Override
                    public void onSuccess(@Nullable SHConfigEditResponseVo shConfigEditResponseVo, IRequestEntity requestEntity) {
                        showLoading(false);
                        // Only a non-null response whose isSuccess is true counts as success;
                        // anything else shows a failure toast.
                        if (shConfigEditResponseVo != null && shConfigEditResponseVo.isSuccess()) {
                            ListenerRegistry.showMessage(shConfigEditResponseVo.getTip(), ToastStyle.SUCCESS);
                            afterSubmitSuccess();
                        } else {
                            // An editTag of "0" gets the edit-failed message, and any other value,
                            // null included, gets the relisting-failed message.
                            if ("0".equals(PublishManager.getInstance().getPublishVo().getEditTag())) {
                                ListenerRegistry.showMessage("编辑失败，请稍后再试", ToastStyle.ALERT);
                            } else {
                                ListenerRegistry.showMessage("重新上架失败，请稍后再试", ToastStyle.ALERT);
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        showLoading(false);
                        // Uses the server's error message when it is present and non-empty,
                        // otherwise a generic publish-failed text.
                        ListenerRegistry.showMessage((responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) ? responseErrorEntity.getRespErrorMsg() : "发布失败，请稍后再试",
                                ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        showLoading(false);
                        // Same fallback as onFail, here using the request error's message.
                        ListenerRegistry.showMessage((reqError != null && !TextUtils.isEmpty(reqError.getMessage())) ? reqError.getMessage() : "发布失败，请稍后再试",
                                ToastStyle.ALERT);
                    }
                });
    }

    /**
     * Runs only after a successful submit: posts the first and second PriceModeVo modes, refreshes
     * the manager's edit info for the same infoId and editTag, then posts PriceFlagVo(true).
     */
    private void afterSubmitSuccess() {
        EventBusHelper.post(new PriceModeVo(PriceModeVo.MODE_FIRST));
        EventBusHelper.post(new PriceModeVo(PriceModeVo.MODE_SECOND));

        SHPublishVo shPublishVo = PublishManager.getInstance().getPublishVo();
        // Both detail objects are captured before prepareEditInfo runs, because the vo is read
        // again afterwards and these are then set on it.
        SHPublishDetailVo editDetailVo = shPublishVo.getPublishDetailVo();
        SHPublishDetailVo editDetailVoCopy = shPublishVo.getPublishDetailVoCopy();

        PublishManager.getInstance().prepareEditInfo(shPublishVo.getInfoId(), shPublishVo.getEditTag());
        // Read again instead of reusing shPublishVo, so the captured details land on whatever vo
        // prepareEditInfo leaves in the manager.
        SHPublishVo newEditVo = PublishManager.getInstance().getPublishVo();
        newEditVo.setPublishDetailVo(editDetailVo);
        newEditVo.setPublishDetailVoCopy(editDetailVoCopy);

        EventBusHelper.post(new PriceFlagVo(true));
    }

    /**
     * 构建编辑信息
     * @param shInfoFragment shInfoFragment
     * @return SHDoGoodsEditRequestParamVo
     */
    private SHDoGoodsEditRequestParamVo buildEditParam(SHInfoParentFragment shInfoFragment) {
        // Each condition item becomes one WrapperInfo made of its paramId, its selected option ids
        // joined by "|", and its content. For example, options a, b and c with a and c selected
        // give "a|c".
        List<SHStateItemVo.WrapperInfo> allWrapperInfoList = new ArrayList<>();
        // 获取成色
        SHPublishVo shPublishVo = PublishManager.getInstance().getPublishVo();
        SHStateVo shStateVo = shPublishVo != null ? PublishManager.getInstance().getPublishVo().getShStateVo() : null;
        List<SHStateItemVo> stateItemVoList = shStateVo == null ? null : shStateVo.getConfigInfoList();
        int paramSize = AppUtils.getCollectionUtils().getSize(stateItemVoList);
        for (int index = 0; index < paramSize; index++) {
            SHStateItemVo shStateItemVo = AppUtils.getCollectionUtils().getItem(stateItemVoList, index);
            // Null items are skipped and contribute no WrapperInfo.
            if (shStateItemVo == null) {
                continue;
            }
            List<SHStateOptionVo> optionList = shStateItemVo.getInfoList();
            List<String> optionIdList = new ArrayList<>();
            int optionSize = AppUtils.getCollectionUtils().getSize(optionList);
            for (int optionIndex = 0; optionIndex < optionSize; optionIndex++) {
                SHStateOptionVo shStateOptionVo = AppUtils.getCollectionUtils().getItem(optionList, optionIndex);
                // Unselected options and null entries are left out, so an item with nothing
                // selected still yields a WrapperInfo built from an empty id list.
                if(shStateOptionVo != null && shStateOptionVo.isSelected()) {
                    optionIdList.add(shStateOptionVo.getOptionId());
                }
            }
            String paramId = shStateItemVo.getParamId();
            String selectedOptions = AppUtils.getCollectionUtils().join(optionIdList, "|");
            String userContent = shStateItemVo.getContent();
            SHStateItemVo.WrapperInfo wrapperInfo = new SHStateItemVo.WrapperInfo(paramId, selectedOptions, userContent);
            allWrapperInfoList.add(wrapperInfo);
        }
        // 标题和其他信息
        EventBusHelper.post(new SHInfoBase());
        SHInfoPageVo shInfoPageVo = PublishManager.getInstance().getPublishVo() == null ? null : PublishManager.getInstance().getPublishVo().getShInfoPageVo();

        // cover的宽高
        int[] coverSize = shInfoFragment.getCoverImageSize();
        List<SpuModelListVo> imageList = shInfoPageVo != null ? shInfoPageVo.getSpuModelList() : null;

        // Not null-checked here; onPrimaryAction has already returned when the publish vo was
        // missing.
        String editTag = PublishManager.getInstance().getPublishVo().getEditTag();
        SHDoGoodsEditRequestParamVo shDoGoodsEditRequestParamVo = new SHDoGoodsEditRequestParamVo();
        // sellType is fixed at "4", and the same wrapper list is passed as both the picture and
        // the goods config list. A missing info page vo gives an empty userContent and a null
        // image list.
        shDoGoodsEditRequestParamVo.setInfoId(String.valueOf(shInfoFragment.getInfoId()))
                .setEditTag(editTag)
                .setSellType("4")
                .setPictureConfigRequestList(allWrapperInfoList)
                .setGoodsConfigRequestList(allWrapperInfoList)
                .setUserContent(shInfoPageVo == null ? "" : shInfoPageVo.getUserContent())
                .setImageList(imageList)
                .setImageWidth(String.valueOf(coverSize[0]))
                .setImageHeight(String.valueOf(coverSize[1]));
        return shDoGoodsEditRequestParamVo;
    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public boolean onBackPressed() {
        // Closes the activity when it is still reachable, then returns false.
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        return false;
    }

    @Override
    public String getNextButtonText() {
        // Replaces the default "Next" label with "Submit".
        return "提交";
    }
}
