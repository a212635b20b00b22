/*
 * Maps dialog tokens to presenter classes and data classes, and builds a fresh presenter for a
 * token on request. The static block fills two maps keyed by the same token when the class is
 * first initialized, through register. createPresenter looks the token up in presenterClasses and
 * creates the presenter by reflection. It returns null when the token is unknown or creation
 * fails. register is public, so callers can add entries later or replace built-in ones.
 */
package com.ralsavex.uilib.dialog.config;

import android.support.annotation.Nullable;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.support.ui.dialog.punish.UserPunishVo;
import com.ralsavex.check.base.pictureselect.dialog.FolderSelectPictureDialog;
import com.ralsavex.check.base.pictureselect.dialog.PicUploadFailDialog;
import com.ralsavex.check.base.realpersonauth.dialog.VerifyModuleDialog;
import com.ralsavex.check.bussiness.edit.dialog.SelectSellTypeDialog;
import com.ralsavex.check.bussiness.edit.vo.SellTypeInfoVoListWrapper;
import com.ralsavex.check.bussiness.goods.dialog.BudgetPlanDialog;
import com.ralsavex.check.bussiness.goods.dialog.BuyChooseSizeDialog;
import com.ralsavex.check.bussiness.goods.dialog.CollectSizeDialog;
import com.ralsavex.check.bussiness.goods.dialog.SellDialogHelper;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfBuyV2;
import com.ralsavex.check.bussiness.goods.model.ChooseSizeDialogParamsOfSell;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.check.bussiness.goods.model.InstallmentResp;
import com.ralsavex.check.bussiness.launch.privacy.PrivacyInterruptDialog;
import com.ralsavex.check.bussiness.noorderconsign.main.dialog.NoOrderChooseSizeDialog;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.common.capture.dialog.UnrecognizeDialog;
import com.ralsavex.check.common.promocode.dialog.PromoCodeDialog;
import com.ralsavex.check.common.promocode.vo.SaleCodePageVo;
import com.ralsavex.check.common.share.ShareDialog;
import com.ralsavex.check.common.share.model.ShareDialogContent;
import com.ralsavex.check.common.ui.dialog.DateSelectDialog;
import com.ralsavex.check.common.webview.popup.BackPopCenterHDialog;
import com.ralsavex.check.common.webview.popup.BackPopCenterVDialog;
import com.ralsavex.check.common.webview.popup.BackPopImageDialog;
import com.ralsavex.check.common.webview.popup.BackPopNormalVDialog;
import com.ralsavex.check.common.webview.popup.BackPopTopHDialog;
import com.ralsavex.check.common.webview.popup.BackPopTopSmallHDialog;
import com.ralsavex.check.common.webview.popup.BackPopTopSmallVDialog;
import com.ralsavex.check.common.webview.popup.BackPopTopVDialog;
import com.ralsavex.check.common.webview.popup.BaseBackPopDialog;
import com.ralsavex.check.common.webview.vo.BackInterceptPopVo;
import com.ralsavex.checkidentify.pictureappraise.dialog.AppraiseSystemReasonDialog;
import com.ralsavex.checkidentify.pictureappraise.vo.AppraiseResultGroupVo;
import com.ralsavex.checkorder.orderdetail.dialog.CancelReasonDialog;
import com.ralsavex.checkorder.orderdetail.vo.RefundReasonVoWrapper;
import com.ralsavex.modulecheckpublish.secondhand.entry.EntryDialog;
import com.ralsavex.modulecheckpublish.secondhand.entry.vo.PublishEntryResp;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.sizedialog.SizeDialog;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.dialog.ContentLinkDialog;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.dialog.SizeChooseDialog;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SpuSizeInfoResp;
import com.ralsavex.modulecheckpublish.sellingdetail.dialog.ExchangeCashDialog;
import com.ralsavex.modulecheckpublish.sellingdetail.dialog.RenewConsignDialog;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.RenewAlertInfoVo;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckBottomSingleSelectMenuDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckImageDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentLeftGravityDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentLeftGravityNoHighDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentLeftHighlightDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentLeftRightNoHighDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentTopBottomDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentTopBottomLeftDialog;
import com.ralsavex.moudlecheckdialog.modulelib.dialog.CheckTitleContentTopBottomNoHighDialog;
import com.ralsavex.uilib.dialog.CountDownTwoButtonDialog;
import com.ralsavex.uilib.dialog.module.BottomSingleSelectMenuDialog;
import com.ralsavex.uilib.dialog.module.BearImageTitleContentDialog;
import com.ralsavex.uilib.dialog.module.BearImageTitleContentHighDialog;
import com.ralsavex.uilib.dialog.module.BearImageTitleContentNoHighDialog;
import com.ralsavex.uilib.dialog.module.ImageContentDialog;
import com.ralsavex.uilib.dialog.module.ImageDialog;
import com.ralsavex.uilib.dialog.module.MiddleImageTitleContentDialog;
import com.ralsavex.uilib.dialog.module.MiddleImageTitleContentLeftHighDialog;
import com.ralsavex.uilib.dialog.module.MiddleImageTitleContentNoHighDialog;
import com.ralsavex.uilib.dialog.module.RealPersonVerifyDialog;
import com.ralsavex.uilib.dialog.module.TitleContentLeftGravityNoHighTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TitleContentLeftGravityTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TitleContentLeftHighlightTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TitleContentLeftNoHighTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TitleContentTopBottomNoHighTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TitleContentTopBottomTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TitleContentTopBottomTwoBtnLeftDialog;
import com.ralsavex.uilib.dialog.module.TitleContentTwoBtnDialog;
import com.ralsavex.uilib.dialog.module.TopImageTitleContentLeftHighDialog;
import com.ralsavex.uilib.dialog.module.TopImageTitleContentNoHighDialog;
import com.ralsavex.uilib.dialog.presenter.DialogPresenter;

