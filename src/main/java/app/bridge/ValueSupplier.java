/*
 * Supplies one value on demand, called by CachedFlag.
 */
package app.bridge;

public interface ValueSupplier {
    Object get();
}
