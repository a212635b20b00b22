/*
 * Marker implementation that declares no members of its own.
 */
package com.ralsavex.util.device;

import com.ralsavex.util.interf.Marker;

final class NoOpHook implements Marker {
}
