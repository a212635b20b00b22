/*
 * Collects the fields of an edit request for an existing listing and turns them into JSON through
 * toJson. Every setter assigns one field and returns this, so a caller can chain all the
 * assignments in one expression and finish with toJson. Amounts, counts and flags are all kept as
 * strings, so nothing is parsed, converted or checked here, and any field never set stays null.
 * The picture and goods option lists hold WrapperInfo entries, which pair an option id with the
 * user's typed content.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Description: 提交编辑的请求vo
 */
@Keep
public class SHDoGoodsEditRequestParamVo {

    private String infoId; //  商品信息id
    private String depositMoney;//流转币
    private String estimateRevenueMoney;//流转币收益
    private String editTag;//商品信息changeFlag
    private String sellPrice;//卖价
    private String sellNum;//可售数量
    private String sellType;//商品可换货类型
    private String returnAddressId;//退货地址id
    private String serviceFeeMoney;//服务费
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


    /**
     * infoId and editTag are what set this request apart from the publish request, which has
     * neither field and names the item by spuId and size instead.
     */
    public SHDoGoodsEditRequestParamVo setInfoId(String infoId) {
        this.infoId = infoId;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setEditTag(String editTag) {
        this.editTag = editTag;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setReturnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setSellNum(String sellNum) {
        this.sellNum = sellNum;
        return this;
    }

    /**
     * The original count is carried next to sellNum, so the old and the new count travel in the
     * same request and neither is worked out from the other here.
     */
    public SHDoGoodsEditRequestParamVo setOriginSellNum(String originSellNum) {
        this.originSellNum = originSellNum;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setSellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setDepositMoney(String depositMoney) {
        this.depositMoney = depositMoney;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setServiceFeeMoney(String serviceFeeMoney) {
        this.serviceFeeMoney = serviceFeeMoney;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setEstimateRevenueMoney(String estimateRevenueMoney) {
        this.estimateRevenueMoney = estimateRevenueMoney;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setHasShowDepositChangeWinInfo(String hasShowDepositChangeWinInfo) {
        this.hasShowDepositChangeWinInfo = hasShowDepositChangeWinInfo;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setFrom(String from) {
        this.from = from;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setAcceptDialog(String acceptDialog) {
        this.acceptDialog = acceptDialog;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setIsNewAndDefectGoods(String isNewAndDefectGoods) {
        this.isNewAndDefectGoods = isNewAndDefectGoods;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setUserContent(String userContent) {
        this.userContent = userContent;
        return this;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so any change made to that list before
     * toJson runs shows up in the output.
     */
    public SHDoGoodsEditRequestParamVo setImageList(List<SpuModelListVo> imageList) {
        this.imageList = imageList;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setPictureConfigRequestList(List<SHStateItemVo.WrapperInfo> pictureConfigRequestList) {
        this.pictureConfigRequestList = pictureConfigRequestList;
        return this;
    }

    public SHDoGoodsEditRequestParamVo setGoodsConfigRequestList(List<SHStateItemVo.WrapperInfo> goodsConfigRequestList) {
        this.goodsConfigRequestList = goodsConfigRequestList;
        return this;
    }

    /**
     * Serialises the object as it stands when called, so it belongs after the last setter in a
     * chain; a setter called afterwards does not change JSON that was already produced.
     */
    public String toJson() {
        return AppUtils.getJsonUtil().toJson(this);
    }
}
