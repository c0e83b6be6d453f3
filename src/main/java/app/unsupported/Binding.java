package app.unsupported;

/** A numbered field binding in a scope. */
public final class Binding implements FieldTag {
    public final int tag;
    public final Scope scope;

    public Binding(int tag, Scope scope) {
        this.tag = tag;
        this.scope = scope;
    }
}