import java.util.HashMap;

/**
 * Dialog注册
 */
public final class DialogRegistry {
    /**
     * Token to presenter class. The map is static and shared by the whole process, and tokens
     * match exactly, case included.
     */
    static HashMap<String, Class<? extends DialogPresenter>> presenterClasses = new HashMap<>();
    /**
     * Token to the data class given at registration, written in the same call as presenterClasses
     * so entries added through register stay paired.
     */
    static HashMap<String, Class<?>> paramTypes = new HashMap<>();


    static {
        // The static block runs once, when DialogRegistry is first used, so every entry below
        // exists before the first lookup.
        DialogRegistry.register("SELECT_DATE_DIALOG", DateSelectDialog.class, DateSelectDialog.DialogParams.class);
        // Object.class is recorded where no narrower data type is named for the presenter.
        DialogRegistry.register("mPageBackPopCenterV", BackPopCenterVDialog.class, Object.class);
        DialogRegistry.register("mPageBackPopTopSmallV", BackPopTopSmallVDialog.class, Object.class);
        DialogRegistry.register("mPageBackPopCenterH", BackPopCenterHDialog.class, Object.class);
        // This key and mPageBackPopNormalH both record BackInterceptPopVo, while the other
        // mPageBackPop keys record Object.
        DialogRegistry.register("mPageBackPopImage", BackPopImageDialog.class, BackInterceptPopVo.class);
        DialogRegistry.register("mPageBackPopTopV", BackPopTopVDialog.class, Object.class);
        DialogRegistry.register("mPageBackPopTopSmallH", BackPopTopSmallHDialog.class, Object.class);
        DialogRegistry.register("mPageBackPopNormalV", BackPopNormalVDialog.class, Object.class);
        DialogRegistry.register("mPageBackPopTopH", BackPopTopHDialog.class, Object.class);
        // BaseBackPopDialog itself is the presenter here. Like every entry, it is created with
        // newInstance, so it needs an accessible no-argument constructor or createPresenter
        // returns null.
        DialogRegistry.register("mPageBackPopNormalH", BaseBackPopDialog.class, BackInterceptPopVo.class);
        DialogRegistry.register("scanQRDialogUnrecognize", UnrecognizeDialog.class, Object.class);
        DialogRegistry.register("promoCodeDialog", PromoCodeDialog.class, SaleCodePageVo.class);
        DialogRegistry.register("shareDialog", ShareDialog.class, ShareDialogContent.class);

        DialogRegistry.register("privacyInterrupt", PrivacyInterruptDialog.class, Object.class);
        // The Class<? extends DialogPresenter> parameter makes the compiler check that
        // SellDialogHelper is a DialogPresenter.
        DialogRegistry.register("GOODS_DETAIL_SELL_CHOOSE_SIZE_DIALOG", SellDialogHelper.class, ChooseSizeDialogParamsOfSell.class);
        DialogRegistry.register("GOODS_DETAIL_COLLECT_CHOOSE_SIZE_DIALOG", CollectSizeDialog.class, GoodsDetailVo.class);
        DialogRegistry.register("GOODS_DETAIL_BUDGET_PLAN_DIALOG", BudgetPlanDialog.class, InstallmentResp.class);
        DialogRegistry.register("GOODS_DETAIL_BUY_CHOOSE_SIZE_DIALOG", BuyChooseSizeDialog.class, ChooseSizeDialogParamsOfBuyV2.class);
        DialogRegistry.register("NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG", NoOrderChooseSizeDialog.class, NOCGoods.class);

        DialogRegistry.register("selectSellType", SelectSellTypeDialog.class, SellTypeInfoVoListWrapper.class);

        DialogRegistry.register("CheckOrderCancelOrderSelectReason", CancelReasonDialog.class, RefundReasonVoWrapper.class);

        DialogRegistry.register("SECOND_HAND_PUBLISH_ENTRY_DIALOG", EntryDialog.class, PublishEntryResp.class);
        // This key and SECOND_HAND_PUBLISH_SEARCH_CHOOSE_SIZE_DIALOG choose different presenters
        // and different data classes, so callers must use the exact key for their page.
        DialogRegistry.register("SECOND_HAND_PUBLISH_CHOOSE_SIZE_DIALOG", SizeDialog.class, SHBasicInfoParamVo.class);
        // The one presenter for "contentDialogWithLink" (publish, edit, consign, begbuy and
        // second-hand publish all open it).
        DialogRegistry.register("contentDialogWithLink", ContentLinkDialog.class, Object.class);
        DialogRegistry.register("SECOND_HAND_PUBLISH_SEARCH_CHOOSE_SIZE_DIALOG", SizeChooseDialog.class, SpuSizeInfoResp.class);//搜索结果的选择型号
        // exchangeCash and renewConsign share RenewAlertInfoVo as data class but have separate
        // presenters.
        DialogRegistry.register("exchangeCash", ExchangeCashDialog.class, RenewAlertInfoVo.class);
        DialogRegistry.register("renewConsign", RenewConsignDialog.class, RenewAlertInfoVo.class);

        DialogRegistry.register("CheckOrderAppraiseSystemReasonDialog", AppraiseSystemReasonDialog.class, AppraiseResultGroupVo.class);
        //选择图片的通用弹窗
        DialogRegistry.register("folderSelectPictureDialog", FolderSelectPictureDialog.class, FolderSelectPictureDialog.FolderPickerData.class);
        DialogRegistry.register("picUploadFailDialog", PicUploadFailDialog.class, PicUploadFailDialog.UploadFailDialogConfig.class);
        DialogRegistry.register("CheckCommonVerifyModule", VerifyModuleDialog.class, UserPunishVo.class);

        
        // String[].class, the array class, is the data class here and for
        // BottomSingleSelectMenuDialog further down.
        DialogRegistry.register("CheckBottomSingleSelectMenuDialog",CheckBottomSingleSelectMenuDialog.class,String[].class);
        // The Check-prefixed keys pair one for one with the lowercase titleContent keys below, and
        // each pair maps to two different presenter classes. Since lookup is exact,
        // "CheckTitleContent…" and "titleContent…" never reach the same presenter.
        DialogRegistry.register("CheckTitleContentLeftAndRightTwoBtnType", CheckTitleContentDialog.class, Object.class);
        DialogRegistry.register("CheckTitleContentTopAndBottomTwoBtnType", CheckTitleContentTopBottomDialog.class, Object.class);
        DialogRegistry.register("CheckTitleContentTopAndBottomTwoBtnTypeLeft", CheckTitleContentTopBottomLeftDialog.class, Object.class);
        // The underscore in "Left_And" is part of the key, yet the NoHigh variant two lines down
        // has none; a key copied without it finds nothing.
        DialogRegistry.register("CheckTitleContentLeftGravityLeft_AndRightTwoBtnType", CheckTitleContentLeftGravityDialog.class, Object.class);
        DialogRegistry.register("CheckTitleContentLeftHighlightAndRightTwoBtnType", CheckTitleContentLeftHighlightDialog.class, Object.class);
        DialogRegistry.register("CheckTitleContentLeftGravityLeftAndRightTwoBtnTypeNoHigh", CheckTitleContentLeftGravityNoHighDialog.class, Object.class);
        DialogRegistry.register("CheckTitleContentLeftAndRightTwoBtnTypeNoHigh", CheckTitleContentLeftRightNoHighDialog.class, Object.class);
        DialogRegistry.register("CheckTitleContentTopAndBottomTwoBtnTypeNoHigh", CheckTitleContentTopBottomNoHighDialog.class, Object.class);
        // CheckImageDialogType and imageDialogType both record ImageDialog.ImageDialogVo but have
        // separate presenters.
        DialogRegistry.register("CheckImageDialogType", CheckImageDialog.class, ImageDialog.ImageDialogVo.class);//图片弹窗
        DialogRegistry.register("countDownTitleContentLeftAndRightTwoButtonType", CountDownTwoButtonDialog.class, Object.class);
        DialogRegistry.register("BottomSingleSelectMenuDialog", BottomSingleSelectMenuDialog.class, String[].class);
        DialogRegistry.register("titleContentLeftAndRightTwoBtnType", TitleContentTwoBtnDialog.class, Object.class);
        DialogRegistry.register("titleContentTopAndBottomTwoBtnType", TitleContentTopBottomTwoBtnDialog.class, Object.class);
        DialogRegistry.register("titleContentTopAndBottomTwoBtnTypeLeft", TitleContentTopBottomTwoBtnLeftDialog.class, Object.class);
        DialogRegistry.register("titleContentLeftGravityLeft_AndRightTwoBtnType", TitleContentLeftGravityTwoBtnDialog.class, Object.class);
        DialogRegistry.register("titleContentLeftHighlightAndRightTwoBtnType", TitleContentLeftHighlightTwoBtnDialog.class, Object.class);
        DialogRegistry.register("titleContentLeftGravityLeftAndRightTwoBtnTypeNoHigh", TitleContentLeftGravityNoHighTwoBtnDialog.class, Object.class);
        DialogRegistry.register("titleContentLeftAndRightTwoBtnTypeNoHigh", TitleContentLeftNoHighTwoBtnDialog.class, Object.class);
        DialogRegistry.register("titleContentTopAndBottomTwoBtnTypeNoHigh", TitleContentTopBottomNoHighTwoBtnDialog.class, Object.class);
        // The top, middle and bear image keys each come in three forms: no suffix, "High" and
        // "NoHigh", each with its own presenter class.
        DialogRegistry.register("topImageTitleContentLeftAndRightTwoBtnType", ImageContentDialog.class, Object.class);
        DialogRegistry.register("topImageTitleContentLeftAndRightTwoBtnTypeHigh", TopImageTitleContentLeftHighDialog.class, Object.class);
        DialogRegistry.register("topImageTitleContentLeftAndRightTwoBtnTypeNoHigh", TopImageTitleContentNoHighDialog.class, Object.class);
        DialogRegistry.register("middleImageTitleContentLeftAndRightTwoBtnType", MiddleImageTitleContentDialog.class, Object.class);
        DialogRegistry.register("middleImageTitleContentLeftAndRightTwoBtnTypeHigh", MiddleImageTitleContentLeftHighDialog.class, Object.class);
        DialogRegistry.register("middleImageTitleContentLeftAndRightTwoBtnTypeNoHigh", MiddleImageTitleContentNoHighDialog.class, Object.class);
        DialogRegistry.register("bearImageTitleContentLeftAndRightTwoBtnType", BearImageTitleContentDialog.class, Object.class);
        DialogRegistry.register("bearImageTitleContentLeftAndRightTwoBtnTypeHigh", BearImageTitleContentHighDialog.class, Object.class);
        DialogRegistry.register("bearImageTitleContentLeftAndRightTwoBtnTypeNoHigh", BearImageTitleContentNoHighDialog.class, Object.class);
        DialogRegistry.register("imageDialogType", ImageDialog.class, ImageDialog.ImageDialogVo.class);
        // 实名验证弹窗
        DialogRegistry.register("realPersonVerifyDialog", RealPersonVerifyDialog.class, RealPersonVerifyDialog.RealPersonVerifyData.class);
    }

    /**
     * 注册Dialog
     *
     * @param dialogToken 唯一标识
     * @param clazz       Presenter
     * @param dataClazz   Presenter中处理的数据
     */
    public static void register(String dialogToken, Class<? extends DialogPresenter> clazz, Class<?> dataClazz) {
        // HashMap.put replaces any earlier value, so registering an existing token overrides both
        // its presenter and its data class. A null token is accepted as a key.
        presenterClasses.put(dialogToken, clazz);
        paramTypes.put(dialogToken, dataClazz);
    }

    /**
     * 生成DialogPresenter
     *
     * @param dialogToken Dialog的唯一标识
     * @return DialogPresenter
     */
    @Nullable
    public static DialogPresenter<?> createPresenter(String dialogToken) {
        // An unknown token, or a null one with no null entry, gives null here and returns before
        // any reflection.
        Class<? extends DialogPresenter> presenterClass = presenterClasses.get(dialogToken);
        if (presenterClass == null) return null;
        // A new instance is made on every call, so presenter state is never shared between two
        // shows of the same token.
        try {
            return presenterClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.error("获取弹窗实体失败", e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.error("获取弹窗实体失败", e.getMessage());
        }
        return null;
    }
}
