/*
 * Models one option item as received for display: an id, type, title, jump text and link,
 * description, required flag, child options and an optional input holder. Only the typed content
 * has a setter, and setContent creates the input holder on demand. The nested WrapperInfo packs an
 * id, an option id string and the typed content into one submission entry, and offers no getters.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Description: 商品身份选项
 */
@Keep
public class SHStateItemVo {
    // 选项唯一身份
    private String paramId;
    // 类型
    private int type;

    // 标题
    private String title;

    // 跳转文案
    private String jumpText;

    // 跳转链接
    private String jumpUrl;

    // 描述
    private String desc;

    // 是否必选
    private boolean isRequired;

    // 下面的商品身份
    private List<SHStateOptionVo> infoList;

    // 输入框输入内容（或者下拉的内容）
    private SHStateInputVo inputContent;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpText() {
        return jumpText;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getDesc() {
        return desc;
    }

    public List<SHStateOptionVo> getInfoList() {
        return infoList;
    }

    /**
     * Both the hint and the content return null when no input holder exists, so a null result does
     * not tell a missing holder from an empty one.
     */
    public String getHint() {
        return inputContent == null? null : inputContent.getDefaultContent();
    }

    public String getContent() {
        return inputContent == null? null : inputContent.getUserContent();
    }

    public String getParamId() {
        return paramId;
    }

    /**
     * Creates the holder on first write so content can be stored even when the item came without
     * one; the hint then stays null.
     */
    public void setContent(String content) {
        if (inputContent == null) {
            inputContent = new SHStateInputVo();
        }

        inputContent.setUserContent(content);
    }

    public boolean isRequired() {
        return isRequired;
    }

    /**
     * 包装成需要提交的数据
     */
    @Keep
    public static class WrapperInfo {
        // 选项id
        private String paramId;
        // 选项id集合
        private String optionIdList;
        // 用户输入的内容
        private String content;

        public WrapperInfo(String paramId, String optionIdList, String content) {
            this.paramId = paramId;
            this.optionIdList = optionIdList;
            this.content = content;
        }
    }
}
