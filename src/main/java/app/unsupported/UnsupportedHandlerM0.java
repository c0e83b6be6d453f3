/*
 * Rejects every value: handle throws whatever AppContext.unsupported builds from the value and
 * ignores the context. Initializing the class builds INSTANCE, then registers five FieldTag
 * bindings in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerM0 implements ConditionalProperty {

    public static final UnsupportedHandlerM0 INSTANCE = new UnsupportedHandlerM0();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once, in ascending order 1 through 5, and only when the class is first
        // initialized, never at compile time.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
    }
}
