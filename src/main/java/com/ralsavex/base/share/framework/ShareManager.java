/*
 * Single entry point for sharing content to social platforms. The static share method validates
 * its input, lazily creates one singleton bound to the application context, and hands the work to
 * a per-platform ShareHandler kept in a map. Handlers report back through the ShareListener
 * callbacks, which update the sharing flag and post a message code to mHandler; handleMessage then
 * toggles the activity's loading state, forwards the event to the weakly held listener and shows
 * toasts. Sina Weibo shares first request a short URL and call the handler only once that request
 * answers. Activity results must be forwarded through onActivityResult so the QQ, Q-Zone and Weibo
 * handlers can finish.
 */
package com.ralsavex.base.share.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.dortefen.ralsavex.common.log.util.Logger;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.request.LongToTinyUrlRequest;
import com.ralsavex.base.share.model.SharePlatform;
import com.ralsavex.base.share.model.ShareBaseModel;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.base.share.vo.LongToTinyValueVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享管理类，分享统一入口
 *
 */
public class ShareManager implements ShareListener {
    /**
     * Application context from the first init call; passed to ShareHandlerFactory whenever a
     * platform handler has to be created.
     */
    private Context mAppContext;
    /**
     * True from notifyShareStart until any of onStart, onComplete, onError or onCancel runs;
     * isSharing exposes it.
     */
    private boolean sharing = false;
    /**
     * The share currently in progress; each doShare overwrites it, so callbacks still pending from
     * an earlier share read the newest one.
     */
    private ShareInfoProxy shareInfo;
    /**
     * Weak so the long-lived singleton does not keep the listener alive; every branch of
     * handleMessage checks get() for null before calling it.
     */
    private WeakReference<ShareBaseModel> shareListenerRef;
    /**
     * Handlers cached per platform: filled in doShare and read again by the activity-result
     * dispatchers, so both must see the same instance.
     */
    private Map<SharePlatform, ShareHandler> platformHandlers;

    /**
     * Volatile so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    private static volatile ShareManager sInstance;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * running the constructor; callbacks from any thread are posted here and handled there.
     */
    private Handler mHandler;

    /**
     * Returns false before init has created the instance.
     */
    public static boolean isSharing() {
        return sInstance != null && sInstance.sharing;
    }

