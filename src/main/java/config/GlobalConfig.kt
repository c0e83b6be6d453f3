/*
 * A single shared instance whose flags object returns a flag's value as it stands.
 */
package config

import com.google.android.gms.internal.ads.O7

class GlobalConfig {
    val flags = Flags()

    class Flags {
        fun read(flag: O7.Flag): Any = flag.value
    }

    companion object {
        @JvmField
        val instance = GlobalConfig()
    }
}
