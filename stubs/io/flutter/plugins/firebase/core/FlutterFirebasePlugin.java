// Stand-in for the Flutter Firebase core plugin's io.flutter.plugins.firebase.core.FlutterFirebasePlugin:
// its static cached thread pool.
package io.flutter.plugins.firebase.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlutterFirebasePlugin {
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
