/*
 * Base for fragments that host a web page. Page-load, search, share, picture, calendar, title-bar
 * and upload events reach it through these hooks, and each hook does nothing unless a subclass
 * overrides it. Subclasses must decide how a back press is handled and how a code and data string
 * go back to a named JS callback. isWebviewPage reports true for every such fragment.
 */
package com.ralsavex.check.common.webview;

import com.ralsavex.check.bussiness.realpersonauth.vo.PictureResultConfig;
import com.ralsavex.check.bussiness.realpersonauth.vo.TakePictureResultConfig;
import com.ralsavex.check.common.webview.vo.BackInterceptPopVo;
import com.ralsavex.check.common.webview.vo.CalendarResultConfig;
import com.ralsavex.check.common.webview.vo.PopWindowItemVo;
import com.ralsavex.check.common.webview.vo.WebviewSearchVo;
import com.ralsavex.check.common.webview.vo.WebviewSharePlatformVo;
import com.ralsavex.check.common.webview.vo.WebviewShareVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;

import java.util.List;

public abstract class IWebviewFramgent extends CheckSupportBaseFragment {
    public abstract boolean handleBackPressed();

    public void removeBackInterceptPop(){}

    public void onLoadStart(){}

    public void onLoadFinish(){}

    public void onPageReset(){}

    public void onShowSearch(){}

    public void onHideSearch(){}

    public void onPageHidden() {};

    public void setPictureConfig(PictureResultConfig config){}

    public void setTakePictureConfig(TakePictureResultConfig config){}

    public void setBackInterceptPop(BackInterceptPopVo vo){}

    public void saveCalendarReminder(CalendarResultConfig result, int errCode, String errMsg){}

    public void openTakeIDCard(boolean isFront, String tip, int quality){}

    public void openSearchResult(WebviewSearchVo searchVo){}

    public void onSharePlatform(WebviewSharePlatformVo platform){}

    public void onShare(WebviewShareVo share){}

    public void showTitleBarButton(String imageUrl, String text, String textColor, String targetUrl, String id, String callbackId, List<PopWindowItemVo> popWindowItemVoList) {}

    public void showRightButton(String textColor){}

    public void onLoadResult(boolean success, String json, int errCode){}

    public void onOpenUrl(String url, String origin){}

    public void uploadFile(String path, String callback){}

    public void onOpenExternal(String url, String origin){}

    /**
     * The default ignores the requested visibility and returns false.
     */
    public boolean setTitleBarVisible(boolean visible){return false;}

    /**
     * Called with the name and arguments of a JS call. The default does nothing.
     */
    public void onJsCall(String method, Object[] args){}

    /**
     * A subclass must supply this because the base class has no route back into the page.
     */
    protected abstract void callJsCallback(String callback, String code, String data);

    public void setTitle(String title){};

    public void setImageUrl(String url){};

    /**
     * Overrides the base page flag so every subclass reports itself as a web view page.
     */
    @Override
    public boolean isWebviewPage() {
        return true;
    }
}
