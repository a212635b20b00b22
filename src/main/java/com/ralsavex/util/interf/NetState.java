/*
 * Connection kinds: none, Wi-Fi, 2G, 3G, 4G or unknown.
 */
package com.ralsavex.util.interf;

/**
 * Kind of the active network connection.
 */
public enum NetState {
    NET_NO, NET_WIFI, NET_2G, NET_3G, NET_4G, NET_UNKNOWN
}
