/*
 * isEnabled ignores appId; true only when the flag resolves to true.
 */
package app.bridge

class Config {
    fun isEnabled(appId: String?, flag: CachedFlag): Boolean = flag.resolve(null) == true
}
