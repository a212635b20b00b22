/*
 * Subclass of the Conceal crypto base class built on LogManager's context. It loads the crypto
 * library through CryptoLibraryLoader, passes a SecureRandom from SecureRandomFix, and creates a
 * Crypto over a 256-bit ZLogKeyChain. Its key and entity methods are native.
 */
package com.ralsavex.locallog;

import android.content.Context;

import com.facebook.crypto.Conceal;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;

public class ZLogConceal extends Conceal
{
    private Crypto crypto = this.createDefaultCrypto(new ZLogKeyChain(LogManager.getInstance().getContext(), CryptoConfig.KEY_256));

    private ZLogConceal()
    {
        super(new CryptoLibraryLoader(LogManager.getInstance().getContext()), SecureRandomFix.createLocalSecureRandom());
    }

    public final native String getCipherKey(Context paramContext);

    private final native Entity createEntity(Context paramContext);

}
