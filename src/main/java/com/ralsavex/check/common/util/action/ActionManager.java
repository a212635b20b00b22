/*
 * Maps slash-joined keys to this class's own annotated private methods and calls the matching one
 * with a context and a bundle. init must run before dispatch: it scans the declared methods for
 * @Action and fills the map, and until then dispatch finds nothing and does nothing. ActionRouter
 * builds keys with buildKey from a parsed route and hands them here. The handlers either show a
 * dialog on the activity's support fragment manager or start a web route.
 */
package com.ralsavex.check.common.util.action;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralsavex.check.App;
import com.ralsavex.check.common.qa.TestBridge;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionManager {
    /**
     * Filled only by init; a second method with the same three annotation values replaces the
     * first.
     */
    private Map<String, Method> actionMethods = new HashMap<>();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class InstanceHolder {
        static final ActionManager INSTANCE = new ActionManager();
    }

    private ActionManager() {

    }

    public static ActionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Joins the parts with slashes, e.g. ("core", "test", "promoCode") gives
     * "core/test/promoCode"; a null part becomes the text "null".
     */
    public String buildKey(String tradeLine, String pageType, String actionName) {
        return String.format("%s/%s/%s", tradeLine, pageType, actionName);
    }

    public void init() {
        // Declared methods include the private handlers below; inherited methods are not scanned.
        Method[] methods = this.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method == null) {
                continue;
            }
            Action action = method.getAnnotation(Action.class);
            if (action != null) {
                String key = buildKey(action.tradeLine(), action.pageType(), action.actionName());
                actionMethods.put(key, method);
            }
        }
    }

    /**
     * 执行action
     */
    public void dispatch(Context context, String actionKey, Bundle params) {
        // An unknown key, or any key before init, gives null and the call is dropped without
        // notice.
        Method method = actionMethods.get(actionKey);
        if (method != null) {
            // Needed because all three handlers are private.
            method.setAccessible(true);
            try {
                // Handlers take (Context, Bundle) and run on this singleton; an exception thrown
                // inside a handler arrives wrapped in InvocationTargetException and is only
                // printed.
                method.invoke(this, context, params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Action(tradeLine = "goods", pageType = "infodetail", actionName = "openDialog")
    @Keep
    private void openDialog(Context context, Bundle params) {
        // A context that is not a FragmentActivity, such as the application object, gives no
        // fragment manager, so no dialog is shown.
        FragmentManager fragmentManager = context instanceof FragmentActivity
                ? ((FragmentActivity) context).getSupportFragmentManager() : null;
        if (fragmentManager == null) {
            return;
        }

        for (String key : params.keySet()) {

        }
        DialogBuilder.create(
        ).setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(
                new DialogConfig(
                ).setContent("aaaaaaaaaaaa"
                ).setOptions(new String[]{"ok", "cancel"})
        ).setStyle(
                new DialogButtonConfig(
                ).setPosition(0)
        ).setCallback(
                new DialogCallback() {
                    @Override
                    public void onEvent(final DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        event.getPosition();
                    }
                }).show(fragmentManager);
    }

    @Action(tradeLine = "core", pageType = "test", actionName = "promoCode")
    @Keep
    private void openPromoCodeDialog(Context context, Bundle params) {
        FragmentManager fragmentManager = context instanceof FragmentActivity
                ? ((FragmentActivity) context).getSupportFragmentManager() : null;
        if (fragmentManager == null) {
            return;
        }
        // The promo dialog is chosen by its token alone, with no DialogConfig set here.
        DialogBuilder.create(
        ).setToken("promoCodeDialog"
        ).setStyle(
                new DialogButtonConfig().setPosition(0)
        ).setCallback(
                new DialogCallback() {
                    @Override
                    public void onEvent(final DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                    }
                }).show(fragmentManager);
    }

    @Action(tradeLine = "core", pageType = "debug", actionName = "jsApiTest")
    @Keep
    private void jsApiTest(Context context, Bundle params) {
        // Uses neither the passed context nor params; it starts the web route from the application
        // object with the test page url.
        Router.createJumpBus()
                .setTradeLine("core")
                .setPageType("web")
                .setAction("jump")
                .putString("url", TestBridge.testHtmlUrl)
                .startFrom(App.get());
    }
}
