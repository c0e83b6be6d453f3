/*
 * Both methods ignore appId; evaluateFlag is true only when the flag resolves to Boolean.TRUE.
 */
package app.bridge;

public final class ValueStore {
    public Object queryFlag(String appId, CachedFlag flag) {
        return flag.resolve(null);
    }

    public boolean evaluateFlag(String appId, CachedFlag flag) {
        return Boolean.TRUE.equals(flag.resolve(null));
    }
}