    /**
     * Double-checked: the outer test skips locking once the instance exists, and the inner test
     * stops two racing threads from both creating one. Only the first context is kept; later calls
     * ignore theirs.
     */
    @SuppressLint("ContextLeak")
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (ShareManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareManager(context);
                }
            }
        }
    }

    private ShareManager(Context context) {
        // Message codes used below: 260 share started, 261 finished, 257 success, 259 error with
        // an optional reason in obj, 258 cancelled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The success toast appears when no live listener exists, or when shareInfo is
                // both enabled and shareable.
                boolean showToast = false;
                switch (msg.what) {
                    case 260:
                        ShareManager.this.showLoading();
                        if (shareListenerRef != null && shareListenerRef.get() != null) {
                            shareListenerRef.get().onShareStart(shareInfo);
                        }
                        break;
                    case 261:
                        ShareManager.this.hideLoading();
                        if (shareListenerRef != null && shareListenerRef.get() != null) {
                            shareListenerRef.get().onShareFinish(shareInfo);
                        }
                        break;
                    case 257:
                        ShareManager.this.hideLoading();
                        if (shareListenerRef != null && shareListenerRef.get() != null) {
                            shareListenerRef.get().onShareSuccess(shareInfo);
                        } else {
                            showToast = true;
                        }
                        // Example: with a live listener and shareInfo enabled and shareable,
                        // showToast becomes true; with a live listener but shareable false, no
                        // toast is shown.
                        if (!showToast && shareInfo != null) {
                            showToast = shareInfo.isEnabled() && shareInfo.isShareable();
                        }
                        if (showToast) {
                            String toast = "分享成功";
                            // A non-empty custom success text from shareInfo replaces the default
                            // one.
                            if (!AppUtils.getToolUtils().isEmpty(shareInfo.getSuccessToast(), false)) {
                                toast = shareInfo.getSuccessToast();
                            }
                            ToastBuilder.make(toast, ToastStyle.SUCCESS).showNow();
                        }
                        Logger.d("shareSuccess showToast=%s");
                        break;
                    case 259:
                        ShareManager.this.hideLoading();
                        if (shareListenerRef != null && shareListenerRef.get() != null) {
                            // The listener gets a null message here, and the failure toast below
                            // always appears, with the reason from obj or the default text.
                            shareListenerRef.get().showShareToast(shareInfo, null);
                        }
                        if (msg.obj == null) {
                            ToastBuilder.make("分享失败", ToastStyle.FAIL).show();
                        } else {
                            ToastBuilder.make((String) msg.obj, ToastStyle.FAIL).show();
                        }
                        break;
                    case 258:
                        ShareManager.this.hideLoading();
                        if (shareListenerRef != null && shareListenerRef.get() != null) {
                            shareListenerRef.get().onShareCancel(shareInfo);
                        }
                        ToastBuilder.make("分享取消", ToastStyle.CANCEL).show();
                        break;
                }
            }
        };
        this.mAppContext = context;
        this.platformHandlers = new HashMap<>();
    }

    /**
     * 分享组件唯一入口
     *
     * @param shareInfo   分享信息数据，详见{@link ShareInfoProxy}
     * @param listener    分享状态监听器
     */
    public static void share(ShareInfoProxy shareInfo, ShareBaseModel listener) {
        // Rejects a missing share info, activity or listener; only a non-null listener can be told
        // about the error.
        if (shareInfo == null || shareInfo.getActivityRef() == null || shareInfo.getActivityRef().get() == null || listener == null) {
            if (listener != null) {
                listener.showShareToast(shareInfo, "参数错误");
            }
            return;
        }
        // A missing activity id is only reported; the share still goes ahead.
        if (AppUtils.getToolUtils().isNullOrEmpty(shareInfo.getActivityId(), false)) {
            AppUtils.getLogger().report("ZZShare", "shareInfo未设置sharePage");
        }
        // Lets share work without an explicit init call by using the provider's application
        // context.
        init(AppUtils.getAppProvider().getApplicationContext());
        if (sInstance == null) {
            listener.showShareToast(shareInfo, "分享组件未初始化");
        } else {
            sInstance.doShare(shareInfo, listener);
        }
    }

    /**
     * Binds this share's info and listener, picks or creates the platform handler and starts it;
     * Weibo takes an extra short-URL request first.
     */
    private void doShare(final ShareInfoProxy shareInfo, ShareBaseModel listener) {
        boolean shareWeibo = false;
        this.shareInfo = shareInfo;
        shareListenerRef = new WeakReference<>(listener);
        final SharePlatform platform = this.shareInfo.getPlatform();
        final ShareHandler handler = this.platformHandlers.get(platform);
        // Reuses a cached handler, otherwise asks the factory; a null result ends the share
        // through onError.
        ShareHandler handler2 = handler == null ? ShareHandlerFactory.create(this.mAppContext, platform) : handler;
        if (handler2 == null) {
            onError("分享组件初始化失败");
            return;
        }
        // Caching here is what lets later shares and onActivityResult reach this handler;
        // setListener routes its callbacks to this manager.
        this.platformHandlers.put(platform, handler2);
        handler2.setListener(this);
        try {
            // Start is signalled before the parameters are built, so the loading state shows; any
            // exception thrown afterwards becomes onError with the exception's message.
            notifyShareStart();
            // Runs before buildShareParams so the built parameters include the source tag.
            this.shareInfo.appendSourceTag();
            if (shareInfo.getPlatform() == SharePlatform.SINA_WEIBO) {
                shareWeibo = true;
            }
            if (shareWeibo) {
                ICancellable cancellable = null;
                // A cancellable is taken only when the provider's current object is a
                // BaseActivity; otherwise the request is sent with null.
                if (AppUtils.getAppProvider().getCancellable() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) AppUtils.getAppProvider().getCancellable();
                    cancellable = activity.getCancellable();
                }
                FormRequestEntity.get()
                        .addReqParamInfo(LongToTinyUrlRequest.class)
                        .setLongUrl(shareInfo.getUrl())
                        .send(cancellable, new IReqWithEntityCaller<LongToTinyValueVo>() {
                            @Override
                            public void onSuccess(LongToTinyValueVo data, IRequestEntity requestEntity) {
                                applyShortUrl(data, requestEntity);
                            }

                            public void applyShortUrl(LongToTinyValueVo data, IRequestEntity requestEntity) {
                                // The handler is called only when the built parameters are
                                // ShortUrlShareData; the URL is replaced only when the response
                                // holds a non-null one, otherwise the long URL is kept.
                                if (ShareManager.this.shareInfo.buildShareParams() instanceof SinaWeiboShareHandler.ShortUrlShareData) {
                                    if (data != null && data.getUrl() != null) {
                                        shareInfo.setUrl(data.getUrl());
                                    }
                                    if (ShareManager.this.shareInfo.getActivityRef() != null) {
                                        handler2.share((Activity) (ShareManager.this.shareInfo.getActivityRef()).get(), ShareManager.this.shareInfo.buildShareParams());
                                    }
                                }
                            }

                            // When the short-URL request fails, the long URL is copied to the
                            // clipboard and the share goes ahead with it.
                            @Override
                            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                                ((ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService("clipboard")).setText(shareInfo.getUrl());
                                if (ShareManager.this.shareInfo.getActivityRef() != null) {
                                    handler2.share((Activity) (ShareManager.this.shareInfo.getActivityRef()).get(), ShareManager.this.shareInfo.buildShareParams());
                                }
                            }

                            // Handled the same way as onFail: clipboard copy, then share with the
                            // long URL.
                            @Override
                            public void onError(ReqError error, IRequestEntity requestEntity) {
                                ((ClipboardManager) AppUtils.getAppProvider().getApplicationContext().getSystemService("clipboard")).setText(shareInfo.getUrl());
                                if (ShareManager.this.shareInfo.getActivityRef() != null) {
                                    handler2.share((Activity) (ShareManager.this.shareInfo.getActivityRef()).get(), ShareManager.this.shareInfo.buildShareParams());
                                }
                            }
                        });
            } else {
                // Platforms other than Weibo share at once with the built parameters.
                handler2.share((Activity) this.shareInfo.getActivityRef().get(), this.shareInfo.buildShareParams());
            }
        } catch (Exception e) {
            onError(e.getMessage());
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; every result goes to both
     * dispatchers.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sInstance != null) {
            sInstance.dispatchQqZoneResult(requestCode, resultCode, data);
            sInstance.dispatchWeiboResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code 10103 goes to the QQ handler and 10104 to the Q-Zone handler; any other code is
     * ignored here. The casts rely on the map holding the matching handler type for each platform.
     */
    private void dispatchQqZoneResult(int requestCode, int resultCode, Intent data) {
        ShareHandler handler;
        if (requestCode == 10103) {
            handler = platformHandlers.get(SharePlatform.QQ);
            if (handler != null) {
                ((QQShareHandler) handler).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 10104) {
            handler = platformHandlers.get(SharePlatform.Q_ZONE);
            if (handler != null) {
                ((QZoneShareHandler) handler).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The cached Weibo handler receives every result, with no request-code check at this level.
     */
    private void dispatchWeiboResult(int requestCode, int resultCode, Intent data) {
        ShareHandler handler = platformHandlers.get(SharePlatform.SINA_WEIBO);
        if (handler != null) {
            ((SinaWeiboShareHandler) handler).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The flag is set before posting, so isSharing turns true at once, even before the message is
     * handled.
     */
    public void notifyShareStart() {
        this.sharing = true;
        Message msg = this.mHandler.obtainMessage();
        msg.what = 260;
        msg.sendToTarget();
    }

    /**
     * Clears the flag and posts the finished code 261, which hides loading and calls
     * onShareFinish.
     */
    @Override
    public void onStart() {
        this.sharing = false;
        Message msg = this.mHandler.obtainMessage();
        msg.what = 261;
        msg.sendToTarget();
    }

    /**
     * logSuccess runs at once on the calling thread, while the toast and listener call wait for
     * the posted message.
     */
    @Override
    public void onComplete() {
        this.sharing = false;
        Message msg = this.mHandler.obtainMessage();
        msg.what = 257;
        msg.sendToTarget();
        logSuccess();
    }

    /**
     * A null or empty reason leaves obj null, so the default failure text is shown.
     */
    @Override
    public void onError(String reason) {
        this.sharing = false;
        Message msg = this.mHandler.obtainMessage();
        msg.what = 259;
        if (!TextUtils.isEmpty(reason)) {
            msg.obj = reason;
        }
        msg.sendToTarget();
    }

    /**
     * Posts code 258, which hides loading, notifies the listener and shows the cancel toast.
     */
    @Override
    public void onCancel() {
        this.sharing = false;
        Message msg = this.mHandler.obtainMessage();
        msg.what = 258;
        msg.sendToTarget();
    }

    /**
     * Maps each of five platforms to its own success log key; any other platform logs nothing.
     */
    private void logSuccess() {
        switch (this.shareInfo.getPlatform()) {
            case Q_ZONE:
                ShareHelper.logShare("PAGESUCCESSSHARE", "SUCCESSSHARELOGGERKEYZONE", this.shareInfo);
                return;
            case WEIXIN_ZONE:
                ShareHelper.logShare("PAGESUCCESSSHARE", "SUCCESSSHARELOGGERKEYPENGYOUQUAN", this.shareInfo);
                return;
            case QQ:
                ShareHelper.logShare("PAGESUCCESSSHARE", "SUCCESSSHARELOGGERKEYQQ", this.shareInfo);
                return;
            case WEIXIN:
                ShareHelper.logShare("PAGESUCCESSSHARE", "SUCCESSSHARELOGGERKEYWEIXIN", this.shareInfo);
                return;
            case SINA_WEIBO:
                ShareHelper.logShare("PAGESUCCESSSHARE", "SUCCESSSHARELOGGERKEYSINA", this.shareInfo);
                return;
            default:
                return;
        }
    }

    /**
     * Casts the activity to BaseActivity, so shares must come from BaseActivity subclasses.
     */
    private void showLoading() {
        if (this.shareInfo != null && this.shareInfo.getActivityRef() != null && this.shareInfo.getActivityRef().get() != null) {
            ((BaseActivity) this.shareInfo.getActivityRef().get()).setLoading(true);
        }
    }

    /**
     * Same cast as showLoading, used by every end-of-share message.
     */
    private void hideLoading() {
        if (this.shareInfo.getActivityRef() != null && this.shareInfo.getActivityRef().get() != null) {
            ((BaseActivity) this.shareInfo.getActivityRef().get()).setLoading(false);
        }
    }
}
