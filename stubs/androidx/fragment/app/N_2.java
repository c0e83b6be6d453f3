// Stand-in for an androidx.fragment.app activity class (obfuscated name N): an Activity.
package androidx.fragment.app;

import android.app.Activity;

public class N_2 extends Activity {
}
