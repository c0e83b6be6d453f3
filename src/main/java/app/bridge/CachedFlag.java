/*
 * Resolves a flag value from a remote value, a per-flag supplier or a fallback default. A non-null
 * remote value wins. Without a CacheConfig instance the default is used. On the main thread only
 * the cached value is read. On a worker thread, every registered flag's cache is refreshed from
 * its supplier, and then this flag's supplier is queried directly. The static REFRESH_LOCK guards
 * cache writes and main-thread reads.
 */
package app.bridge;

public final class CachedFlag {
    public final String name;
    public final Object legacyDefault;
    /**
     * Null means nothing was fetched, either because there is no supplier or because it threw
     * IllegalStateException, so readers fall back to defaultValue.
     */
    public volatile Object cachedValue = null;
    public final Object defaultValue;
    public final Object lock = new Object();
    public final ValueSupplier supplier;
    public static final Object REFRESH_LOCK = new Object();

    public CachedFlag(String flagName, Object fallback, Object legacyFallback, ValueSupplier valueSupplier) {
        name = flagName;
        defaultValue = fallback;
        legacyDefault = legacyFallback;
        supplier = valueSupplier;
    }

    public final Object resolve(Object remoteVal) {
        // Acquired and released only as a memory barrier.
        synchronized (lock) {
        }
        if (remoteVal != null) {
            return remoteVal;
        }
        if (CacheConfig.instance == null) {
            return defaultValue;
        }
        // On the main thread only the cached value may be used.
        synchronized (REFRESH_LOCK) {
            if (ThreadUtils.isMainThread()) {
                return cachedValue == null ? defaultValue : cachedValue;
            }
        }
        try {
            // The refresh covers this flag too, but its result is not returned from here.
            for (CachedFlag cachedFlag : FlagRegistry.flags) {
                if (ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                Object fetchedVal = null;
                try {
                    ValueSupplier flagSupplier = cachedFlag.supplier;
                    if (flagSupplier != null) {
                        fetchedVal = flagSupplier.get();
                    }
                } catch (IllegalStateException ignored) {
                }
                synchronized (REFRESH_LOCK) {
                    cachedFlag.cachedValue = fetchedVal;
                }
            }
        } catch (SecurityException ignored) {
        }
        // The value comes from a fresh supplier call, not from the cache just written. A
        // SecurityException during the refresh ends the loop early but still reaches this point.
        ValueSupplier ownSupplier = supplier;
        if (ownSupplier == null) {
            return defaultValue;
        }
        try {
            return ownSupplier.get();
        } catch (SecurityException | IllegalStateException ignored) {
            return defaultValue;
        }
    }
}
