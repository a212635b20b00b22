// Stand-in for the Flutter engine's LifecycleChannel (not served): no engine listens, so the states go nowhere.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    public void appIsResumed() {
    }

    public void appIsInactive() {
    }
}
