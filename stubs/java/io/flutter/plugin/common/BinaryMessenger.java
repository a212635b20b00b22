// Stand-in for the Flutter engine's BinaryMessenger (not served): the channel transport, marker only.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
