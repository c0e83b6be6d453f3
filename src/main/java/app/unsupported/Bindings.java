package app.unsupported;

/** Pairs a tag type with one of its bindings. */
public final class Bindings {
    public final Class<?> type;
    public final Binding binding;

    private Bindings(Class<?> type, Binding binding) {
        this.type = type;
        this.binding = binding;
    }

    public static Bindings bind(Class<?> type, Binding binding) {
        return new Bindings(type, binding);
    }
}
