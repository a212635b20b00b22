/*
 * Pairs two PraiseDataVo summaries, one for comments and one for likes, exposed only through
 * getters.
 */
package com.ralsavex.check.bussiness.message.business.msgcenter.vo;

import android.support.annotation.Keep;

@Keep
public class PraiseDataWrapperVo {

    private PraiseDataVo commentData;
    private PraiseDataVo likeData;

    public PraiseDataVo getLikeData() {
        return likeData;
    }

    public PraiseDataVo getCommentData() {
        return commentData;
    }
}
