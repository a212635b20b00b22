/*
 * Fills a new ShareController from separate share fields, so callers need not set each one by
 * hand. buildShareParamsWithExtra reuses buildShareParams for every common field and only adds the
 * JS callback on top.
 */
package com.ralsavex.check.common.share;

import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.share.vo.ShareConfig;
import com.ralsavex.check.support.share.vo.ShareController;

/**
 * @description 用于填充分享所需字段
 */
public class ShareVoFactory {
    /**
     * Builds a new ShareController on each call. showToast and successToast are wrapped together
     * in one ShareConfig.
     */
    public static ShareController buildShareParams(CheckSupportBaseActivity activity, String title,
                                                   String content, String imageUrl, String url, String logParam, String sourceTag,
                                                   boolean showToast, String successToast) {
        ShareController shareController = new ShareController();
        shareController.setTitleWithPrefix(title, false);
        shareController.setContent(content);
        shareController.setImageUrl(imageUrl);
        shareController.setUrl(url);
        shareController.setActivity(activity);
        shareController.setLogParam(logParam);
        shareController.setSourceTag(sourceTag);
        shareController.setSuccessConfig(new ShareConfig().setShowToast(showToast)
                .setSuccessToast(successToast));
        return shareController;
    }

    /**
     * Same as buildShareParams plus jsCallback; note that in this argument list jsCallback comes
     * before sourceTag, unlike the order the fields are set in.
     */
    public static ShareController buildShareParamsWithExtra(CheckSupportBaseActivity activity, String title,
                                                            String content, String imageUrl, String url, String logParam, String jsCallback, String sourceTag,
                                                            boolean showToast, String successToast) {
        // Delegating keeps both builders setting the shared fields the same way, so only the JS
        // callback differs.
        ShareController shareController = buildShareParams(activity, title, content, imageUrl, url, logParam, sourceTag, showToast, successToast);
        shareController.setJsCallback(jsCallback);
        return shareController;
    }
}
