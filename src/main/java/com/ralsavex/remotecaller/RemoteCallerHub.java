/*
 * The calling side and the receiving side meet only in the binder and the services map. getService
 * packs a call into a SerializeMethod and a SerializeObject, ServiceBinder fetches a CallerStub,
 * and on the far side the stub's call lands in dispatch, which looks up the objects registered
 * under the interface name. init has to run before any queued call task does, and register before
 * calls arrive, since a call with no target is only logged and dropped.
 */
package com.ralsavex.remotecaller;

import android.app.Application;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.remotecaller.aidl.BaseCallerService;
import com.ralsavex.remotecaller.bean.SerializeMethod;
import com.ralsavex.remotecaller.bean.SerializeObject;
import com.ralsavex.remotecaller.client.Serializer;
import com.ralsavex.remotecaller.client.ServiceBinder;
import com.ralsavex.remotecaller.client.TaskExecutor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Calls between processes by interface. Objects register for each BaseCallerService interface
 * they implement; getService returns a proxy of such an interface whose calls travel (on the
 * TaskExecutor thread) through RemoteContentProvider's binder and reach every registered object
 * on its main thread. Only void methods are supported: the proxy returns nothing.
 */
public class RemoteCallerHub {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built hub.
     */
    private static volatile RemoteCallerHub instance;

    private Application application;
    /**
     * Maps interface name to registered objects; copy-on-write lists let dispatch iterate while
     * register or unregister change them.
     */
    private final Map<String, List<Object>> services = new ConcurrentHashMap<>();
    private final AtomicLong serialIds = new AtomicLong();
    /**
     * Every target call is posted here, so registered objects run on the main thread whatever
     * thread the binder call arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final CallerStub.Stub binder = new CallerStub.Stub() {
        @Override
        public void call(SerializeMethod method, SerializeObject args) {
            dispatch(method, args);
        }
    };

    private RemoteCallerHub() {
    }

    public static RemoteCallerHub getInstance() {
        if (instance == null) {
            synchronized (RemoteCallerHub.class) {
                if (instance == null) {
                    instance = new RemoteCallerHub();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    IBinder getBinder() {
        return binder;
    }

    public void register(Object service) {
        // Superclasses are walked because getInterfaces lists only interfaces a class declares
        // itself; an interface reached only through another, e.g. FooService extends BarService,
        // is registered under FooService alone.
        for (Class<?> cls = service.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Class<?> itf : cls.getInterfaces()) {
                if (itf != BaseCallerService.class && BaseCallerService.class.isAssignableFrom(itf)) {
                    List<Object> list = services.get(itf.getName());
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        services.put(itf.getName(), list);
                    }
                    // Registering an equal object twice keeps one entry, so it is invoked once per
                    // call.
                    if (!list.contains(service)) {
                        list.add(service);
                    }
                }
            }
        }
    }

    public void unregister(Object service) {
        // Lists left empty stay in the map; dispatch treats them like a missing key.
        for (List<Object> list : services.values()) {
            list.remove(service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseCallerService> T getService(final Class<T> cls) {
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString run on the handler itself and never cross
                // processes.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Class<?>[] types = method.getParameterTypes();
                String[] typeNames = new String[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Names use Class.getName spelling, e.g. "int", "java.lang.String" or
                    // "[Ljava.lang.String;", and findMethod compares these exact strings.
                    typeNames[i] = types[i].getName();
                }
                final SerializeMethod serializeMethod = new SerializeMethod(method.getName(), cls.getName(), typeNames);
                // Serial numbers start at 1; the interface name also serves as the tag dispatch
                // passes back to Serializer.deserialize.
                final SerializeObject serializeArgs = new SerializeObject(serialIds.incrementAndGet(), cls.getName(), Serializer.serialize(args));
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the task runs, so init only has to happen before then, not
                        // before getService.
                        if (application == null) {
                            Logger.warn("RemoteCaller: not initialised");
                            return;
                        }
                        try {
                            CallerStub stub = ServiceBinder.getCallerService(application);
                            if (stub != null) {
                                stub.call(serializeMethod, serializeArgs);
                            }
                        } catch (Throwable tx) {
                            Logger.error("RemoteCaller: call error", tx);
                        }
                    }
                });
                // The proxy returns before the task runs, so callers never wait for the far side.
                return null;
            }
        });
    }

    /**
     * Runs in the process that owns the provider: finds the method on the named interface and
     * invokes it on every object registered for it.
     */
    private void dispatch(SerializeMethod method, SerializeObject args) {
        if (!SerializeMethod.isValid(method)) {
            return;
        }
        // Keyed by the interface the proxy was made for, so only objects registered under that
        // same interface are reached.
        List<Object> targets = services.get(method.getClassName());
        if (targets == null || targets.isEmpty()) {
            Logger.infoFormat("RemoteCaller: no service for %s", method.getClassName());
            return;
        }
        // Missing arguments become a null array, which reflection accepts for a method without
        // parameters.
        final Object[] params = args == null || args.getPayload() == null ? null
                : (Object[]) Serializer.deserialize(args.getPayload(), args.getTag());
        try {
            // An interface not loadable in this process ends in the ClassNotFoundException branch
            // below.
            final Method target = findMethod(Class.forName(method.getClassName()), method);
            if (target == null) {
                return;
            }
            // One post per object, each catching its own failure, so a throwing target does not
            // stop the others; all of them share the same params array.
            for (final Object service : targets) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            target.invoke(service, params);
                        } catch (Throwable tx) {
                            Logger.error("RemoteCaller: invoke error", tx);
                        }
                    }
                });
            }
        } catch (ClassNotFoundException e) {
            Logger.error("RemoteCaller: class not found", e);
        }
    }

    private static Method findMethod(Class<?> cls, SerializeMethod method) {
        String[] typeNames = method.getParameterTypes() == null ? new String[0] : method.getParameterTypes();
        // getMethods includes inherited public methods; the first with the same name and identical
        // type names wins, e.g. "onLogin" with ["java.lang.String", "int"] matches onLogin(String,
        // int) but not onLogin(String, long).
        for (Method m : cls.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(method.getMethodName()) || types.length != typeNames.length) {
                continue;
            }
            boolean same = true;
            for (int i = 0; i < types.length && same; i++) {
                same = types[i].getName().equals(typeNames[i]);
            }
            if (same) {
                return m;
            }
        }
        return null;
    }
}
