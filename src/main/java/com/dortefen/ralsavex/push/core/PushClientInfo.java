package com.dortefen.ralsavex.push.core;

/**
 * What a vendor client answers when it has registered.
 */
public class PushClientInfo {
}
