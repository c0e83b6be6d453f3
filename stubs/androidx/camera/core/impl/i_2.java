// Stand-in for an androidx.camera.core.impl receiver (obfuscated name i): takes an update in b.
package androidx.camera.core.impl;

public interface i_2 {
    void b(n_2 update);
}
