/*
 * Base for the listener hubs: keeps an ordered, duplicate-free list and hands out copies for
 * iteration.
 */
package com.ralsavex.im.sdk.core.dispatch;

import com.ralsavex.im.sdk.core.facade.listener.BaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听的集合 作为监听者集合的基类
 */

public abstract class ListenerHub<T extends BaseListener>
{
    private List<T> mListeners = new ArrayList<T>();

    public void addListener( T listener )
    {
        // contains uses equals, so adding an equal listener again is ignored, and null is never
        // stored.
        if (listener != null && !mListeners.contains( listener ))
        {
            mListeners.add( listener );
        }
    }

    public void removeListener( T listener )
    {
        if (listener != null && mListeners.contains( listener ))
        {
            mListeners.remove( listener );
        }
    }

    public List<T> getListeners()
    {
        // Returns a fresh copy each time, so callers cannot change the hub's own list.
        return new ArrayList<T>( mListeners );
    }
}
