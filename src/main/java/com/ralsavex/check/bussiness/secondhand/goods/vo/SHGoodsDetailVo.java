/*
 * Holds the data for one second-hand goods detail screen: price and size strings, condition
 * labels, images, spu summary, descriptions, share info, want-to-buy count and the action buttons.
 * @Keep stops code shrinking from removing or renaming the class and its members. All state is
 * plain fields, and several accessors use names that differ from the fields they read, so two
 * property names can reach one field.
 */
package com.ralsavex.check.bussiness.secondhand.goods.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.bussiness.goods.model.GoodsShareVo;

import java.util.List;

@Keep
public class SHGoodsDetailVo {

    private String metric;

    private String infoId;

    // 1-收藏 其他-未收藏
    private int isCollection = 0;

    private int isMyProduct = 0;

    // 按钮操作类型
    public static final String OP_EDIT = "2";
    /**
     * The operation codes are strings, so compare them with equals; they are not declared in
     * numeric order.
     */
    public static final String OP_OFFLINE = "3";
    public static final String OP_ALREADY_SOLD = "4";
    public static final String OP_BUY = "1";
    public static final String OP_DEMAND_BUY = "5";
    // 按钮列表
    private List<OpBtnVo> buttonInfoList;

    /**
     * There is a getter but no setter for this list, as with metric, qualityControl and shareInfo.
     */
    private List<TextDesc> goodsConditionList;
    // 商品新旧标签值
    private String oldAndNewLevel;
    // 鞋子新旧
    private String shoesCondition;
    // 鞋盒新旧
    private String shoesBoxCondition;
    // 品质控件
    private QualityControlVo qualityControl;

    // 商品价格
    private String goodsAmount;
    // 尺码
    private String goodsSize;
    // 尺码显示
    private String goodsShowSize;
    // 全新商品价格
    private String brandNewGoodsAmount;

    private CountInfo countInfo;

    // 图片列表
    private List<String> imageUrlList;
    /**
     * Reached only through getTextlabelRight and setTextlabelRight.
     */
    private String economizeAmount;

    private String name;

    /**
     * Nested spu summary; its spuId is kept apart from this object's infoId.
     */
    private SimpleSpu spuInfo;

    // 商品详情描述
    private String goodsDesc;

    private String userDesc;

    // 商品分享对象
    private GoodsShareVo shareInfo;

    /**
     * Each TextDesc in the list gives one title and description pair.
     */
    public List<TextDesc> getGoodsConditionList() {
        return goodsConditionList;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getOldAndNewLevel() {
        return oldAndNewLevel;
    }

    public void setOldAndNewLevel(String oldAndNewLevel) {
        this.oldAndNewLevel = oldAndNewLevel;
    }

    public String getShoesCondition() {
        return shoesCondition;
    }

    public void setShoesCondition(String shoesCondition) {
        this.shoesCondition = shoesCondition;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public String getGoodsShowSize() {
        return goodsShowSize;
    }

    public void setGoodsShowSize(String goodsShowSize) {
        this.goodsShowSize = goodsShowSize;
    }

    public String getBrandNewGoodsAmount() {
        return brandNewGoodsAmount;
    }

    public void setBrandNewGoodsAmount(String brandNewGoodsAmount) {
        this.brandNewGoodsAmount = brandNewGoodsAmount;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public CountInfo getCountInfo() {
        return countInfo;
    }

    public void setCountInfo(CountInfo countInfo) {
        this.countInfo = countInfo;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getShoesBoxCondition() {
        return shoesBoxCondition;
    }

    public void setShoesBoxCondition(String shoesBoxCondition) {
        this.shoesBoxCondition = shoesBoxCondition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SimpleSpu getSpuInfo() {
        return spuInfo;
    }

    public void setSpuInfo(SimpleSpu spuInfo) {
        this.spuInfo = spuInfo;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public GoodsShareVo getShareInfo() {
        return shareInfo;
    }

    /**
     * True only when isCollection is exactly 1; the default 0 and every other value mean not
     * collected.
     */
    public boolean isCollected() {
        return isCollection == 1;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * Alias of brandNewGoodsAmount: setTextlabelLeft and setBrandNewGoodsAmount write the same
     * field, so whichever runs last wins.
     */
    public String getTextlabelLeft() {
        return brandNewGoodsAmount;
    }

    public void setTextlabelLeft(String brandNewGoodsAmount) {
        this.brandNewGoodsAmount = brandNewGoodsAmount;
    }

    /**
     * The right label reads economizeAmount, paired with the left label's brand-new price.
     */
    public String getTextlabelRight() {
        return economizeAmount;
    }

    public void setTextlabelRight(String economizeAmount) {
        this.economizeAmount = economizeAmount;
    }

    public QualityControlVo getQualityControl() {
        return qualityControl;
    }

    public String getMetric() {
        return metric;
    }

    /**
     * Returns the stored buttonInfoList itself, so a caller's changes show in this object; it is
     * null until something sets it.
     */
    public List<OpBtnVo> getButtons() {
        return buttonInfoList;
    }

    public void setButtons(List<OpBtnVo> buttonInfoList) {
        this.buttonInfoList = buttonInfoList;
    }

    /**
     * Holder for the want-to-buy count text; its accessors are named getWantToBuyCount and
     * setWantToBuyCount while the field is wantToBuyCountDesc, so mapping by field and mapping by
     * property see different names.
     */
    @Keep
    public static class CountInfo {
        private String wantToBuyCountDesc;

        public String getWantToBuyCount() {
            return wantToBuyCountDesc;
        }

        public void setWantToBuyCount(String value) {
            this.wantToBuyCountDesc = value;
        }
    }

}
