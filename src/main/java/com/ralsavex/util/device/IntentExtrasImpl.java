/*
 * Every extra read here returns null instead of failing, whether the Intent is null or reading it
 * throws any RuntimeException. getParcelableExtra casts to the caller's T unchecked, so a value of
 * another type fails only where the caller uses the result.
 */
package com.ralsavex.util.device;

import android.content.Intent;
import android.os.Parcelable;

/**
 * Intent extras that never throw on a null or tampered Intent ({@link AppUtils#getIntentProvider()}).
 */
final class IntentExtrasImpl implements com.ralsavex.util.interf.IntentExtras {

    @Override
    public String getStringExtra(Intent intent, String name) {
        // Reading extras unparcels the Intent's bundle, which can throw, for example
        // BadParcelableException, a RuntimeException, on malformed data.
        try {
            return intent == null ? null : intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.<T>getParcelableExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
