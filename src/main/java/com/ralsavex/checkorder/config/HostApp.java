/*
 * The two host variants; ApiConfig.hostApp defaults to CHECK.
 */
package com.ralsavex.checkorder.config;

public enum HostApp {
    RALSAVEX,
    CHECK
}
