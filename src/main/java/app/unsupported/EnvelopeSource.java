/*
 * An empty final class declaring no fields and no methods.
 */
package app.unsupported;

public final class EnvelopeSource {
}
