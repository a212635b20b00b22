/*
 * Non-instantiable static factory that gives each caller its own FixedSecureRandom; ZLogKeyChain
 * takes one per instance for its keys and IVs.
 */
package com.ralsavex.locallog;

import com.facebook.android.crypto.keychain.FixedSecureRandom;

import java.security.SecureRandom;

/**
 * Conceal 自带的 SecureRandomFix 没有 createLocalSecureRandom；日志加密的随机数从这里取。
 */
final class SecureRandomFix {
    private SecureRandomFix() {
    }

    /**
     * 每次新建一个随机数源；Conceal 的 FixedSecureRandom 在取数前先打上旧系统的 PRNG 补丁。
     */
    static SecureRandom createLocalSecureRandom() {
        return new FixedSecureRandom();
    }
}
