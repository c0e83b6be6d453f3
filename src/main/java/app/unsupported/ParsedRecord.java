/*
 * Snapshots the seven values of a record builder into final fields, casting each to its boxed or
 * record type so readers hold one set of references.
 */
package app.unsupported;

import builder.RecordBuilder;

/** Immutable values copied from a builder. */
public final class ParsedRecord {
    public final Long sequence;
    public final RecordHeader header;
    public final RecordPayload payload;
    public final Integer flags;
    public final Integer status;
    public final Integer retries;
    public final Integer limit;

    /**
     * A mismatched type fails here with ClassCastException, while null values are stored as null,
     * so callers must check the boxed numbers before unboxing them.
     */
    public ParsedRecord(RecordBuilder raw) {
        this.sequence = (Long) raw.sequence;
        this.header = (RecordHeader) raw.header;
        this.payload = (RecordPayload) raw.payload;
        this.flags = (Integer) raw.flags;
        this.status = (Integer) raw.status;
        this.retries = (Integer) raw.retries;
        this.limit = (Integer) raw.limit;
    }
}
