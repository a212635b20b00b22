/*
 * Carries out page jumps for a RouteBus. navigate takes its context from the calling Activity or
 * Fragment, or else falls back on Router.context. It then asks AuthCenter for permission and looks
 * up the ClassRoute in LineCenter. Type 0 starts the route's target class directly; type 1 starts
 * an Intent supplied by a RouteIntentProvider instance. Failures carry negative codes (-1 denied,
 * -2 no route, -5 no intent, -4 exception). Both success and failure go first to the global Router
 * callback and then to the bus.
 */
package com.ralsavex.zzrouter.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.RouteIntentProvider;
import com.ralsavex.zzrouter.vo.ClassRoute;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * ZZRouter: 路由分发器类
 */
public class JumpDispatcher {
    private static JumpDispatcher instance;

    public static JumpDispatcher getInstance() {
        if (instance == null) {
            synchronized (JumpDispatcher.class) {
                if (instance == null) {
                    instance = new JumpDispatcher();
                }
            }
        }
        return instance;
    }

    public void navigate(Object jumpSource, RouteBus bus) {
        if (bus == null) {
            Logger.logInfo("[ZZRouter] RouteBus navigation FAILED due to null routeBus instance!");
            return;
        }
        Context context = null;
        if (jumpSource instanceof Fragment) {
            context = ((Fragment) jumpSource).getActivity();
        } else if (jumpSource instanceof Activity) {
            context = (Activity) jumpSource;
        }
        // A Fragment that is not attached returns a null activity, so it also falls back here.
        if (context == null) {
            context = Router.context;
        }

        // 检查跳转权限
        if (!AuthCenter.getInstance().checkAuth(bus)) {
            notifyFailure(context, bus, -1);
            return;
        }

        ClassRoute line = LineCenter.findLine(bus);
        if (line == null) {
            notifyFailure(context, bus, -2);
            return;
        }
        boolean result = false;
        // The copy stored under this key travels in the Intent extras, so the started page can
        // rebuild the bus with Router.fromBundle.
        bus.putParcelable("key_route_bus_instance", bus.copy());
        // Any other type leaves result false, so neither success nor failure is reported.
        switch (line.getType()) {
            case 0:
                result = startIntent(jumpSource, context,
                        createIntent(context, line.getTargetClass(), bus.getParams()), bus);
                break;
            case 1:
                // Without a context, type 1 does nothing and reports nothing.
                if (context != null) {
                    try {
                        // The target class needs an accessible no-argument constructor; a failure
                        // here lands in the catch with code -4.
                        Object targetInstance = line.getTargetClass().newInstance();
                        // Params reach the instance only if its class carries a class-level
                        // RouteParam.
                        Router.injectParams(targetInstance, bus.getParams());
                        Intent intent = null;
                        if (targetInstance instanceof RouteIntentProvider) {
                            RouteIntentProvider intentProvider = (RouteIntentProvider) targetInstance;
                            intent = intentProvider.createIntent(context, bus);
                        }
                        if (intent != null) {
                            if (intent.getComponent() != null) {
                                intent.putExtras(bus.getParams());
                                result = startIntent(jumpSource, context, intent, bus);
                            } else {
                                // Intent 未指定组件时，视为跳转成功
                                result = true;
                            }
                        } else {
                            // Also reached when the target does not implement RouteIntentProvider,
                            // since intent then stays null.
                            notifyFailure(context, bus, -5);
                        }
                    } catch (Exception e) {
                        Logger.logError("[ZZRouter] TYPE_OTHER Navigation failed due to Exception: " + e.toString() + " routeBus: " + bus.toString());
                        notifyFailure(context, bus, -4);
                    }
                }
                break;
        }
        if (result) {
            notifySuccess(context, bus);
        }
    }

    /**
     * Returns true once a start call has been made. Only a null intent, or having neither a jump
     * source nor a context, returns false.
     */
    private boolean startIntent(Object jumpSource, Context context, Intent intent, RouteBus bus) {
        if (intent == null)
            return false;
        // Nonzero bus flags replace every flag already on the intent, including a NEW_TASK added
        // by createIntent.
        if (bus.getIntentFlags() != 0) {
            intent.setFlags(bus.getIntentFlags());
        }
        if (jumpSource instanceof Activity) {
            // A request code of 0 or below means a plain start with no result expected.
            if (bus.getRequestCode() > 0) {
                ((Activity) jumpSource).startActivityForResult(intent, bus.getRequestCode());
            } else {
                ((Activity) jumpSource).startActivity(intent);
            }
            applyTransition((Activity) jumpSource, bus.getEnterAnim(), bus.getExitAnim());
        } else if (jumpSource instanceof Fragment) {
            if (bus.getRequestCode() > 0) {
                ((Fragment) jumpSource).startActivityForResult(intent, bus.getRequestCode());
            } else {
                ((Fragment) jumpSource).startActivity(intent);
            }
            applyTransition(((Fragment) jumpSource).getActivity(), bus.getEnterAnim(), bus.getExitAnim());
        } else if (context != null) {
            // A non-activity context needs NEW_TASK; it is added when missing, keeping flags set
            // earlier.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    private void applyTransition(Activity activity, int enterAnim, int exitAnim) {
        // The override runs when at least one animation is non-negative; with both negative the
        // default transition stays.
        if (activity != null && (enterAnim >= 0 || exitAnim >= 0)) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    private Intent createIntent(Context context, Class<?> cls, Bundle params) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(params);
        // Only the application context stored by Router.init gets NEW_TASK here; an Activity
        // context starts within its own task.
        if (context == Router.context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Success goes to the global callback first, then to the bus.
     */
    private void notifySuccess(Context context, RouteBus bus) {
        if (Router.callback != null) {
            Router.callback.onSuccess(context, bus);
        }
        if (bus != null) {
            bus.onSuccess();
        }
    }

    private void notifyFailure(Context context, RouteBus bus, int errorCode) {
        if (Router.callback != null) {
            Router.callback.onFailure(context, bus, errorCode);
        }
        if (Router.callback != null) {
            Router.callback.onBusFailure(bus, errorCode);
        }
        if (bus != null) {
            bus.onFailed(errorCode);
        }
    }
}
