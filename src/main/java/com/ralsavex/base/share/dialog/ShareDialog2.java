/*
 * Shows a share dialog whose layout, button ids, logger and share payload all come from the
 * dialog's data resource. On binding, it looks up each configured button in the root view, makes
 * itself that button's click listener and logs that the dialog appeared. A click is matched
 * against the configured ids and routed to one platform handler, copy-link or close. A platform
 * handler logs the click, stops if there is no share proxy, sets the target platform, hands the
 * proxy on for sharing and releases the dialog. Copy-link shows a toast, requests share wording
 * for the URL and copies the wording or the long URL to the clipboard.
 */
package com.ralsavex.base.share.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.view.View;

import com.dortefen.lego.utils.DeviceInfoUtils;
import com.ralsavex.base.AppResources;
import com.ralsavex.base.share.component.ShareLogger;
import com.ralsavex.base.share.component.ShareViewConfig;
import com.ralsavex.base.share.framework.ShareManager;
import com.ralsavex.base.share.model.SharePlatform;
import com.ralsavex.base.share.model.ShareDispatcher;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.base.share.request.ShareLinkRequest;
import com.ralsavex.base.share.vo.ShareDialogVo;
import com.ralsavex.base.share.vo.ShareLinkContentVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

@DialogDataType(name = "BasePageBaseShareDialog")
public class ShareDialog2 extends BaseDialogPresenter<ShareDialogVo> implements View.OnClickListener {

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        // Falls back to 0 when the data resource yields no config.
        ShareViewConfig config = getShareConfig();
        if (config == null) {
            return 0;
        }
        return config.getLayoutId();
    }

    @Override
    protected void bindView(BaseDialogPresenter baseDialog, @NonNull View root) {
        ShareViewConfig shareViewConfig = getShareConfig();

        if (shareViewConfig != null) {
            shareViewConfig.bindViews(this, root);
            // 拿微信、微博、QQ分享的Id
            int weixinZoneId = shareViewConfig.getWeixinZoneId();
            int weixinId = shareViewConfig.getWeixinId();
            int qzoneId = shareViewConfig.getQZoneId();
            int qqId = shareViewConfig.getQqId();
            int weiboId = shareViewConfig.getWeiboId();
            int copyLinkId = shareViewConfig.getCopyLinkId();
            int moreCloseId = shareViewConfig.getMoreCloseId();

            // findViewById returns null when the layout lacks a configured id, so each button is
            // optional and only the views found get a listener.
            View wxZoneView = root.findViewById(weixinZoneId);
            if (wxZoneView != null) {
                wxZoneView.setOnClickListener(this);
            }
            View wxView = root.findViewById(weixinId);
            if (wxView != null) {
                wxView.setOnClickListener(this);
            }
            View qzoneView = root.findViewById(qzoneId);
            if (qzoneView != null) {
                qzoneView.setOnClickListener(this);
            }
            View qqView = root.findViewById(qqId);
            if (qqView != null) {
                qqView.setOnClickListener(this);
            }
            View weiboView = root.findViewById(weiboId);
            if (weiboView != null) {
                weiboView.setOnClickListener(this);
            }
            View copyLinkView = root.findViewById(copyLinkId);
            if (copyLinkView != null) {
                copyLinkView.setOnClickListener(this);
            }
            View moreCloseView = root.findViewById(moreCloseId);
            if (moreCloseView != null) {
                moreCloseView.setOnClickListener(this);
            }
            // The show event is logged only when a config was found, because this sits inside the
            // config check.
            ShareLogger shareLogger = getShareLogger();
            if (shareLogger != null) {
                shareLogger.logShare(getShareProxy());
            }
        }
    }

    /**
     * Any Throwable in the getConfig chain, such as a null config or data resource, is swallowed
     * and becomes null, so callers must null-check the result.
     */
    public ShareViewConfig getShareConfig() {
        try {
            return getConfig().getDataResource().getShareParams();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Same null-on-failure lookup as getShareConfig, for the callback that shows toasts and logs
     * share events.
     */
    public ShareLogger getShareLogger() {
        try {
            return getConfig().getDataResource().getShareCallback();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Same lookup for the share payload. It is re-read on every call, which is why the handlers
     * call it repeatedly.
     */
    public ShareInfoProxy getShareProxy() {
        try {
            return getConfig().getDataResource().getShareInfoProxy();
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns null without a proxy; copyToClipboard and withLongUrl then do nothing with it.
     */
    private String getShareUrl() {
        ShareInfoProxy shareInfoProxy = getShareProxy();
        if (shareInfoProxy != null) {
            return shareInfoProxy.getUrl();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        ShareViewConfig config = getShareConfig();
        if (config != null) {
            // Ids are tested in this order and the first match wins, so if two getters return the
            // same id, only the earlier handler runs.
            if (v.getId() == config.getWeixinZoneId()) {
                shareToWeixinZone();
            } else if (v.getId() == config.getWeixinId()) {
                shareToWeixin();
            } else if (v.getId() == config.getQZoneId()) {
                shareToQZone();
            } else if (v.getId() == config.getQqId()) {
                shareToQq();
            } else if (v.getId() == config.getWeiboId()) {
                shareToWeibo();
            } else if (v.getId() == config.getCopyLinkId()) {
                copyShareLink();
            } else if (v.getId() == config.getMoreCloseId()) {
                onMoreCloseClick();
            }
        }
    }

    private void shareToWeixinZone() {
        ShareLogger logger = getShareLogger();
        if (logger != null) {
            // The click is logged before the proxy check, so it is recorded even when nothing is
            // shared.
            logger.logMomentsShare(getShareProxy());
        }
        if (getShareProxy() == null) return;
        // 分享标题拼接描述处理
        if ("coterie".equals(getShareProxy().getPageType()) || "coterieQuestions".equals(getShareProxy().getPageType())) {
            StringBuilder newTitle = new StringBuilder();
            newTitle.append(getShareProxy().getTitle());
            newTitle.append(DeviceInfoUtils.isEmpty(getShareProxy().getContent()) ? "" : " " + getShareProxy().getContent());
            getShareProxy().setTitleWithPrefix(newTitle.toString(), false);
        }
        // There are three routes. A non-empty WechatZonePic goes through shareWechatZone.
        // Otherwise, if autoClose is set, the dispatcher shares using the proxy's shareMode.
        // Otherwise the platform is set on the proxy and ShareManager takes it. Every route ends
        // by releasing the dialog.
        if (!DeviceInfoUtils.isEmpty(getShareProxy().getWechatZonePic())) {
            // 朋友圈图片分享
            ShareDispatcher.create().shareWechatZone(getShareProxy(), getShareLogger());
            release();
        } else if (getShareProxy().autoClose) {
            ShareDispatcher.create().share(getShareProxy().shareMode, SharePlatform.WEIXIN_ZONE, getShareProxy(), getShareLogger());
            release();
        } else {
            getShareProxy().setPlatform(SharePlatform.WEIXIN_ZONE);
            ShareManager.share(getShareProxy(), getShareLogger());
            release();
        }
    }

    private void shareToWeixin() {
        ShareLogger logger = getShareLogger();
        if (logger != null) {
            logger.logWeixinShare(getShareProxy());
        }
        if (getShareProxy() == null) return;
        // The target platform is set on the proxy before it is handed to ShareManager. The Q_ZONE,
        // QQ and SINA_WEIBO handlers below repeat this sequence with their own platform.
        getShareProxy().setPlatform(SharePlatform.WEIXIN);
        ShareManager.share(getShareProxy(), getShareLogger());
        release();
    }

    private void shareToQZone() {
        ShareLogger logger = getShareLogger();
        if (logger != null) {
            logger.logQZoneShare(getShareProxy());
        }
        if (getShareProxy() == null) return;
        getShareProxy().setPlatform(SharePlatform.Q_ZONE);
        ShareManager.share(getShareProxy(), getShareLogger());
        release();
    }

    private void shareToQq() {
        ShareLogger logger = getShareLogger();
        if (logger != null) {
            logger.logQqShare(getShareProxy());
        }
        if (getShareProxy() == null) return;
        getShareProxy().setPlatform(SharePlatform.QQ);
        ShareManager.share(getShareProxy(), getShareLogger());
        release();
    }

    private void shareToWeibo() {
        ShareLogger logger = getShareLogger();
        if (logger != null) {
            logger.logSinaShare(getShareProxy());
        }
        if (getShareProxy() == null) return;
        getShareProxy().setPlatform(SharePlatform.SINA_WEIBO);
        ShareManager.share(getShareProxy(), getShareLogger());
        release();
    }

    private void copyShareLink() {
        // The success toast is shown before the request is sent, not after the clipboard write.
        ToastBuilder.makeText(AppUtils.getAppProvider().getString(AppResources.StringIds.has_copy_link_to_clip), ToastStyle.SUCCESS).show();

        ShareLogger logger = getShareLogger();
        if (logger != null) {
            logger.logCopyUrl(getShareProxy());
        }

        // The long URL is null when there is no proxy, and withLongUrl then adds no body field.
        FormRequestEntity.get().addReqParamInfo(ShareLinkRequest.class)
                .withLongUrl(getShareUrl())
                .send(null, new IReqWithEntityCaller() {
                    @Override
                    public void onSuccess(Object result, IRequestEntity requestEntity) {
                        handleShareLink((ShareLinkContentVo) result, requestEntity);
                    }

                    public void handleShareLink(ShareLinkContentVo content, IRequestEntity requestEntity) {
                        String toClipboard;
                        // A null result falls back to the long URL, so the clipboard gets either
                        // the returned wording or the original link.
                        if (content == null) {
                            toClipboard = getShareUrl();
                        } else {
                            toClipboard = content.getShareWording();
                        }
                        copyToClipboard(toClipboard);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // Failure and error both fall back to copying the long URL.
                        copyToClipboard(getShareUrl());
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        copyToClipboard(getShareUrl());
                    }
                });
        release();
    }

    private void copyToClipboard(String str) {
        // Text that the tool reports as empty is skipped, leaving the clipboard unchanged.
        if (AppUtils.getToolUtils().isEmpty(str, false)) {
            return;
        }
        // The service comes from the application context, and the null check covers a missing
        // clipboard service.
        ClipboardManager clipboardManager = (ClipboardManager)
                AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setText(str);
        }
    }

    /**
     * Closing only logs and releases the dialog; nothing is shared.
     */
    private void onMoreCloseClick() {
        ShareLogger logger = getShareLogger();
        if (logger != null) {
            logger.logMoreClose(getShareProxy());
        }
        release();
    }
}
