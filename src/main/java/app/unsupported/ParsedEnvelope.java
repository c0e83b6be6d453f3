/*
 * Copies the source, target and record references of a content source into final fields, casting
 * each one to its concrete type.
 */
package app.unsupported;

import content.LegacyContentSource;

/** Immutable values copied from a content source. */
public final class ParsedEnvelope {
    public final EnvelopeSource source;
    public final EnvelopeTarget target;
    public final ParsedRecord record;

    /**
     * Each cast throws ClassCastException on a mismatched type, while null values pass through
     * unchanged.
     */
    public ParsedEnvelope(LegacyContentSource fields) {
        this.source = (EnvelopeSource) fields.source;
        this.target = (EnvelopeTarget) fields.target;
        this.record = (ParsedRecord) fields.record;
    }
}
