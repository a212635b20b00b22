/*
 * Serves as the router's entry point and shared state. init stores the application context and
 * loads route lines into LineCenter and permissions into AuthCenter. It also stores the URL prefix
 * that lets http and https links be routed. parseUri and parseUrl turn links into RouteBus
 * objects, createIntent and fromBundle move a bus through Intents, and the inject methods copy
 * Bundle values into RouteParam-annotated fields by reflection. The static context and callback
 * fields are read directly by the dispatchers in this package.
 */
package com.ralsavex.zzrouter.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.ParseUtils;
import com.ralsavex.zzrouter.GlobalRouteCallback;
import com.ralsavex.zzrouter.RouterConfig;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.utils.RouteParser;
import com.ralsavex.zzrouter.vo.RouteBus;
import com.ralsavex.zzrouter.vo.TimedRoute;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * ZZRouter: 路由中心门面。根据请求构造 RouteBus 实例，或将 RouteBus 分发到路由具体实现类
 * <p>
 */
public class Router {
    /**
     * Holds the application context after init; JumpDispatcher falls back on it when the jump
     * source supplies none.
     */
    public static Context context;
    /**
     * Null turns off routing of http and https links in parseUri.
     */
    private static String urlPrefix;

    /**
     * One global callback shared by all dispatchers; null means no global notification.
     */
    static GlobalRouteCallback callback;

    // region 初始化模块
    public static void init(Context context, RouterConfig routerConfig) {
        // context and routerConfig must be non-null. Storing the application context rather than
        // the given one keeps this static field from holding an Activity.
        Router.context = context.getApplicationContext();
        LineCenter.init(routerConfig.getRouteLines());
        // AuthCenter.init does not clear its map, so a later initAuths call adds or replaces
        // permission entries rather than resetting them.
        initAuths(routerConfig.getRouteAuths());
        urlPrefix = routerConfig.getUrlPrefix();
    }

    /**
     * 初始化路由权限配置
     *
     * @param routeAuths 动态权限列表
     */
    public static void initAuths(List<TimedRoute> routeAuths) {
        AuthCenter.getInstance().init(routeAuths);
    }
    // endregion

    //region 快捷方法
    public static RouteBus createJumpBus() {
        RouteBus bus = new RouteBus();
        bus.setAuthority("jump");
        return bus;
    }
    //endregion

