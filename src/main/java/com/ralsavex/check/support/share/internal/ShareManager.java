/*
 * Process-wide singleton that runs one share at a time. share validates the request and creates
 * the singleton if needed; doShare then picks or creates a platform handler, caches it per
 * SharePlatform, registers itself as its listener and starts the share. Platform callbacks set the
 * sharing flag and post a message to mHandler, which shows or hides the busy dialog, calls the
 * weakly held ShareCallback and may show a toast. Results from other apps arrive through the
 * static onWxResponse and onActivityResult, which route them to the cached handler. shareInfo and
 * shareListener are replaced by each new share, so messages are reported against the latest
 * request.
 */
package com.ralsavex.check.support.share.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.BaseApp;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.base.page.ZZLoadingDialog;
import com.ralsavex.check.support.share.callback.ShareCallback;
import com.ralsavex.check.support.share.platform.QQSharePlatform;
import com.ralsavex.check.support.share.platform.QZoneSharePlatform;
import com.ralsavex.check.support.share.platform.ShareListener;
import com.ralsavex.check.support.share.platform.SharePlatform;
import com.ralsavex.check.support.share.platform.SharePlatformBase;
import com.ralsavex.check.support.share.platform.WeiboSharePlatform;
import com.ralsavex.check.support.share.platform.WeixinSharePlatform;
import com.ralsavex.check.support.share.request.TinyUrlRequest;
import com.ralsavex.check.support.share.vo.LongToTinyValueVo;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareManager implements ShareListener {
	/**
	 * Read by mHandler when a message is handled, not when it was posted.
	 */
	private ShareController shareInfo;
	/**
	 * Held weakly; every use checks get() for null before calling it.
	 */
	private WeakReference<ShareCallback> shareListener;
	private Context mAppContext;
	/**
	 * One handler per platform, created on first use and reused both for later shares and for
	 * routing results; WEIXIN and WEIXIN_ZONE get separate entries.
	 */
	private Map<SharePlatform, SharePlatformBase> platformHandlers;

	/**
	 * volatile so the double-checked lock in init publishes a fully constructed instance.
	 */
	private volatile  static ShareManager instance = null;

    private ZZLoadingDialog busyDialog;

	/**
	 * Set by onStart and cleared by each terminal callback; read by isSharing.
	 */
	private boolean sharing = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
	 * every callback below is handled there in posting order.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 258:
				// share cancelled
				hideLoading();
				if(shareListener != null && shareListener.get() != null){
					shareListener.get().onCancel(shareInfo);
				}
				if(shareInfo != null && shareInfo.shouldShowToast()){
					ToastMaker.make("分享取消", ToastStyle.INFO).show();
				}
				break;
			case 257:
				// share completed
				hideLoading();
				boolean hasListener = shareListener != null && shareListener.get() != null;
				if(hasListener){
					shareListener.get().onSuccess(shareInfo);
				}
				// With no live listener the success toast always shows; with one it depends on
				// shouldShowToast.
				if(!hasListener || (shareInfo != null && shareInfo.shouldShowToast())){
					ToastMaker.make(shareInfo == null ? "分享成功" : shareInfo.getSuccessToast(), ToastStyle.SUCCESS).show();
				}
				break;
			case 259:
				// share failed
				hideLoading();
				if(shareListener != null && shareListener.get() != null){
					shareListener.get().onFailure(shareInfo, null);
				}
				if (shareInfo != null && shareInfo.shouldShowToast()) {
					// obj holds the text from onError only when that text was non-empty.
					if (msg.obj == null) {
						ToastMaker.make("分享失败", ToastStyle.FAILURE).show();
					} else {
						ToastMaker.make(msg.obj + "", ToastStyle.FAILURE).show();
					}
				}
				break;
			case 261:
				// share finished
				hideLoading();
				if(shareListener != null && shareListener.get() != null){
					shareListener.get().onFinish(shareInfo);
				}
				break;
			case 260:
				// share started
				showLoading();
				if(shareListener != null && shareListener.get() != null){
					shareListener.get().onStart(shareInfo);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Instances come only from init.
	 */
	private ShareManager(Context appContext) {
		mAppContext = appContext;
		platformHandlers = new HashMap<>();
	}

	public static boolean isSharing() {
		return instance != null && instance.sharing;
	}

	/**
	 * The first context passed wins; later calls do nothing.
	 */
	@SuppressLint("ContextLeak")
	public static void init(Context appContext) {
		if(instance == null){
			synchronized (ShareManager.class){
				if(instance == null){
					instance = new ShareManager(appContext);
				}
			}
		}
	}

	/**
	 * Rejects a missing info, activity reference, activity or listener by calling onFailure, or
	 * returns silently when the listener itself is null.
	 */
	public static void share(ShareController shareInfo, ShareCallback shareListener) {
		if(shareInfo == null
				|| shareInfo.getActivity() == null
				|| shareInfo.getActivity().get() == null
				|| shareListener == null){
			if(shareListener != null){
				shareListener.onFailure(shareInfo, "参数错误");
			}
			return;
		}
		// A missing source tag throws in debug builds and is only logged otherwise.
		if (AppUtils.getToolUtils().isEmpty(shareInfo.getSourceTag(), false)) {
			if (BaseApp.debug()) {
				throw new RuntimeException("请在shareInfoProxy中设置sharePage, 一般都在ShareProxyFactory中添加，"
						+ "分享的页面类型参见LogConfig的SHARE_PAGE_XXXX(start with SHARE_PAGE)");
			}
			AppUtils.getLogger().info("ZZShare", "shareInfo未设置sharePage");
		}
		// Creates the singleton from the application context, so callers need no separate init
		// call.
		ShareManager.init(AppUtils.getAppProvider().getApplicationContext());

		if(instance == null){
			shareListener.onFailure(shareInfo, "分享组件未初始化");
			return;
		}

		instance.doShare(shareInfo, shareListener);
	}


	private void doShare(final ShareController info, final ShareCallback shareListener) {
		this.shareInfo = info;
		this.shareListener = new WeakReference<ShareCallback>(shareListener);

		// info and shareInfo are the same object here, since the field was just assigned.
		SharePlatform sharePlatform = shareInfo.getSharePlatform();
		SharePlatformBase eachPlatformHandler = platformHandlers.get(sharePlatform);


		if(eachPlatformHandler == null){
			eachPlatformHandler= SharePlatformFactory.createPlatform(mAppContext, sharePlatform);
		}
		// The factory returns null for a platform it does not handle, which is reported through
		// onError.
		if(eachPlatformHandler == null){
			onError("分享组件初始化失败");
			return;
		}
		platformHandlers.put(sharePlatform, eachPlatformHandler);

		eachPlatformHandler.setListener(this);
		// onStart posts the show-loading message before any platform work, so the dialog also
		// covers the Weibo URL request; any exception thrown synchronously below becomes onError.
		try {
			//准备分享
			onStart();
			//加入zzfrom
			shareInfo.appendZzfrom();
			// For SINA_WEIBO the URL is first shortened by a server request. On success the short
			// URL replaces info's URL before the content is built; on failure or error the long
			// URL is copied to the clipboard and shared unchanged.
			if (info.getSharePlatform() == SharePlatform.SINA_WEIBO) {
				ICancellable cancellable = AppUtils.getAppProvider().getTopActivity() instanceof CheckSupportBaseActivity
						? ((CheckSupportBaseActivity) AppUtils.getAppProvider().getTopActivity()).getCancellable() : null;
				final SharePlatformBase platformForCallback = eachPlatformHandler;
				// The request is tied to the top activity's cancellable when that activity is a
				// CheckSupportBaseActivity, otherwise to none.
				FormRequestEntity.get().addReqParamInfo(TinyUrlRequest.class).shortenUrl(info.getUrl()).send(cancellable, new IReqWithEntityCaller<LongToTinyValueVo>() {
					@Override
					public void onSuccess(LongToTinyValueVo longToTinyValueVo, IRequestEntity iRequestEntity) {
						handleTinyUrl(longToTinyValueVo, iRequestEntity);
					}

					@Override
					public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
						//将微博分享的链接复制到剪切板
						ClipboardManager cm = (ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(info.getUrl());
						if (shareInfo.getActivity() != null) {
							platformForCallback.share(shareInfo.getActivity().get(), shareInfo.createPlatformContent());
						}
					}

					@Override
					public void onError(final ReqError reqError, final IRequestEntity iRequestEntity) {
						//将微博分享的链接复制到剪切板
						ClipboardManager cm = (ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(info.getUrl());
						if (shareInfo.getActivity() != null) {
							platformForCallback.share(shareInfo.getActivity().get(), shareInfo.createPlatformContent());
						}
					}

					public void handleTinyUrl(LongToTinyValueVo tinyValueVo, IRequestEntity iRequestEntity) {
						// The content is built once to test its type and again after setUrl, so
						// the shared content carries the short URL.
						if (shareInfo.createPlatformContent() instanceof WeiboSharePlatform.WeiboShareContent) {
							if (tinyValueVo != null && tinyValueVo.getUrl() != null) {
								info.setUrl(tinyValueVo.getUrl());
							}
							if (shareInfo.getActivity() != null) {
								platformForCallback.share(shareInfo.getActivity().get(), shareInfo.createPlatformContent());
							}
						}
					}
				});
			} else {
				eachPlatformHandler.share(shareInfo.getActivity().get(), shareInfo.createPlatformContent());
			}
		} catch (Exception e) {
			onError(e.getMessage());
		}
	}

	/**
	 * Authorization responses are skipped; only other WeChat responses reach the share handler.
	 */
	public static void onWxResponse(BaseResp baseResp){
		if(instance != null && baseResp != null){
			if(!(baseResp instanceof SendAuth.Resp)){
				instance.dispatchWxResp(baseResp);
			}
		}
	}

	private void dispatchWxResp(BaseResp baseResp){
		// Prefers the WEIXIN handler and falls back to WEIXIN_ZONE, so when both are cached the
		// WEIXIN one receives every response.
		SharePlatformBase wxHandler = platformHandlers.get(SharePlatform.WEIXIN);
		if(wxHandler == null){
			wxHandler = platformHandlers.get(SharePlatform.WEIXIN_ZONE);
		}
		if(wxHandler != null){
			((WeixinSharePlatform)wxHandler).onResp(baseResp);
		}
	}

	/**
	 * Forwarded from the hosting activity: QQ (10103), QZone (10104) and Weibo results reach their
	 * platforms only through here. It does nothing before init.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (instance == null) {
			return;
		}
		SharePlatformBase handler;
		if (requestCode == 10103) {
			handler = instance.platformHandlers.get(SharePlatform.QQ);
			if (handler != null) {
				((QQSharePlatform) handler).onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 10104) {
			handler = instance.platformHandlers.get(SharePlatform.Q_ZONE);
			if (handler != null) {
				((QZoneSharePlatform) handler).onActivityResult(requestCode, resultCode, data);
			}
		}
		// The Weibo platform receives every result and checks the request code itself.
		handler = instance.platformHandlers.get(SharePlatform.SINA_WEIBO);
		if (handler != null) {
			((WeiboSharePlatform) handler).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Share start
	 */
	public void onStart(){
		// The flag changes at once, on the caller's thread, while the UI work waits until mHandler
		// handles the message.
		sharing = true;
		Message message = mHandler.obtainMessage();
		message.what = 260;
		message.sendToTarget();
	}

	@Override
	public void onFinish(){
		sharing = false;
		Message message = mHandler.obtainMessage();
		message.what = 261;
		message.sendToTarget();
	}

	@Override
	public void onComplete() {
		sharing = false;
		Message message = mHandler.obtainMessage();
		message.what = 257;
		message.sendToTarget();
		// Runs immediately on the caller's thread, before the success message is handled.
		afterComplete();
	}

	@Override
	public void onError(String  errText) {
		sharing = false;
		Message message = mHandler.obtainMessage();
		message.what = 259;
		// Empty text leaves obj null, which makes the failure toast use its default wording.
		if (!TextUtils.isEmpty(errText)) {
			message.obj = errText;
		}
		message.sendToTarget();
	}

	@Override
	public void onCancel() {
		sharing = false;
		Message message = mHandler.obtainMessage();
		message.what = 258;
		message.sendToTarget();
	}
	
	private void afterComplete() {
		// Every branch, including default, does nothing.
		switch (shareInfo.getSharePlatform()) {
		case WEIXIN:
			break;
		case WEIXIN_ZONE:
			break;
		case QQ:
			break;
		case Q_ZONE:
			break;
		case SINA_WEIBO:
			break;
		default:
			break;
		}
	}

	private void showLoading(){
		if (shareInfo != null && shareInfo.getActivity() != null && shareInfo.getActivity().get() != null){
			updateBusyDialog(true, true, shareInfo.getActivity().get());

		}
	}

	private void hideLoading(){
		if (shareInfo.getActivity() != null && shareInfo.getActivity().get() != null){
			updateBusyDialog(false, true, shareInfo.getActivity().get());

		}
	}

	/**
	 * 加载状态
	 *
	 * @param show 是否显示
	 * @param cancelable 是否可以取消
	 */
	public final void updateBusyDialog(boolean show, boolean cancelable, Activity activity) {
		// Below that API level the destroyed check is skipped and only isFinishing guards show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && activity.isDestroyed()) {
			return;
		}
		if (show){
			// The dialog is bound to the activity passed on the first show; hiding discards it, so
			// the next show builds a new one for the current activity.
			if (busyDialog == null){
				ZZLoadingDialog.Builder builder = new ZZLoadingDialog.Builder(activity);
				busyDialog = builder.setCancelable(cancelable)
						.setText(AppUtils.getAppProvider().getString(R.string.loading_tip).toString())
						.setBusy(true).build();
			}
			// show can still throw if the activity's window is gone; the error is logged and
			// ignored.
			try {
				if (activity.isFinishing() == false) {
					busyDialog.show();
				}
			} catch (Exception e) {
				Logger.f("check -> mBusyDialog.show() error", e);
			}
		}else {
			if (busyDialog != null){
				if (busyDialog.isShowing()){
					busyDialog.dismiss();
				}

				busyDialog = null;
			}
		}
	}
}
