/*
 * Declares typed reads of string and Parcelable extras from an Intent, looked up by name.
 */
package com.ralsavex.util.interf;

import android.content.Intent;
import android.os.Parcelable;

public interface IntentExtras {

    String getStringExtra(Intent intent, String name);

    <T extends Parcelable> T getParcelableExtra(Intent intent, String name);
}
