/*
 * An empty final class with no fields or methods of its own.
 */
package app.bridge;

public final class EventData {
}
