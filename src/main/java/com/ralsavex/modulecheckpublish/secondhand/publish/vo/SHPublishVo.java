/*
 * Holds the state of one check-and-publish flow: category, spu, listing and size ids, an edit tag,
 * a published flag, a source, a weak-spu flag, and four page models for basic info, state options,
 * photos and pricing. Each page model has a live field and a Copy field. The live setter keeps the
 * caller's reference, while the Copy setter turns the value into JSON and parses it back into a
 * new instance. getMode derives a request mode string from infoId and editTag alone.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Description: 检测发布最外层vo
 */
@Keep
public class SHPublishVo {
    public static final String SOURCE_FROM_CATEGORY = "CATEGORY";

    // 一级分类id
    private String bigCateId;

    // spu
    private String spuId;

    // info
    private String infoId;

    // size
    private String size;

    // 编辑标识
    private String editTag = "0";

    // 是否发布过
    private boolean hasPublish = false;

    // 文案等信息
    private SHBasicInfoVo shBasicInfoVo;
    /**
     * The copy fields are filled only by the matching Copy setters, and nothing in this class
     * refreshes them when the live fields change.
     */
    private SHBasicInfoVo shBasicInfoVoCopy;


    // 问题/属性
    private SHStateVo shStateVo;
    private SHStateVo shStateVoCopy;

    // 拍摄图片
    private SHInfoPageVo shInfoPageVo;
    private SHInfoPageVo shInfoPageVoCopy;

    // 定价等数据
    private SHPublishDetailVo publishDetailVo;
    private SHPublishDetailVo publishDetailVoCopy;

    // 基础信息参数
    private List<SHBasicInfoParamVo> shBasicInfoParamVoList;

    // 来源
    private String source;

    // 是否是弱spu
    private boolean isWeakSpu;

    public void setShBasicInfoVo(SHBasicInfoVo shBasicInfoVo) {
        this.shBasicInfoVo = shBasicInfoVo;
    }

    public void setShBasicInfoVoCopy(SHBasicInfoVo shBasicInfoVo) {
        // Round-trips the argument through the shared JSON utility to build a new object, so later
        // edits to the live basic info do not reach this copy; the other three Copy setters work
        // the same way.
        this.shBasicInfoVoCopy = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(shBasicInfoVo), SHBasicInfoVo.class);
    }

    public void setShStateVo(SHStateVo shStateVo) {
        this.shStateVo = shStateVo;
    }

    public void setShStateVoCopy(SHStateVo shStateVo) {
        this.shStateVoCopy = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(shStateVo), SHStateVo.class);
    }

    public void setShInfoPageVo(SHInfoPageVo shInfoPageVo) {
        this.shInfoPageVo = shInfoPageVo;
    }

    public void setShInfoPageVoCopy(SHInfoPageVo shInfoPageVo) {
        this.shInfoPageVoCopy = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(shInfoPageVo), SHInfoPageVo.class);
    }

    public void setPublishDetailVo(SHPublishDetailVo publishDetailVo) {
        this.publishDetailVo = publishDetailVo;
    }

    public void setPublishDetailVoCopy(SHPublishDetailVo publishDetailVo) {
        this.publishDetailVoCopy = AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(publishDetailVo), SHPublishDetailVo.class);
    }

    public SHInfoPageVo getShInfoPageVo() {
        return shInfoPageVo;
    }

    public SHPublishDetailVo getPublishDetailVo() {
        return publishDetailVo;
    }

    public SHStateVo getShStateVo() {
        return shStateVo;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public SHStateVo getShStateVoCopy() {
        return shStateVoCopy;
    }

    public SHInfoPageVo getShInfoPageVoCopy() {
        return shInfoPageVoCopy;
    }

    public SHPublishDetailVo getPublishDetailVoCopy() {
        return publishDetailVoCopy;
    }

    public String getEditTag() {
        return editTag;
    }

    /**
     * Only "0" and "1" affect getMode; any other value, including null, makes a listing with an
     * infoId fall through to mode "0".
     */
    public void setEditTag(String editTag) {
        this.editTag = editTag;
    }

    /**
     * Starts false and changes only through setHasPublish; nothing else in this class reads or
     * sets it.
     */
    public boolean hasPublish() {
        return hasPublish;
    }

    public void setHasPublish(boolean hasPublish) {
        this.hasPublish = hasPublish;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, infoId "123" with the
     * default editTag "0" gives "1", and the same infoId with editTag "1" gives "2". An empty or
     * null infoId gives "0" whatever the tag, and so does infoId "123" with editTag "2".
     */
    public String getMode() {
        if (!TextUtils.isEmpty(infoId) && "0".equals(editTag)) {
            // 已有商品，editTag为0
            return "1";
        }

        if (!TextUtils.isEmpty(infoId) && "1".equals(editTag)) {
            // 已有商品，editTag为1
            return "2";
        }

        //新增商品
        return "0";
    }

    public SHBasicInfoVo getShBasicInfoVo() {
        return shBasicInfoVo;
    }

    public SHBasicInfoVo getShBasicInfoVoCopy() {
        return shBasicInfoVoCopy;
    }

    public List<SHBasicInfoParamVo> getShBasicInfoParamVoList() {
        return shBasicInfoParamVoList;
    }

    public void setShBasicInfoParamVoList(List<SHBasicInfoParamVo> shBasicInfoParamVoList) {
        this.shBasicInfoParamVoList = shBasicInfoParamVoList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isWeakSpu() {
        return isWeakSpu;
    }

    public void setWeakSpu(boolean weakSpu) {
        isWeakSpu = weakSpu;
    }

    public String getBigCateId() {
        return bigCateId;
    }

    public void setBigCateId(String bigCateId) {
        this.bigCateId = bigCateId;
    }
}
