/*
 * Abstracts a call site as a single printable location string.
 */
package com.dortefen.ralsavex.lib.core.trace;

/**
 * Where in the code a call came from.
 */
public interface CallerInfo {
    String getLocation();
}
