/*
 * Serves as the share callback model: it shows share toasts and writes share-dialog clicks to the
 * client trace log, while the start, finish, cancel and error callbacks do nothing. Each public
 * log method fixes the page type PAGESHARE and an action key, then passes to logShareEvent. That
 * method adds the proxy's page, user and log parameter when a proxy is given.
 */
package com.ralsavex.base.share.component;

import com.dortefen.lego.clientlog.ClientLogger;
import com.dortefen.lego.utils.DeviceInfoUtils;
import com.ralsavex.base.share.model.ShareBaseModel;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

public class ShareLogger extends ShareBaseModel {

    @Override
    public void showShareToast(ShareInfoProxy shareInfoProxy, String text) {
        // The proxy is ignored; only the text is shown, as a normal-style toast.
        ToastBuilder.makeText(text, ToastStyle.NORMAL).show();
    }

    @Override
    public void onShareStart(ShareInfoProxy shareInfoProxy) {
    }

    @Override
    public void onShareFinish(ShareInfoProxy shareInfoProxy) {
    }

    @Override
    public void onShareCancel(ShareInfoProxy shareInfoProxy) {

    }

    @Override
    public void onShareError(ShareInfoProxy shareInfoProxy) {

    }

    public void logShare(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "SHARELOGGERKEY", proxy);
    }

    public void logMoreClose(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "topShareMoreCloseClick", proxy);
    }

    public void logCopyUrl(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "mCopyShareUrl", proxy);
    }

    public void logSinaShare(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "SHARELOGGERKEYSINA", proxy);
    }

    public void logQqShare(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "SHARELOGGERKEYQQ", proxy);
    }

    public void logQZoneShare(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "SHARELOGGERKEYZONE", proxy);
    }

    public void logWeixinShare(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "SHARELOGGERKEYWEIXIN", proxy);
    }

    public void logMomentsShare(ShareInfoProxy proxy) {
        logShareEvent("PAGESHARE", "SHARELOGGERKEYPENGYOUQUAN", proxy);
    }

    private void logShareEvent(String pageType, String actionType, ShareInfoProxy proxy) {
        // With no proxy, only the page type and action are traced.
        if (proxy == null) {
            ClientLogger.trace(AppUtils.getAppProvider().getApplicationContext(), pageType, actionType);
        }
        if (proxy != null) {
            boolean isPageEmpty = DeviceInfoUtils.isEmpty(proxy.getPageType());
            boolean isUserEmpty = DeviceInfoUtils.isEmpty(proxy.getUser());
            // A missing logParamVo counts as empty, so getLogParam is never called on null.
            boolean isLogParamEmpty = (proxy.logParamVo == null) ? true : DeviceInfoUtils.isEmpty(proxy.logParamVo.getLogParam());
            // Extras are passed as alternating key and value arguments. Empty values are sent as
            // empty strings, so all three keys appear whenever a proxy is given.
            ClientLogger.trace(AppUtils.getAppProvider().getApplicationContext(),
                    pageType,
                    actionType,
                    "page",
                    isPageEmpty ? "" : proxy.getPageType(),
                    "user",
                    isUserEmpty ? "" : proxy.getUser(),
                    "logParam",
                    isLogParamEmpty ? "" : proxy.logParamVo.getLogParam());
        }
    }
}
