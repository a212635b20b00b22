/*
 * Keeps the process Application and the most recently resumed Activity in a lazily created
 * singleton. setApplication registers lifecycle callbacks on the Application, and those callbacks
 * set currentActivity on resume and clear it on stop. init must run before anything calls
 * getApplication, which throws until an Application is set, and init sets the Application before
 * it calls AppUtils.init.
 */
package com.ralsavex.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ralsavex.baselib.config.SdkConfig;
import com.ralsavex.util.device.AppUtils;

public class AppContextManager {
	/**
	 * Cleared only when the stopped activity is still the current one: if A resumes, then B
	 * resumes, then A stops, currentActivity stays B.
	 */
	public Activity currentActivity;

	public static AppContextManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The holder class loads on the first getInstance call, and the JVM's class initialization
	 * makes the instance get created once.
	 */
	private static class SingletonHolder {
		private static AppContextManager instance =
				new AppContextManager();
	}

	private Application application;

	private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
			createLifecycleCallbacks();


	public Application getApplication() {
		if (application == null) {
			throw new NullPointerException("zz util module init fail, you need set application");
		}
		return application;
	}

	public void setApplication(Application application) {
		// Unregistering from the previous Application first means that setting the same one twice
		// leaves a single registration.
		if (this.application != null && application != null) {
			this.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		this.application = application;
		if (this.application != null) {
			this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	@NonNull
	private Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
		return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
	            currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
	            if (activity == currentActivity) {
		            currentActivity = null;
	            }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
	}

	public static void init(SdkConfig config) {
		AppContextManager.getInstance().setApplication(config.getApplication());
		AppUtils.init();
	}
}
