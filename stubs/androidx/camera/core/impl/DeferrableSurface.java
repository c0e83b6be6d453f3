// Stand-in for androidx.camera.core.impl.DeferrableSurface (obfuscated members): e is its
// termination future, n and m the global used and total surface counts, a_3 its lock, c its
// closed flag and b its use count; e(used, total, message) logs the counts.
package androidx.camera.core.impl;

import android.util.Log;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger n = new AtomicInteger(0);
    public static final AtomicInteger m = new AtomicInteger(0);

    public final CompletableFuture<Void> e = new CompletableFuture<>();
    public final Object a_3 = new Object();
    public boolean c;
    public int b;

    public void e(int used, int total, String message) {
        Log.d("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + used + "](" + this + ")");
    }
}
