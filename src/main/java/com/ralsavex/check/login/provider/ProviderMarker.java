package com.ralsavex.check.login.provider;

/**
 * Description:Provider标记接口
 *
 */
public interface ProviderMarker {
}
