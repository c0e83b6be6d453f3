package app.bridge;

import android.os.Handler;
import android.os.Looper;

/** Runs its task on the main looper once calls to schedule have stopped for the given delay. */
public final class Debouncer {
    private final Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Debouncer(Runnable runnable) {
        task = runnable;
    }

    public void schedule(long ms) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, ms);
    }
}
