// Stand-in for CameraX's internal androidx.camera.core.impl class D_2: a() gets it ready, after
// which its field e holds what it gives.
package androidx.camera.core.impl;

public abstract class D_2 {
    public Object e;

    public abstract void a();
}
