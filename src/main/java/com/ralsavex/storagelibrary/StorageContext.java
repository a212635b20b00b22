/*
 * Static holder of one shared Context, which stays null until something assigns it.
 */
package com.ralsavex.storagelibrary;

import android.content.Context;

/**
 * The application context the storage library works with; set by StorageInitializer.
 */
public class StorageContext {
    public static Context context;
}
