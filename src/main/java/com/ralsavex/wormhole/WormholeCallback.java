/*
 * An empty interface; WormholeSettings stores an instance of it through setCallback.
 */
package com.ralsavex.wormhole;

public interface WormholeCallback {
}
