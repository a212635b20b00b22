/*
 * Wraps one page of interaction messages as a list of items, together with the offset string
 * returned with that page.
 */
package com.ralsavex.check.bussiness.ugc.commentlist.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 论坛互动消息列表的 vo
 */
@Keep
public class UGCCommentListVo {

    public List<UGCCommentListItemVo> getPraiseList() {
        return praiseList;
    }

    private List<UGCCommentListItemVo> praiseList;

    public String getOffset() {
        return offset;
    }

    private String offset;

}
