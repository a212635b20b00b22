/*
 * Tests a packet string against a given unique id.
 */
package com.ralsavex.im.module.interf;

/**
 * 网络包匹配接口定义
 */
public interface PacketMatcher {

    boolean matches(long uniqueId, String packet);
}
