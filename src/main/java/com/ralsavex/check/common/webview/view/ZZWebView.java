/*
 * A WebView subclass whose three constructors each run init once. init turns on JavaScript, DOM
 * storage and an app cache, widens the viewport, blocks file access, removes three bridge
 * interface names and extends the user agent. loadUrl rewrites every URL through HostConfig.fixUrl
 * before loading, while loadUrlWithHeaders passes its URL through unchanged.
 */
package com.ralsavex.check.common.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.config.HostConfig;

import java.lang.reflect.Method;
import java.util.Map;

public class ZZWebView extends WebView {
	private Context mContext;

	public ZZWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public ZZWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ZZWebView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Remote content debugging is enabled only for debug builds on KitKat or later, where the
		// static setter exists.
		if (AppConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		this.disableAccessibilityState(this.getContext());

		// If the settings object is null, all configuration below is skipped and the view keeps
		// platform defaults.
		if(this.getSettings() == null) {
			return;
		}

		this.getSettings().setJavaScriptEnabled(true);// 启用JS
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.getSettings().setDomStorageEnabled(true);
		this.getSettings().setAppCacheEnabled(true);
		// 设置Application Caches缓存目录
		this.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 设置缓存5M
		// The cache lives in a private app directory named cache, which getDir creates if it is
		// absent. The size cap set just above is 5 * 1024 * 1024 = 5,242,880 bytes.
		this.getSettings().setAppCachePath(mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());

		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		this.getSettings().setAllowFileAccess(false);//禁止访问文件
		this.getSettings().setSavePassword(false);//关闭密码保存提醒功能

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Removes these three interface names so page scripts cannot reach objects
				// registered under them. NoSuchMethodError from older platforms is only logged.
				this.removeJavascriptInterface("searchBoxJavaBridge_");
				this.removeJavascriptInterface("accessibility");
				this.removeJavascriptInterface("accessibilityTraversal");
			}
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		//在UA末尾追加 checkapp 标识
		String userAgent = this.getSettings().getUserAgentString() + " checkapp";
		// The platform agent string is kept and only extended with the token.
		this.getSettings().setUserAgentString(userAgent);
		LegoLog.debug("asdf", "userAgent:" + this.getSettings().getUserAgentString());
	}

	@Override
	public void loadUrl(String url) {
		// HostConfig.fixUrl runs twice: once for the load and once more only for the log line.
		super.loadUrl(HostConfig.fixUrl(url));
		LegoLog.debug("asdf", "ZZWebView.加载url替换旧的域名，并且转换http为https: " + HostConfig.fixUrl(url));
	}

	/**
	 * Unlike loadUrl, this URL gets no fixUrl rewrite before it is loaded with the headers.
	 */
	public void loadUrlWithHeaders(String url, Map<String, String> map) {
		super.loadUrl(url, map);
	}

	@Override
	public void goBack() {
		super.goBack();
	}

	//取消系统无障碍功能设置
	private void disableAccessibilityState(Context context) {
		// Runs only on API 17 (JELLY_BEAN_MR1) with a non-null context. When accessibility is
		// enabled, it calls AccessibilityManager.setState(0) through reflection, and any failure,
		// whether Exception or Error, is only logged.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && null != context) {
			try {
				AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context
						.ACCESSIBILITY_SERVICE);

				if(!accessibilityManager.isEnabled()){
					return;
				}

				Method setState = accessibilityManager.getClass().getDeclaredMethod("setState",int.class);
				setState.setAccessible(true);
				setState.invoke(accessibilityManager,0);
			} catch(Exception e){
				e.printStackTrace();
			} catch(Error e){
				e.printStackTrace();
			}
		}
	}

}
