/*
 * Keeps one process-wide registry that maps each service interface to its implementation. The
 * registry is built once when the class initializes and is read through static getters. Each
 * implementation is wrapped in a dynamic proxy that implements only its interface and forwards
 * every call to the real object, so callers hold the proxy, not the concrete class, and can reach
 * only methods declared on the interface. The two preference stores sit outside the map and are
 * returned directly.
 */
package com.ralsavex.util.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class AppUtils {

    /**
     * Each Class constant is both the map key and the single interface its proxy implements; field
     * names do not always match the interface type, so go by the type.
     */
    private static final Class<com.ralsavex.util.interf.ColorResolver> appProviderClass = com.ralsavex.util.interf.ColorResolver.class;
    private static final Class<com.ralsavex.util.interf.Logger> loggerClass = com.ralsavex.util.interf.Logger.class;
    private static final Class<com.ralsavex.util.interf.CollectionUtils> collectionUtilsClass = com.ralsavex.util.interf.CollectionUtils.class;
    private static final Class<com.ralsavex.util.interf.UrlChecker> toolUtilsClass = com.ralsavex.util.interf.UrlChecker.class;
    private static final Class<com.ralsavex.util.interf.Marker> registryClass = com.ralsavex.util.interf.Marker.class;
    private static final Class<com.ralsavex.util.interf.NumberParser> numberParserClass = com.ralsavex.util.interf.NumberParser.class;
    private static final Class<com.ralsavex.util.interf.DateFormatter> dateFormatterClass = com.ralsavex.util.interf.DateFormatter.class;
    /**
     * Both stores are built during class initialization without an application context, because
     * SharedPrefsStore opens its file only on first read or write; true selects the
     * ralsavex.shareInfo file, false the one with the .notdelete suffix.
     */
    private static final com.ralsavex.util.interf.PreferenceStore sharedPrefs = new SharedPrefsStore(true);
    private static final com.ralsavex.util.interf.PreferenceStore tempPrefs = new SharedPrefsStore(false);
    private static final Class<com.ralsavex.util.interf.DeviceInfoProvider> deviceInfoClass = com.ralsavex.util.interf.DeviceInfoProvider.class;
    private static final Class<com.ralsavex.util.interf.FileUtils> fileUtilsClass = com.ralsavex.util.interf.FileUtils.class;
    private static final Class<com.ralsavex.util.interf.ViewHelper> viewHelperClass = com.ralsavex.util.interf.ViewHelper.class;
    private static final Class<com.ralsavex.util.interf.DimensionConverter> dimensionProviderClass = com.ralsavex.util.interf.DimensionConverter.class;
    private static final Class<com.ralsavex.util.interf.StringUtils> urlHelperClass = com.ralsavex.util.interf.StringUtils.class;
    private static final Class<com.ralsavex.util.interf.ReflectionChecker> workThreadCheckerClass = com.ralsavex.util.interf.ReflectionChecker.class;
    private static final Class<com.ralsavex.util.interf.TextFormatter> priceFormatterClass = com.ralsavex.util.interf.TextFormatter.class;
    private static final Class<com.ralsavex.util.interf.MapUtils> mapUtilsClass = com.ralsavex.util.interf.MapUtils.class;
    private static final Class<com.ralsavex.util.interf.JsonConverter> jsonConverterClass = com.ralsavex.util.interf.JsonConverter.class;
    private static final Class<com.ralsavex.util.interf.IntentExtras> intentExtrasClass = com.ralsavex.util.interf.IntentExtras.class;

    /**
     * Filled only by the static block and unchanged afterwards. It must stay declared above that
     * block: static initializers run in source order, so moving it below would leave it null when
     * the puts run.
     */
    private static HashMap<Class, Object> serviceMap = new HashMap<>();

    static {
        // Seventeen services are registered. DimensionConverter and ToolUtilsImpl call back into
        // AppUtils only inside their methods, not their constructors, so their position among
        // these puts does not matter. Marker has no dedicated getter and is reachable only through
        // getService.
        serviceMap.put(appProviderClass, wrapIfValid(appProviderClass, (com.ralsavex.util.interf.ColorResolver) new AppInfoProvider()));
        serviceMap.put(loggerClass, wrapIfValid(loggerClass, (com.ralsavex.util.interf.Logger) new ExceptionReporter()));
        serviceMap.put(collectionUtilsClass, wrapIfValid(collectionUtilsClass, (com.ralsavex.util.interf.CollectionUtils) new CollectionUtils()));
        serviceMap.put(toolUtilsClass, wrapIfValid(toolUtilsClass, (com.ralsavex.util.interf.UrlChecker) new ToolUtilsImpl()));
        serviceMap.put(registryClass, wrapIfValid(registryClass, (com.ralsavex.util.interf.Marker) new NoOpHook()));
        serviceMap.put(dateFormatterClass, wrapIfValid(dateFormatterClass, (com.ralsavex.util.interf.DateFormatter) new DateFormatter()));
        serviceMap.put(deviceInfoClass, wrapIfValid(deviceInfoClass, (com.ralsavex.util.interf.DeviceInfoProvider) new DeviceInfo()));
        serviceMap.put(fileUtilsClass, wrapIfValid(fileUtilsClass, (com.ralsavex.util.interf.FileUtils) new FileUtilsImpl()));
        serviceMap.put(viewHelperClass, wrapIfValid(viewHelperClass, (com.ralsavex.util.interf.ViewHelper) new ViewHelperImpl()));
        serviceMap.put(dimensionProviderClass, wrapIfValid(dimensionProviderClass, (com.ralsavex.util.interf.DimensionConverter) new DimensionConverter()));
        serviceMap.put(urlHelperClass, wrapIfValid(urlHelperClass, (com.ralsavex.util.interf.StringUtils) new UrlHelper()));
        serviceMap.put(workThreadCheckerClass, wrapIfValid(workThreadCheckerClass, (com.ralsavex.util.interf.ReflectionChecker) new WorkThreadChecker()));
        serviceMap.put(numberParserClass, wrapIfValid(numberParserClass, (com.ralsavex.util.interf.NumberParser) new NumberParser()));
        serviceMap.put(priceFormatterClass, wrapIfValid(priceFormatterClass, (com.ralsavex.util.interf.TextFormatter) new PriceFormatter()));
        serviceMap.put(mapUtilsClass, wrapIfValid(mapUtilsClass, (com.ralsavex.util.interf.MapUtils) new MapUtilsImpl()));
        serviceMap.put(jsonConverterClass, wrapIfValid(jsonConverterClass, (com.ralsavex.util.interf.JsonConverter) new JsonConverterImpl()));
        serviceMap.put(intentExtrasClass, wrapIfValid(intentExtrasClass, (com.ralsavex.util.interf.IntentExtras) new IntentExtrasImpl()));
    }

    public static com.ralsavex.util.interf.ColorResolver getAppProvider() {
        return getService(appProviderClass);
    }

    public static com.ralsavex.util.interf.Logger getLogger() {
        return getService(loggerClass);
    }

    public static com.ralsavex.util.interf.CollectionUtils getCollectionUtils() {
        return getService(collectionUtilsClass);
    }

    public static com.ralsavex.util.interf.UrlChecker getToolUtils() {
        return getService(toolUtilsClass);
    }

    public static com.ralsavex.util.interf.NumberParser getNumberParser() {
        return getService(numberParserClass);
    }

    public static com.ralsavex.util.interf.DateFormatter getDateFormatter() {
        return getService(dateFormatterClass);
    }

    /**
     * Returns the store built with deleteWhenLogout true; getTempPrefs returns the one built with
     * false, which uses the .notdelete file.
     */
    public static com.ralsavex.util.interf.PreferenceStore getSharedPrefs() {
        return sharedPrefs;
    }

    public static com.ralsavex.util.interf.PreferenceStore getTempPrefs() {
        return tempPrefs;
    }

    public static com.ralsavex.util.interf.DeviceInfoProvider getDeviceInfo() {
        return getService(deviceInfoClass);
    }

    public static com.ralsavex.util.interf.FileUtils getFileUtils() {
        return getService(fileUtilsClass);
    }

    public static com.ralsavex.util.interf.ViewHelper getKeyboardUtil() {
        return getService(viewHelperClass);
    }

    public static com.ralsavex.util.interf.DimensionConverter getDimensionProvider() {
        return getService(dimensionProviderClass);
    }

    public static com.ralsavex.util.interf.StringUtils getUrlHelper() {
        return getService(urlHelperClass);
    }

    public static com.ralsavex.util.interf.ReflectionChecker getWorkThreadChecker() {
        return getService(workThreadCheckerClass);
    }

    public static com.ralsavex.util.interf.TextFormatter getPriceFormatter() {
        return getService(priceFormatterClass);
    }

    public static com.ralsavex.util.interf.MapUtils getMapUtil() {
        return getService(mapUtilsClass);
    }

    public static com.ralsavex.util.interf.JsonConverter getJsonUtil() {
        return getService(jsonConverterClass);
    }

    public static com.ralsavex.util.interf.IntentExtras getIntentProvider() {
        return getService(intentExtrasClass);
    }

    /**
     * Unchecked cast of a map lookup; an unregistered key such as PreferenceStore.class yields
     * null, and the key must be the interface Class, since concrete classes are not keys.
     */
    public static <T> T getService(Class<T> cls) {
        return (T) serviceMap.get(cls);
    }

    /**
     * Proxies only when both arguments are non-null, otherwise returns the target unchanged, so a
     * null service would stay null in the map.
     */
    private static <T> T wrapIfValid(Class<T> interfaceType, T targetService) {
        if (isValidService(interfaceType, targetService)) {
            return createProxy(interfaceType, targetService);
        }

        return targetService;
    }

    private static <T> T createProxy(final Class<T> interfaceType, final T target) {
        // Defined in the target's class loader and implementing exactly one interface, so casting
        // the proxy to the implementation class throws ClassCastException; toString, hashCode and
        // equals are routed through invoke to the target as well.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                new Class[] { interfaceType },
                new InvocationHandler() { // 动态代理实现
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        // Exceptions from the target reach callers as the original type.
                        try {
                            // args is null for methods without parameters, which Method.invoke
                            // accepts; a JsonSyntaxException from ToolUtilsImpl.fromJson leaves
                            // here as that same type.
                            return method.invoke(target, args); // 实际调用真实服务转发
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    private static <T> boolean isValidService(Class<T> interfaceType, T targetService) {
        return !(interfaceType == null || targetService == null);
    }

    /**
     * Calling this empty method forces class initialization, which runs the field initializers and
     * the static block so every service exists before first use.
     */
    public static void init() {

    }

}