    //region RouteBus意图构造模块
    /**
     * 路由字符串解析的统一入口，该方法永远返回非 null 实例！
     *
     * @param uri 跳转的 uri
     * @return 跳转意图
     */
    @NonNull
    public static RouteBus parseUri(@Nullable Uri uri) {
        RouteBus routeBus = null;
        if (uri != null) {
            // Web links are not parsed directly: the whole link is encoded and appended to
            // urlPrefix, and the result is parsed as a router URI.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                // Without a prefix, the web link falls through to the bare RouteBus below, which
                // carries only the original uri.
                if (null != urlPrefix) {
                    String urlStr = uri.toString();
                    if (Logger.isDebug())
                        Logger.d("%1$s getInstance() from HTTP PROTOCOL: %2$s", "[ZZRouter] ", urlStr);
                    routeBus = RouteParser.toRouteBus(Uri.parse(urlPrefix + RouteParser.encode(urlStr)));
                }
            } else {
                if (Logger.isDebug())
                    Logger.d("%1$s getInstance() from RALSAVEX PROTOCOL: %2$s", "[ZZRouter] ", uri.toString());
                routeBus = RouteParser.toRouteBus(uri);
            }
        }
        // Covers a null uri, an http link with no prefix and a RouteParser result of null, so
        // callers always get a bus.
        if (routeBus == null) {
            routeBus = new RouteBus();
            routeBus.setUri(uri);
        }
        return routeBus;
    }

    /**
     * 路由字符串解析的入口，该方法永远返回非 null 实例！
     *
     * @param url 跳转 url
     * @return 跳转意图
     */
    public static RouteBus parseUrl(@Nullable String url) {
        Uri uri = null;
        if (url != null) {
            uri = Uri.parse(url);
        }
        return parseUri(uri);
    }

    /**
     * 根据目标类和 RouteBus 构造 Intent
     *
     * @param context 上下文
     * @param cls     目标类
     * @param bus     跳转意图
     * @return context 或 cls 为 null 时返回 null
     */
    @Deprecated
    @Nullable
    public static Intent createIntent(Context context, Class<?> cls, RouteBus bus) {
        if (context == null || cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        if (bus != null) {
            // Nonzero bus flags replace the intent's flags. NEW_TASK is then added for any
            // non-Activity context, because Android requires a new task when starting from such a
            // context.
            if (bus.getIntentFlags() != 0) {
                intent.setFlags(bus.getIntentFlags());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtras(bus.getParams());
        }
        return intent;
    }

    public static RouteBus fromBundle(Bundle bundle) {
        // Reads the bus copy that JumpDispatcher.navigate puts under this key; the result is null
        // for a null bundle or a missing key.
        return bundle == null ? null : (RouteBus) bundle.getParcelable("key_route_bus_instance");
    }
    //endregion

    //region RouteBus参数注入
    /**
     * 接收路由参数，通过反射实现数据注入，将字段数据设置到目标类中，配和 {@link RouteParam} 注解使用
     *
     * @param target Activity 实例
     */
    public static void injectActivity(Activity target) {
        if (target != null && target.getIntent() != null) {
            injectParams(target, target.getIntent().getExtras());
        }
    }

    /**
     * 接收路由参数，通过反射实现数据注入，将字段数据设置到目标类中，配和 {@link RouteParam} 注解使用
     *
     * @param target Fragment 实例
     */
    public static void injectFragment(Fragment target) {
        if (target != null) {
            // Fragment arguments take priority. Only a fragment without arguments that is attached
            // to an Activity reads the host Intent's extras. An unattached fragment without
            // arguments passes null, and nothing is injected.
            if (target.getArguments() == null
                    && target.getActivity() != null
                    && target.getActivity().getIntent() != null) {
                injectParams(target, target.getActivity().getIntent().getExtras());
            } else {
                injectParams(target, target.getArguments());
            }
        }
    }

    /**
     * 参数注入方法
     *
     * @param target 目标类
     * @param params 参数
     */
    public static void injectParams(Object target, Bundle params) {
        if (target == null || params == null) {
            return;
        }
        // A class-level RouteParam on the runtime class is required; without it no field is
        // injected, not even in annotated superclasses.
        RouteParam routeParam = target.getClass().getAnnotation(RouteParam.class);
        if (routeParam == null) {
            return;
        }

        injectFields(target, target.getClass(), params);

        // The walk goes up while each superclass is in the same package as the target's class and
        // stops at the first one that is not. Example: a page in package p that extends p.Base,
        // which extends android.app.Activity, gets Base's fields filled if Base is annotated, then
        // the walk stops at Activity.
        if (routeParam.checkSuper()) {
            String baseDir = target.getClass().getPackage().getName();
            Class<?> superClass = target.getClass().getSuperclass();
            while (superClass != null && baseDir.equals(superClass.getPackage().getName())) {
                routeParam = superClass.getAnnotation(RouteParam.class);
                if (routeParam != null) {
                    injectFields(target, superClass, params);
                }
                superClass = superClass.getSuperclass();
            }
        }
    }

    // 将 Bundle 中与 RouteParam 注解字段同名的参数写入 paramClass 声明的字段
    static void injectFields(Object target, Class<?> paramClass, Bundle params) {
        // Only fields declared by paramClass itself are read, so inherited fields depend on the
        // superclass walk in injectParams.
        Field[] allFields = paramClass.getDeclaredFields();
        for (Field field : allFields) {
            RouteParam annotation = field.getAnnotation(RouteParam.class);
            if (annotation == null) {
                continue;
            }
            String name;
            if (TextUtils.isEmpty(annotation.name())) {
                name = field.getName();
            } else {
                name = annotation.name();
            }
            if (!hasParam(params, name)) {
                continue;
            }
            Class<?> paramType = field.getType();
            Object value;
            try {
                field.setAccessible(true);
                Object valueObject = params.get(name);
                // A key that maps to null is skipped, leaving the field's current value.
                if (valueObject == null) {
                    continue;
                }
                // A stored value that is not a String gives null from getString and leaves the
                // field unchanged.
                if (paramType == String.class) {
                    value = params.getString(name);
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (paramType == Integer.class || paramType == int.class) {
                    // Numeric and boolean fields accept either the exact boxed type or a String
                    // parsed by ParseUtils. Example: an int field given "42" becomes 42; given
                    // "4x" it stays unchanged; given a stored Long it also stays unchanged, since
                    // neither branch matches.
                    value = null;
                    if (valueObject instanceof Integer) {
                        value = params.getInt(name);
                    } else if (valueObject instanceof String) {
                        value = ParseUtils.parseInteger((String) valueObject);
                    }
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (paramType == Long.class || paramType == long.class) {
                    value = null;
                    if (valueObject instanceof Long) {
                        value = params.getLong(name);
                    } else if (valueObject instanceof String) {
                        value = ParseUtils.getLong((String) valueObject);
                    }
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (paramType == Float.class || paramType == float.class) {
                    // String input "NaN" or an infinite value injects 0 here, because
                    // ParseUtils.getFloat maps both to 0.
                    value = null;
                    if (valueObject instanceof Float) {
                        value = params.getFloat(name);
                    } else if (valueObject instanceof String) {
                        value = ParseUtils.getFloat((String) valueObject);
                    }
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (paramType == Double.class || paramType == double.class) {
                    value = null;
                    if (valueObject instanceof Double) {
                        value = params.getDouble(name);
                    } else if (valueObject instanceof String) {
                        value = ParseUtils.getDouble((String) valueObject);
                    }
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (paramType == Boolean.class || paramType == boolean.class) {
                    value = null;
                    if (valueObject instanceof Boolean) {
                        value = params.getBoolean(name);
                    } else if (valueObject instanceof String) {
                        // ParseUtils.getBoolean gives false for any non-empty text other than
                        // "true" in any case, so "yes" sets the field to false.
                        value = ParseUtils.getBoolean((String) valueObject);
                    }
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (Parcelable.class.isAssignableFrom(paramType)) {
                    // Parcelable is tested before Serializable, so a type that is both is read
                    // with getParcelable. Fields of any other type are ignored.
                    value = params.getParcelable(name);
                    if (value != null) {
                        field.set(target, value);
                    }
                } else if (Serializable.class.isAssignableFrom(paramType)) {
                    value = params.getSerializable(name);
                    if (value != null) {
                        field.set(target, value);
                    }
                }
            } catch (Exception e) {
                // An exception for one field is printed, and the loop moves on to the next field.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置全局回调
     *
     * @param callback 默认回调
     */
    public static void setCallback(GlobalRouteCallback callback) {
        Router.callback = callback;
    }
    //endregion

    //region Helper Methods

    /**
     * 检查 Bundle 中是否包含指定的参数
     *
     * @param params    参数
     * @param paramName 参数名
     * @return 是否含有
     */
    public static boolean hasParam(Bundle params, String paramName) {
        // A null bundle, or any exception from containsKey, counts as the key not being present.
        if (params == null) {
            return false;
        }
        try {
            return params.containsKey(paramName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    //endregion
}
