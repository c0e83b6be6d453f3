/*
 * An empty final class with no members or behaviour.
 */
package app.bridge;

public final class AppInstanceId {
}
