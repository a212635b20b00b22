// Stand-in for the Flutter engine's PluginRegistry (not served): the Registrar's messenger only.
package io.flutter.plugin.common;

public interface PluginRegistry {

    interface Registrar {
        BinaryMessenger messenger();
    }
}
