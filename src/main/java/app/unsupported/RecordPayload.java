/*
 * An empty final class that declares no members of any kind.
 */
package app.unsupported;

public final class RecordPayload {
}
