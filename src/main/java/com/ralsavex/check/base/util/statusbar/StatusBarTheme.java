/*
 * Status bar styles: light, dark, or ignore.
 */
package com.ralsavex.check.base.util.statusbar;

/**
 * 状态栏样式
 *
 */
public enum StatusBarTheme {
    LIGHT,
    DARK,
    IGNORE,
}
