/*
 * Drives IM SDK login and the SDK's foreground/background state from a single lazily created
 * instance. init must run first: it initialises the SDK and hooks activity lifecycle callbacks,
 * which attempt login as pages are created and tell the SDK when the app's pages become visible or
 * hidden. Login is also started by two EventBus subscriptions after a successful account login.
 * All these paths funnel into loginIm, which returns early when already online. Otherwise doLogin
 * checks the session PPU, builds LoginParams, records tracking events and hands off to the SDK
 * login proxy.
 */
package com.ralsavex.check.bussiness.message.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.message.core.listener.LoginStateListener;
import com.ralsavex.check.bussiness.message.core.manager.ImMessageManager;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.event.LoginSuccessEvent;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.support.network.NetworkTypeProvider;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.im.sdk.SdkEntry;
import com.ralsavex.im.sdk.config.ImConfig;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.model.LoginParams;
import com.ralsavex.im.sdk.core.model.UserInfo;
import com.ralsavex.im.sdk.core.proxy.LoginProxy;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * IM登录
 *
 */
public class ImLoginManager {

	/**
	 * The CheckSupportBaseActivity most recently started and not yet stopped. Null means none of
	 * those pages is visible, which is how foreground and background transitions are detected.
	 */
	private Activity mCurrentVisiableActivity = null;

	/**
	 * Holder idiom: the instance is created on first call, made thread-safe by class
	 * initialisation.
	 */
	public static ImLoginManager getInstance() {
		return ImLoginManager.SingletonHolder.instance;
	}

	private ImLoginManager() {
		// Because registration happens here, the login events below are received as soon as the
		// instance exists, even before init.
		EventBusHelper.register(this);
	}


	private static class SingletonHolder {
		static ImLoginManager instance = new ImLoginManager();
	}


	/**
	 * 初始化IM SDK
	 *
	 * @param app     Application实例
	 */
	public void init(Application app) {
		// The SDK is initialised before the callbacks are registered, so loginIfLogged, which
		// requires SdkEntry.isInitialized, can proceed from the first created page.
		SdkEntry.init(app, ImConfig.builder().setDebug(AppConfig.DEBUG).build());
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (activity instanceof CheckSupportBaseActivity) {
					// Each created page retries login when an account session exists; loginIm
					// returns early if the IM is already online.
					loginIfLogged(((CheckSupportBaseActivity) activity).getTag());
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				if (activity instanceof CheckSupportBaseActivity) {
					// Only the change from no visible page to one visible page counts as coming to
					// the foreground. Switching pages does not, as long as the next page starts
					// before the previous one stops.
					if (mCurrentVisiableActivity == null) {
						onForeground();
					}
					mCurrentVisiableActivity = activity;
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (activity instanceof CheckSupportBaseActivity) {
					// The reference is cleared only if the stopped page is the tracked one. When a
					// newer page has already replaced it, the reference stays and onBackground is
					// not called.
					if (mCurrentVisiableActivity == activity) {
						mCurrentVisiableActivity = null;
					}
					if (mCurrentVisiableActivity == null) {
						onBackground();
					}
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}
		});
	}

	public void onForeground() {
		SdkEntry.onResume();
	}

