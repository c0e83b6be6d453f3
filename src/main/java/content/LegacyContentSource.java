package content;

/** The raw values a ParsedEnvelope is copied from. */
public final class LegacyContentSource {
    public Object source;
    public Object target;
    public Object record;
}
