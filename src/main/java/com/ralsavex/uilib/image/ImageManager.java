/*
 * Process-wide singleton that empties Fresco's in-memory image caches when the system reports
 * memory pressure. The owner must forward its onLowMemory and onTrimMemory callbacks to these
 * methods, because nothing here registers for them.
 */
package com.ralsavex.uilib.image;

import android.content.ComponentCallbacks2;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Frees the picture memory caches when the system runs short of memory.
 */
public final class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void onLowMemory() {
        // If Fresco has not been initialised yet, the callback does nothing.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /**
     * From TRIM_MEMORY_RUNNING_LOW on (and in the background), the memory caches are emptied.
     */
    public void onTrimMemory(int level) {
        // The trim levels are ordered numbers, so this single comparison also catches every higher
        // level.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            onLowMemory();
        }
    }
}
