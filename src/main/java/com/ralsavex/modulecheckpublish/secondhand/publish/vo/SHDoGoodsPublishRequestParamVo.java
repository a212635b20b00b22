/*
 * Builds the request for publishing a new listing and turns it into JSON through toJson. It
 * carries the same selling, pricing, image and option fields as the edit request. It names the
 * item by spuId and size instead of a listing id and edit tag, and adds a category id, a title, a
 * source and a third WrapperInfo list for goods attributes. Every setter assigns one field and
 * returns this for chaining, and values stay strings with no check or conversion before
 * serialisation.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Description: 提交发布的请求vo
 */
@Keep
public class SHDoGoodsPublishRequestParamVo {

    private String spuId; //spuId
    private String size; //规格
    private String sellPrice;//卖价
    private String sellNum;//可售数量
    private String sellType;//商品可换货类型
    private String returnAddressId;//退货地址id
    private String depositMoney;//流转币
    private String serviceFeeMoney;//服务费
    private String estimateRevenueMoney;//流转币收益
    private String acceptDialog;
    private String originSellNum;//原来可售数量
    private String hasShowDepositChangeWinInfo;//是否展示过流转币可选变化弹窗
    private String from; // 来源
    private String userContent; //用户输入的内容

    private String imageWidth;
    private String imageHeight;
    private String isNewAndDefectGoods;// 是否为全新+有瑕疵的商品

    private List<SpuModelListVo> imageList; // 图片全量数据

    // 图片的附属信息
    private List<SHStateItemVo.WrapperInfo> pictureConfigRequestList;

    // 商品属性
    private List<SHStateItemVo.WrapperInfo> goodsConfigRequestList;

    // 品类id
    private String cateId;

    // 标题
    private String title;

    // 来源
    private String source;

    // 商品属性
    private List<SHStateItemVo.WrapperInfo> goodsAttributesList;

    /**
     * Unlike the edit request there is no listing id field, so spuId together with size is the
     * only item identity this request carries.
     */
    public SHDoGoodsPublishRequestParamVo setSpuId(String spuId) {
        this.spuId = spuId;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setSize(String size) {
        this.size = size;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setReturnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setSellNum(String sellNum) {
        this.sellNum = sellNum;
        return this;
    }

    /**
     * Both the original and the new sell count are sent as given, and nothing here compares or
     * derives one from the other.
     */
    public SHDoGoodsPublishRequestParamVo setOriginSellNum(String originSellNum) {
        this.originSellNum = originSellNum;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setSellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setDepositMoney(String depositMoney) {
        this.depositMoney = depositMoney;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setServiceFeeMoney(String serviceFeeMoney) {
        this.serviceFeeMoney = serviceFeeMoney;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setEstimateRevenueMoney(String estimateRevenueMoney) {
        this.estimateRevenueMoney = estimateRevenueMoney;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setHasShowDepositChangeWinInfo(String hasShowDepositChangeWinInfo) {
        this.hasShowDepositChangeWinInfo = hasShowDepositChangeWinInfo;
        return this;
    }

    /**
     * from and source are two separate fields that are both serialised, and setting one never
     * fills the other, so callers must set each one they need.
     */
    public SHDoGoodsPublishRequestParamVo setFrom(String from) {
        this.from = from;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setAcceptDialog(String acceptDialog) {
        this.acceptDialog = acceptDialog;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setIsNewAndDefectGoods(String isNewAndDefectGoods) {
        this.isNewAndDefectGoods = isNewAndDefectGoods;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setUserContent(String userContent) {
        this.userContent = userContent;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setImageList(List<SpuModelListVo> imageList) {
        this.imageList = imageList;
        return this;
    }

    /**
     * Stores the caller's list reference, not a copy, so edits made to that list before toJson
     * runs appear in the output.
     */
    public SHDoGoodsPublishRequestParamVo setPictureConfigRequestList(List<SHStateItemVo.WrapperInfo> pictureConfigRequestList) {
        this.pictureConfigRequestList = pictureConfigRequestList;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setGoodsConfigRequestList(List<SHStateItemVo.WrapperInfo> goodsConfigRequestList) {
        this.goodsConfigRequestList = goodsConfigRequestList;
        return this;
    }

    /**
     * goodsAttributesList has the same WrapperInfo type as goodsConfigRequestList but is set on
     * its own, and filling one list leaves the other unchanged.
     */
    public SHDoGoodsPublishRequestParamVo setGoodsAttributesList(List<SHStateItemVo.WrapperInfo> goodsAttributesList) {
        this.goodsAttributesList = goodsAttributesList;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setCateId(String cateId) {
        this.cateId = cateId;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setTitle(String title) {
        this.title = title;
        return this;
    }

    public SHDoGoodsPublishRequestParamVo setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Serialises the object at call time, so it must come after the last setter; fields left unset
     * stay null in the object being written.
     */
    public String toJson() {
        return AppUtils.getJsonUtil().toJson(this);
    }
}