	public void onBackground() {
		SdkEntry.onPause();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLoginStateChanged(LoginSuccessEvent event) {
		// Only state 1 on the event triggers an IM login; all other states are ignored.
		if (event != null && event.getState() == 1){
			loginIm("LoginSuccessForVolleyEvent", new LoginStateListener() {
				@Override
				public void onLoginSuccess() {
					Logger.d("LoginSuccessForVolleyEvent onLoginSuccess");
				}

				@Override
				public void onLoginFailed(LoginProxy.LoginException e) {
					Logger.e("LoginSuccessForVolleyEvent onLoginFailed errorCode=" + e.getErrorCode(), e);
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLoginStateChanged(LoginTypeEvent event) {
		// Guards against a null event or null type info before asking whether the login succeeded.
		if (event != null && event.getLoginTypeInfo() != null && event.getLoginTypeInfo().isLoginSuccess()){
			loginIm("GlobalLoginResultEvent", new LoginStateListener() {
				@Override
				public void onLoginSuccess() {
					Logger.d("GlobalLoginResultEvent onLoginSuccess");
				}

				@Override
				public void onLoginFailed(LoginProxy.LoginException e) {
					Logger.e("GlobalLoginResultEvent onLoginFailed errorCode=" + e.getErrorCode(), e);
				}
			});
		}
	}

	public void loginIm(String imType, final LoginStateListener listener) {
		Logger.v("login im start, type:%s", imType);
		// When already online, the caller is told of success synchronously and no new login
		// request is made.
		if (isImOnline()) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
            Logger.d("login im is Online");
			return;
		}
		// The caller's listener is held only weakly, so the result reaches it only while something
		// else still references it. A null listener simply gets no callback.
		final WeakReference<LoginStateListener> listenerRef = new WeakReference<>(listener);
		doLogin(imType, new LoginStateListener() {
			@Override
			public void onLoginSuccess() {
                Logger.d("login im success");
                if (listenerRef.get() != null) {
                    listenerRef.get().onLoginSuccess();
                }
			}

			@Override
			public void onLoginFailed(LoginProxy.LoginException e) {
                Logger.d("login im failed");
                if (listenerRef.get() != null) {
                    listenerRef.get().onLoginFailed(e);
                }
			}
		});
	}

	private void doLogin(final String imType, final LoginStateListener listener) {
		// Without a PPU, no request is sent: the failure is tracked with errorCode -100, and the
		// listener immediately receives a LoginException with code -11.
		if (!LoginSession.getInstance().havePPU()) {
			LegoUtil.trackWithParams("PAGEIMSDK", "IMSDKLOGINFAIL",
					"newImType", imType,
					"network", NetworkTypeProvider.getNetworkType(),
					"errorCode", "-100",
					"exception", "empty ppu");
			if (listener != null) {
				listener.onLoginFailed(new LoginProxy.LoginException(-11));
			}
			return;
		}

		// A uid that cannot be parsed becomes -1. The client version comes from getImVersion, and
		// imType is passed as the connection description.
		LoginParams.Builder builder = LoginParams.createBuilder()
				.withPpu(LoginSession.getInstance().getPpu())
				.withUid(AppUtils.getNumberParser().parseLong(LoginSession.getInstance().getUid(), -1L))
				.withClientType(AppUtils.getNumberParser().parseInt("70"))
				.withDeviceId(AppUtils.getDeviceInfo().getDeviceId())
				.withClientVersion(this.getImVersion())
				.withConnectDescription(imType);
		// Debug builds also set the IM ip and port taken from AppConfig.
		if (AppConfig.DEBUG) {
			builder.withIp(AppConfig.imIp).withPort(AppConfig.imPort);
		}
        // The message manager is initialised before every login request is sent.
        ImMessageManager.init(AppUtil.getContext());
        LegoUtil.trackWithParams("PAGEIMSDK", "imsdkLogin",
				"newImType", imType,
				"network", NetworkTypeProvider.getNetworkType());
		UnreadStore.getLoginProxy().login(builder.build(), new LoginStateListener() {
			@Override
			public void onLoginSuccess() {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
			}

			@Override
			public void onLoginFailed(LoginProxy.LoginException e) {
				// The failure is tracked before being forwarded. If e is null, errorCode is
				// tracked as an empty string and exception as the text "null".
				LegoUtil.trackWithParams("PAGEIMSDK", "IMSDKLOGINFAIL",
						"newImType", imType,
						"network", NetworkTypeProvider.getNetworkType(),
						"errorCode", e == null ? "" : String.valueOf(e.getErrorCode()),
						"exception", String.valueOf(e));
                if (listener != null) {
                    listener.onLoginFailed(e);
                }
			}
		});
	}


	private void loginIfLogged(String tag) {
		if (SdkEntry.isInitialized() &&
				LoginSession.getInstance().haveLogged()) {
			// No caller listener is passed, so the outcome is only logged by loginIm's internal
			// callbacks.
			loginIm("checkLoginIm:" + tag, null);
		}
	}

	private boolean isImOnline() {
		// Online means the SDK's UserInfo singleton reports a logged-in user.
		return UserInfo.getInstance().isLoggedIn();
	}


	/**
	 * IM客户端版本号：主版本号加106，其余部分不变
	 */
	private String getImVersion() {
		String version = "1.9.0";
		int firstIndex = version.indexOf('.');
		if (-1 == firstIndex) {
			return "106.0.0";
		}
		// The major part is parsed, 106 is added and the rest is appended. For "1.9.0", firstIndex
		// is 1 and "1" becomes 107, giving "107.9.0". A version without a dot falls back to
		// "106.0.0".
		return String.valueOf(AppUtils.getNumberParser().parseInt(version.substring(0, firstIndex)) + 106)
				+ version.substring(firstIndex, version.length());
	}
}
