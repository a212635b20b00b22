/*
 * Holds the screen's pixel width and height, read from the system display metrics the first time
 * ScreenSizeHolder is used.
 */
package com.ralsavex.wizcamera;

import android.content.res.Resources;

public class ScreenDimensions {

  static class ScreenSizeHolder {
    static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    static final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

  }
}
