package app.bridge;

/**
 * Set by the caller once flags may be read from their suppliers. While null, CachedFlag.resolve
 * gives the default.
 */
public final class CacheConfig {
    public static volatile CacheConfig instance;
}
