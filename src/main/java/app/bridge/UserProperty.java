/*
 * An empty final class; it has no fields or methods.
 */
package app.bridge;

public final class UserProperty {
}
