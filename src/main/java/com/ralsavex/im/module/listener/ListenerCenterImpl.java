/*
 * Keeps listeners per id in one map guarded by the instance lock. Registration, removal and lookup
 * run under the lock. Notification takes its list under the lock and then calls listeners outside
 * it, so a listener can add or remove listeners from its callback without the list changing under
 * the loop.
 */
package com.ralsavex.im.module.listener;

import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.Listener;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.response.ResponseBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each parsed reply or error to whoever waits for it. A positive id is a request seq: its
 * listener hears one reply or error and is then dropped. An id of 0 or below is a command id
 * (Command.getId()) under which pushes arrive: those listeners stay until removed.
 */
public class ListenerCenterImpl implements ServiceRegistry {
    private final Map<Integer, List<Listener>> listeners = new HashMap<>();

    public synchronized void addListener(int id, Listener listener) {
        List<Listener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        list.add(listener);
    }

    public synchronized void removeListener(int id, Listener listener) {
        List<Listener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
            // An emptied list is removed so that hasRequest turns false and the map keeps no empty
            // entries.
            if (list.isEmpty()) {
                listeners.remove(id);
            }
        }
    }

    public synchronized boolean hasRequest(int id) {
        List<Listener> list = listeners.get(id);
        return list != null && !list.isEmpty();
    }

    /**
     * An unknown id yields an empty list, so nothing is called and notifyResponse logs the reply
     * as unhandled.
     */
    private synchronized List<Listener> take(int id) {
        List<Listener> list = listeners.get(id);
        if (list == null) {
            return new ArrayList<>();
        }
        // A seq's whole list is removed from the map, so a second reply for the same seq finds
        // nobody. A command id's list is copied so it stays registered.
        if (id > 0) {
            listeners.remove(id);
            return list;
        }
        return new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    public void notifyResponse(int id, ResponseBase response) {
        List<Listener> list = take(id);
        boolean handled = false;
        for (Listener listener : list) {
            // |= does not short-circuit, so every listener is called even after one returns true.
            handled |= listener.accept(response);
        }
        if (!handled) {
            ImLogUtil.log("socket", "responseNotHandled", "id", String.valueOf(id));
        }
    }

    public void notifyError(int id, IException exception) {
        for (Listener listener : take(id)) {
            listener.onError(exception);
        }
    }
}
