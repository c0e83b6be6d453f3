package builder;

/** The raw values a ParsedRecord is copied from. */
public final class RecordBuilder {
    public Object sequence;
    public Object header;
    public Object payload;
    public Object flags;
    public Object status;
    public Object retries;
    public Object limit;
}
