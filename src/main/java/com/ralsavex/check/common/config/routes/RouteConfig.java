/*
 * Builds the app's route table by subclassing RouterConfig. In initLines it registers one line per
 * screen, each made of a module name, an action name, the host "jump", a target class and a mode
 * number. Several action names recur under different modules, so only the module and action
 * together tell two lines apart. initAuths attaches a numeric permission value to one route.
 * getUrlPrefix returns the link text that leads into the core web route registered at the end of
 * initLines.
 */
package com.ralsavex.check.common.config.routes;

import com.ralsavex.check.base.pictureselect.activity.SelectPictureActivityVersionTwo;
import com.ralsavex.check.bussiness.address.fragment.AreaSelectFragment;
import com.ralsavex.check.bussiness.category.CategoryListActivity;
import com.ralsavex.check.bussiness.consign.delivery.DeliveryConsignActivity;
import com.ralsavex.check.bussiness.consign.detail.ConsignDetailActivity;
import com.ralsavex.check.bussiness.consign.mylist.MyConsignActivity;
import com.ralsavex.check.bussiness.consign.polymeric.MyConsignPolymericDetailActivity;
import com.ralsavex.check.bussiness.consign.publish.ConsignEditActivity;
import com.ralsavex.check.bussiness.consign.publish.ConsignPublishActivity;
import com.ralsavex.check.bussiness.consign.retrieve.RetrieveConsignActivity;
import com.ralsavex.check.bussiness.edit.EditActivity;
import com.ralsavex.check.bussiness.goods.GoodsDetailActivity;
import com.ralsavex.check.bussiness.main.MainActivity;
import com.ralsavex.check.bussiness.message.business.msgcenter.MessageCenterActivity;
import com.ralsavex.check.bussiness.message.business.sysmsg.SystemMessageActivity;
import com.ralsavex.check.bussiness.mybought.MyBoughtActivity;
import com.ralsavex.check.bussiness.myselled.MySelledActivity;
import com.ralsavex.check.bussiness.noorderconsign.delivery.NoOrderConsignDeliveryActivity;
import com.ralsavex.check.bussiness.noorderconsign.detail.NoOrderConsignDetailActivity;
import com.ralsavex.check.bussiness.noorderconsign.main.NoOrderConsignActivity;
import com.ralsavex.check.bussiness.noorderconsign.mylist.MyNoOrderConsignListActivity;
import com.ralsavex.check.bussiness.noorderconsign.search.NoOrderConsignSearchResultActivity;
import com.ralsavex.check.bussiness.publish.PublishActivity;
import com.ralsavex.check.bussiness.realpersonauth.PersonVerifyActivity;
import com.ralsavex.check.bussiness.realpersonauth.TakeIDCardActivity;
import com.ralsavex.check.bussiness.restocking.ReStockingActivity;
import com.ralsavex.check.bussiness.search.SearchActivity;
import com.ralsavex.check.bussiness.search.SearchResultActivity;
import com.ralsavex.check.bussiness.secondhand.goods.SHGoodsDetailActivity;
import com.ralsavex.check.bussiness.setting.AboutCheckActivity;
import com.ralsavex.check.bussiness.setting.NotificationSettingActivity;
import com.ralsavex.check.bussiness.setting.PersonalInfoActivity;
import com.ralsavex.check.bussiness.setting.SettingActivity;
import com.ralsavex.check.bussiness.setting.privacy.PrivacySettingFragment;
import com.ralsavex.check.bussiness.spulist.SelectSpuListActivity;
import com.ralsavex.check.bussiness.ugc.commentlist.UGCCommentListActivity;
import com.ralsavex.check.bussiness.ugc.publish.UGCPublishActivity;
import com.ralsavex.check.bussiness.ugc.topic.TopicListActivity;
import com.ralsavex.check.bussiness.voucher.VoucherActivity;
import com.ralsavex.check.common.capture.CaptureActivity;
import com.ralsavex.check.common.capture.ScanQRCodeFragment;
import com.ralsavex.check.common.webview.WebviewJumpRouter;
import com.ralsavex.check.login.activity.ChangeMobilePhoneActivity;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.checkidentify.pictureappraise.activity.AppraiseSystemActivity;
import com.ralsavex.checkidentify.pictureappraise.activity.CameraActivity;
import com.ralsavex.checkidentify.pictureappraise.activity.ConfirmPictureActivity;
import com.ralsavex.checkidentify.pictureappraise.activity.PicAppraisePublishActivity;
import com.ralsavex.checkorder.confirmorder.ConfirmOrderActivity;
import com.ralsavex.checkorder.orderdetail.activity.OrderDetailActivity;
import com.ralsavex.checkorder.orderdetail.activity.RequestRefundActivity;
import com.ralsavex.checkorder.orderdetail.activity.UpdateExpressActivity;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.BegBuyDetailActivity;
import com.ralsavex.modulecheckpublish.begbuy.detail.activity.MatchBegBuyDetailActivity;
import com.ralsavex.modulecheckpublish.begbuy.edit.BegBuyEditActivity;
import com.ralsavex.modulecheckpublish.begbuy.match.BegBuyMatchActivity;
import com.ralsavex.modulecheckpublish.begbuy.publish.BegBuyPublishActivity;
import com.ralsavex.modulecheckpublish.myselling.MySellingActivity;
import com.ralsavex.modulecheckpublish.myselling.MySellingPolymericDetailActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.SHBasicInfoActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.SHPublishJumpRouter;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.SHInfoActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.SHPublishActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.SHStateActivity;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.SHPublishSearchActivity;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.SHPublishSearchResultActivity;
import com.ralsavex.modulecheckpublish.selectbrand.SelectBrandActivity;
import com.ralsavex.modulecheckpublish.sellingdetail.SellingDetailActivity;
import com.ralsavex.zzrouter.RouterConfig;

