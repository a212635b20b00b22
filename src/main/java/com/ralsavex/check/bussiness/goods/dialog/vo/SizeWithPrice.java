/*
 * Serializable size entry whose price is an int and whose action buttons Gson reads from the JSON
 * key buttonInfoList. getPrice and getSellPrice turn the int into text, and getButtons hands out
 * the list itself. Five lookups each pick one button out of that list by comparing its type with
 * one of the OP_BUY_ codes below.
 */
package com.ralsavex.check.bussiness.goods.dialog.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.util.device.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 处理按钮操作的数据
 */
@Keep
public class SizeWithPrice implements ISizePrice, Serializable {
    /**
     * 尺码
     */
    private String size;
    /**
     * 价格
     */
    private int sellPrice;
    /**
     * 按钮列表
     */
    @SerializedName("buttonInfoList")
    private List<OpBtnVo> buttons;

    @Override
    public String getSize() {
        return size;
    }

    /**
     * 获取价格
     *
     * @return 价格文本描述
     */
    @Override
    public String getPrice() {
        // The int is always turned into its decimal text first, so a price of 0 is checked and
        // returned as "0".
        return AppUtils.getToolUtils().isEmpty(String.valueOf(sellPrice), true) ? "" : String.valueOf(sellPrice);
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSellPrice() {
        // No emptiness check here, just the int as text: 1299 becomes "1299".
        return String.valueOf(sellPrice);
    }

    /**
     * Type codes compared as strings against OpBtnVo.getType(); each lookup below uses exactly one
     * of them.
     */
    public static final String OP_BUY_SPOTS_GOODS = "0";
    public static final String OP_BUY_PRE_SELL = "1";
    public static final String OP_BUY_FLASH = "2";
    public static final String OP_BUY_DEMAND = "3";
    public static final String OP_BUY_SECOND_HAND = "4";


    @Override
    public List<OpBtnVo> getButtons() {
        // Returns the field itself, so changes made through the returned list change this object.
        return buttons;
    }

    public OpBtnVo getPreSellItem() {
        // Scans the list in order, skips null entries and returns the first button of type
        // OP_BUY_PRE_SELL; an empty list or no match gives null, and with two such buttons the
        // earlier one wins.
        if (!AppUtils.getCollectionUtils().isEmpty(buttons)) {
            for (OpBtnVo vo : buttons) {
                if (vo != null && TextUtils.equals(OP_BUY_PRE_SELL, vo.getType())) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * 现货的购买操作
     *
     * @return 返回数据实体
     */
    public OpBtnVo getSpotGoods() {
        // Same first-match scan for OP_BUY_SPOTS_GOODS; TextUtils.equals treats a null type as
        // different from "0", so buttons without a type never match.
        if (!AppUtils.getCollectionUtils().isEmpty(buttons)) {
            for (OpBtnVo vo : buttons) {
                if (vo != null && TextUtils.equals(OP_BUY_SPOTS_GOODS, vo.getType())) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * 极速卖出的购买操作
     *
     * @return 返回结果
     */
    public OpBtnVo getFlashSellItem() {
        // Same first-match scan, for OP_BUY_FLASH.
        if (!AppUtils.getCollectionUtils().isEmpty(buttons)) {
            for (OpBtnVo vo : buttons) {
                if (vo != null && TextUtils.equals(OP_BUY_FLASH, vo.getType())) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * 求购操作
     *
     * @return 返回结果
     */
    public OpBtnVo getBuyDemandItem() {
        // Same first-match scan, for OP_BUY_DEMAND.
        if (!AppUtils.getCollectionUtils().isEmpty(buttons)) {
            for (OpBtnVo vo : buttons) {
                if (vo != null && TextUtils.equals(OP_BUY_DEMAND, vo.getType())) {
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * 转卖操作
     *
     * @return 返回结果
     */
    public OpBtnVo getBuySecondHandItem() {
        // Same first-match scan, for OP_BUY_SECOND_HAND.
        if (!AppUtils.getCollectionUtils().isEmpty(buttons)) {
            for (OpBtnVo vo : buttons) {
                if (vo != null && TextUtils.equals(OP_BUY_SECOND_HAND, vo.getType())) {
                    return vo;
                }
            }
        }
        return null;
    }
}
