/*
 * Keeps the cipher and MAC keys in memory only, creating each one lazily from the instance's
 * random source on first request. Later calls return the same array until destroyKeys zero-fills
 * both and clears them, after which the next request makes fresh keys.
 */
package com.ralsavex.locallog;

import android.content.Context;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.mac.NativeMac;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 日志加密用的密钥链：密钥在第一次取用时生成，之后由本对象持有，直到 destroyKeys。
 */
class ZLogKeyChain implements KeyChain {
    private final CryptoConfig config;
    private final SecureRandom random = SecureRandomFix.createLocalSecureRandom();
    private byte[] cipherKey;
    private byte[] macKey;

    ZLogKeyChain(Context context, CryptoConfig config) {
        this.config = config;
    }

    @Override
    public synchronized byte[] getCipherKey() {
        if (cipherKey == null) {
            cipherKey = newBytes(config.keyLength);
        }
        // Returns the internal array itself, so destroyKeys also zeroes any copy a caller still
        // holds.
        return cipherKey;
    }

    @Override
    public synchronized byte[] getMacKey() {
        if (macKey == null) {
            macKey = newBytes(NativeMac.KEY_LENGTH);
        }
        return macKey;
    }

    @Override
    public byte[] getNewIV() {
        // Not synchronized and never cached: every call draws config.ivLength new random bytes.
        return newBytes(config.ivLength);
    }

    @Override
    public synchronized void destroyKeys() {
        if (cipherKey != null) {
            Arrays.fill(cipherKey, (byte) 0);
        }
        if (macKey != null) {
            Arrays.fill(macKey, (byte) 0);
        }
        cipherKey = null;
        macKey = null;
    }

    private byte[] newBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }
}
