/*
 * Identifies which host application embeds the module; AppConfig uses it to decide whether to
 * override placeholder texts.
 */
package com.ralsavex.check.base.config;

public enum HostApp {
    RALSAVEX,
    CHECK,
}
