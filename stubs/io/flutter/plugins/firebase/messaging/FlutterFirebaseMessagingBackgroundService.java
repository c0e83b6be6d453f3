// Stand-in for the Flutter Firebase messaging plugin's
// io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService: its static
// background executor h0. The Dart background isolate is absent here, so a message is only kept.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

public class FlutterFirebaseMessagingBackgroundService {
    public static final BackgroundExecutor h0 = new BackgroundExecutor();

    public static class BackgroundExecutor {
        public volatile Intent intent;

        /** Hands the message to the (absent) Dart background isolate: keeps it, counts the latch down. */
        public void a(Intent intent, CountDownLatch latch) {
            this.intent = intent;
            latch.countDown();
        }
    }
}
