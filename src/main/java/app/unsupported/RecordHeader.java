/*
 * An empty final class with neither fields nor methods declared.
 */
package app.unsupported;

public final class RecordHeader {
}
