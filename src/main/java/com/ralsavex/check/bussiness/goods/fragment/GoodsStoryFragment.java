/*
 * Renders a story module: a bold fixed title above a WebView. The WebView shows HTML assembled
 * from goodsDetailVo's head label, story body and tail label. handleArgs creates the WebView once,
 * or detaches the existing one from its old parent, then loads the assembled HTML and raises
 * dirty. createItemView builds a vertical container and attaches the WebView if one exists, and
 * onBindItemView attaches it when it is still unparented. The WebView is held by the fragment
 * rather than by any item view, so the fragment forwards pause and resume to it and tears it down
 * in onDestroy.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

/**
 * Description : 图文分享，也就是球鞋故事，用webview展示图文
 */
public class GoodsStoryFragment extends DetailBaseFragment {

    private ZZLinearLayout storyContainer;
    private ZZTextView titleView;
    private WebView webView;
    /**
     * Body HTML that was last loaded; getItemCount hides the module while it is empty.
     */
    private String storyHtml;

    @Override
    public int getItemCount() {
        // The page is head label plus body plus tail label, so the module shows only when all
        // three are non-empty.
        if (goodsDetailVo == null
                || goodsDetailVo.getImageAndTextLabel() == null
                || TextUtils.isEmpty(storyHtml)
                || TextUtils.isEmpty(goodsDetailVo.getImageAndTextLabel().getHeadLabel())
                || TextUtils.isEmpty(goodsDetailVo.getImageAndTextLabel().getTailLabel())) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... data) {
        super.handleArgs(data);
        try {
            // Built once from the application context through App.get(); later calls reuse the
            // same WebView instead of creating another.
            if (webView == null) {
                webView = new WebView(App.get());
                webView.getSettings().setBuiltInZoomControls(false);
                webView.getSettings().setDomStorageEnabled(true);
                // Returning true from shouldOverrideUrlLoading with no other action means link
                // taps inside the story do not navigate the WebView.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });
                // setMixedContentMode exists only from Lollipop, hence the version check;
                // ALWAYS_ALLOW lets the page load insecure subresources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            } else if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            // With empty story text nothing is loaded and storyHtml keeps its earlier value.
            if (webView != null && goodsDetailVo != null
                    && goodsDetailVo.getImageAndTextLabel() != null
                    && !TextUtils.isEmpty(goodsDetailVo.getImageAndText())) {
                dirty = true;
                storyHtml = goodsDetailVo.getImageAndText();
                // The three parts are concatenated into one document, with about:blank as both the
                // base URL and the history URL.
                webView.loadDataWithBaseURL("about:blank",
                        goodsDetailVo.getImageAndTextLabel().getHeadLabel() + storyHtml + goodsDetailVo.getImageAndTextLabel().getTailLabel(),
                        "text/HTML", "UTF-8", "about:blank");
            }
        } catch (Throwable e) {
            // Any Throwable, including one from WebView construction, is logged here, so
            // handleArgs does not throw.
            AppUtils.getLogger().error("GoodsDetail initWebView error", e);
        }
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // The container is the item view returned to the RecyclerView, which is why it takes
        // RecyclerView.LayoutParams.
        storyContainer = new ZZLinearLayout(parent.getContext());
        storyContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        storyContainer.setOrientation(LinearLayout.VERTICAL);
        titleView = new ZZTextView(parent.getContext());
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setPadding(AppUtils.getDimensionProvider().dp2px(16), AppUtils.getDimensionProvider().dp2px(16), 0, 0);
        titleView.setText("球鞋故事");
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        titleView.setBackgroundResource(R.color.kr);
        storyContainer.addView(titleView);
        // The WebView may still sit in an older item view, and a view can have only one parent, so
        // it is detached before being added.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            storyContainer.addView(webView);
        }
        trackEvent("GoodsStoryShow");
        return storyContainer;
    }

    @Override
    public void onBindItemView(View rootView) {
        // dirty is cleared only once a WebView exists; if none exists, dirty stays set and the
        // attach is retried on a later bind.
        if (dirty && webView != null) {
            // Re-adds the WebView when handleArgs detached it, or when it was created after this
            // view.
            if (webView.getParent() == null) {
                storyContainer.addView(webView);
            }
            webView.setFocusable(false);
            dirty = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing and resuming track the fragment's lifecycle because the WebView outlives
        // individual item views.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Stops loading and swaps to about:blank before destroy; nulling the field makes later
            // resume, pause and handleArgs paths create or skip it.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
