/*
 * Returns caller information for a stack frame picked by its depth.
 */
package com.ralsavex.check.base.util;

import com.dortefen.ralsavex.lib.core.trace.CallerInfo;
import com.dortefen.ralsavex.lib.core.trace.StackTraceCallerInfo;

/**
 * Description : 错误位置查询
 */

public class StackLocator {
    public static CallerInfo getStackTraceInfo(int depth){
        // Index 0 is this method and 1 is its caller. A depth past the end of the stack clamps to
        // the last frame.
        StackTraceElement[] els=new Throwable().getStackTrace();
        if(depth>=els.length){
            depth=els.length-1;
        }
        return new StackTraceCallerInfo(els[depth]);
    }
}
