/*
 * An empty final class; nothing in it holds state or behaviour.
 */
package app.unsupported;

public final class EnvelopeTarget {
}