/**
 * 路由配置的文件
 *
 *
 */
public class RouteConfig extends RouterConfig {

    /**
     * Adds no behavior of its own: every argument goes to the superclass unchanged, and the route
     * table is kept there. Every call in this file passes "jump" as hostName and 0 or 1 as mode.
     */
    @Override
    protected void addRouteLine(String moduleName, String action, String hostName, Class clazz, int mode) {
        // This delegation is what records each route; without it every addRouteLine call in
        // initLines would do nothing.
        super.addRouteLine(moduleName, action, hostName, clazz, mode);
    }

    /**
     * Works the same way as addRouteLine, but for permission entries. The auth value is a long,
     * and the single call in initAuths passes 1L.
     */
    @Override
    protected void addRouteAuth(String moduleName, String action, long auth) {
        // As with the call above, this is what records the entry; without it initAuths would have
        // no effect.
        super.addRouteAuth(moduleName, action, auth);
    }

    /**
     * Registers every route in one pass as a flat sequence of addRouteLine calls, with arguments
     * in the order module, action, host, class, mode. Mode 1 appears on exactly five lines. Their
     * targets are three fragments (cityListSelect, privacySetting, qrCodeReader) and two
     * jump-router classes (secondHand publish and core web). Every other line passes 0 and targets
     * an activity.
     */
    @Override
    public void initLines() {


        //格式： {模块}, {路由名}, {跳转类型}, {跳转类}, {跳转模式}

        addRouteLine("core", "login", "jump", LoginActivity.class, 0);

        // This is the only route with a permission value, which initAuths sets for
        // core/changePhoneNumber. If the action is renamed here but not there, the two entries
        // name different routes.
        addRouteLine("core", "changePhoneNumber", "jump", ChangeMobilePhoneActivity.class, 0);

        // These five core routes target classes from the picture-appraisal package. Their action
        // strings keep the case exactly as written; for example, "CheckSelectPic" and
        // "CheckWizCamera" start with a capital, unlike most other actions.
        addRouteLine("core", "CheckSelectPic", "jump", SelectPictureActivityVersionTwo.class, 0);
        addRouteLine("core", "identifyPublish", "jump", PicAppraisePublishActivity.class, 0);
        addRouteLine("core", "confirmPicture", "jump", ConfirmPictureActivity.class, 0);
        addRouteLine("core", "CheckWizCamera", "jump", CameraActivity.class, 0);
        addRouteLine("core", "identifyTask", "jump", AppraiseSystemActivity.class, 0);

        //我的商品详情
        addRouteLine("goods", "onsaledetail", "jump", SellingDetailActivity.class, 0);

        // Brand selection is registered under the goods module, although its class comes from the
        // publish module package.
        addRouteLine("goods", "selectBrand", "jump", SelectBrandActivity.class, 0);

        // The action "searchResult" is also registered under core for SearchResultActivity. The
        // two lines differ only in module, so the module alone decides between the second-hand
        // publish search result and the general one.
        addRouteLine("secondHand", "searchResult", "jump", SHPublishSearchResultActivity.class, 0);

        // In the same way, "search" is also a core action for SearchActivity; here the secondHand
        // module selects the publish search screen instead.
        addRouteLine("secondHand", "search", "jump", SHPublishSearchActivity.class, 0);

        // Mode 1 because SHPublishJumpRouter is a RouteIntentProvider, like the other mode-1 lines
        // further down.
        addRouteLine("secondHand", "publish", "jump", SHPublishJumpRouter.class, 1);

        // The remaining secondHand publishing screens (state, edit, info and basic info) are
        // mapped straight to activities with mode 0. Only the secondHand publish entry above goes
        // through a router class.
        addRouteLine("secondHand", "state", "jump", SHStateActivity.class, 0);

        // "edit" is also a goods action mapped to EditActivity. Under secondHand the same action
        // opens SHPublishActivity from the price package.
        addRouteLine("secondHand", "edit", "jump", SHPublishActivity.class, 0);

        // The action string here is "secondHandPublishInfo", not "info", so links to this screen
        // must use the full name.
        addRouteLine("secondHand", "secondHandPublishInfo", "jump", SHInfoActivity.class, 0);

        // Basic info is the last of the five secondHand publishing routes; all five share the
        // module "secondHand" and the host "jump".
        addRouteLine("secondHand", "basicInfo", "jump", SHBasicInfoActivity.class, 0);

        // Both my-selling routes are registered under core, although their classes come from the
        // publish module. The polymeric detail and the list are separate actions.
        addRouteLine("core", "mysellingPolymericDetail", "jump", MySellingPolymericDetailActivity.class, 0);

        // The action is the lower-case "mysellinglist", matching the style of myselledlist and
        // myboughtlist further down.
        addRouteLine("core", "mysellinglist", "jump", MySellingActivity.class, 0);

        // The five buying-demand actions (publish, match, edit, match detail and detail) are all
        // registered under goods, and each maps to its own begbuy class.
        addRouteLine("goods", "buyingDemandPublish", "jump", BegBuyPublishActivity.class, 0);

        // Match and match detail are two separate actions backed by two different classes.
        addRouteLine("goods", "buyingDemandMatch", "jump", BegBuyMatchActivity.class, 0);

        // The edit screen for a buying demand uses its own action, "buyingDemandEdit". It does not
        // share the plain goods "edit" action, which belongs to EditActivity.
        addRouteLine("goods", "buyingDemandEdit", "jump", BegBuyEditActivity.class, 0);

        // The match detail route targets MatchBegBuyDetailActivity, which is a separate class from
        // the plain detail route below.
        addRouteLine("goods", "matchBuyingDemandDetail", "jump", MatchBegBuyDetailActivity.class, 0);

        // Plain buying-demand detail; this is the last line of the begbuy group.
        addRouteLine("goods", "buyingDemandDetail", "jump", BegBuyDetailActivity.class, 0);

        //修改物流单号
        addRouteLine("order", "express", "jump", UpdateExpressActivity.class, 0);

        //申请退货
        addRouteLine("order", "refund", "jump", RequestRefundActivity.class, 0);

        //订单详情
        addRouteLine("order", "detail", "jump", OrderDetailActivity.class, 0);

        //确认订单
        addRouteLine("order", "confirm", "jump", ConfirmOrderActivity.class, 0);


        // The main page is an ordinary core activity route with mode 0; nothing in this table
        // marks it differently from the others.
        addRouteLine("core", "mainpage", "jump", MainActivity.class, 0);

        //发布验货
        addRouteLine("goods", "publish", "jump", PublishActivity.class, 0);

        //地址选择
        addRouteLine("core", "cityListSelect", "jump", AreaSelectFragment.class, 1);

        //类目选择
        addRouteLine("core", "categoryList", "jump", CategoryListActivity.class, 0);

        //个人实名认证
        addRouteLine("core", "realPersonAuth", "jump", PersonVerifyActivity.class, 0);

        //拍身份证
        addRouteLine("core", "takeIDCard", "jump", TakeIDCardActivity.class, 0);

        //消息中心
        addRouteLine("core", "messageCenter", "jump", MessageCenterActivity.class, 0);

        //系统消息
        addRouteLine("core", "systemMessage", "jump", SystemMessageActivity.class, 0);

        //编辑信息
        addRouteLine("goods", "edit", "jump", EditActivity.class, 0);

        //Spu选择列表
        addRouteLine("goods", "spuChooseList", "jump", SelectSpuListActivity.class, 0);

        //我卖出的
        addRouteLine("core", "myselledlist", "jump", MySelledActivity.class, 0);

        //我买到的
        addRouteLine("core", "myboughtlist", "jump", MyBoughtActivity.class, 0);

        //发布
        addRouteLine("ugc", "publish", "jump", UGCPublishActivity.class, 0);

        //评论
        addRouteLine("ugc", "commentList", "jump", UGCCommentListActivity.class, 0);

        //话题
        addRouteLine("ugc", "topicList", "jump", TopicListActivity.class, 0);

        //隐私设置
        addRouteLine("core", "privacySetting", "jump", PrivacySettingFragment.class, 1);

        //通知设置
        addRouteLine("core", "notificationSetting", "jump", NotificationSettingActivity.class, 0);

        //关于查货
        addRouteLine("core", "aboutCheck", "jump", AboutCheckActivity.class, 0);

        //个人信息更改
        addRouteLine("core", "persionalInfo", "jump", PersonalInfoActivity.class, 0);

        //设置
        addRouteLine("core", "setting", "jump", SettingActivity.class, 0);

        //搜索结果
        addRouteLine("core", "searchResult", "jump", SearchResultActivity.class, 0);

        //搜索
        addRouteLine("core", "search", "jump", SearchActivity.class, 0);

        //无人值守验货主页
        addRouteLine("goods", "noOrderConsignMain", "jump", NoOrderConsignActivity.class, 0);

        //我的无人值守列表
        addRouteLine("core", "myNoOrderConsignList", "jump", MyNoOrderConsignListActivity.class, 0);

        //无人值守验货搜索结果
        addRouteLine("goods", "noOrderConsignSearchResult", "jump", NoOrderConsignSearchResultActivity.class, 0);

        //无人值守详情
        addRouteLine("goods", "noOrderConsignDetail", "jump", NoOrderConsignDetailActivity.class, 0);

        //无人值守验货寄货
        addRouteLine("goods", "noOrderConsignDelivery", "jump", NoOrderConsignDeliveryActivity.class, 0);

        //用户档口-订单验货-发布(送检/寄售入库)
        addRouteLine("goods", "consignPublish", "jump", ConsignPublishActivity.class, 0);

        //用户档口-订单验货-编辑(送检/寄售入库)
        addRouteLine("goods", "consignEdit", "jump", ConsignEditActivity.class, 0);

        //寄售取回确认页面
        addRouteLine("goods", "retrieveConsign", "jump", RetrieveConsignActivity.class, 0);

        //用户档口-我的寄售列表(货品页面)
        addRouteLine("core", "myConsignList", "jump", MyConsignActivity.class, 0);

        //用户档口-我的寄售列表(聚合页面)
        addRouteLine("core", "myConsignPolymericList", "jump",
                MyConsignPolymericDetailActivity.class, 0);

        //用户档口-寄售出库-详情
        addRouteLine("goods", "consigndetail", "jump", ConsignDetailActivity.class, 0);

        // The delivery consign list is registered under goods, while the two my-consign lists
        // above are under core, so a link to this screen must use the goods module.
        addRouteLine("goods", "deliveryConsignList", "jump", DeliveryConsignActivity.class, 0);

        //验货详情
        addRouteLine("goods", "infodetail", "jump", GoodsDetailActivity.class, 0);

        //Check-查货 闲置商品详情页
        addRouteLine("secondHand", "goodsDetail", "jump", SHGoodsDetailActivity.class, 0);

        //发布后的同款问题再发布
        addRouteLine("goods", "reonshelf", "jump", ReStockingActivity.class, 0);

        //红包列表
        addRouteLine("core", "myRedPacketList", "jump", VoucherActivity.class, 0);

        //二维码扫描页面
        addRouteLine("core", "qrCodeReader", "jump", ScanQRCodeFragment.class, 1);

        //拍照页面
        addRouteLine("core", "capture", "jump", CaptureActivity.class, 0);

        //通用路由：跳转到webView
        addRouteLine("core", "web", "jump", WebviewJumpRouter.class, 1);

    }

    /**
     * Attaches a permission value to one route. The module and action strings must exactly equal
     * those of the core changePhoneNumber line in initLines for both entries to name the same
     * route. Per the format comment, 1L is the value of a permission enum.
     */
    @Override
    public void initAuths() {
        //格式：{模块}, {路由名}, {权限枚举对应的value}
        addRouteAuth("core", "changePhoneNumber", 1L);
    }

    /**
     * Returns fixed text rather than building it. If the web route's module or action changes in
     * initLines, this string must be edited to match.
     */
    @Override
    public String getUrlPrefix() {
        // As a URI this reads as scheme check, host jump, and path /core/web/jump, whose first two
        // segments match the module and action of the core web line. Then comes the query key url.
        // Callers append the target page address after "url=". Because it is a query value,
        // characters such as & or # in that address would split or end the value unless they are
        // percent-encoded.
        return "check://jump/core/web/jump?url=";
    }

}
