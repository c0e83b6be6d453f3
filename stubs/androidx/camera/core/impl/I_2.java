// Stand-in for an androidx.camera.core.impl observer (obfuscated name I): takes one value in c.
package androidx.camera.core.impl;

public interface I_2 {
    void c(Object value);
}
