// Stand-in for an androidx.camera.core.impl update value (obfuscated name n).
package androidx.camera.core.impl;

public class n_2 {
}
