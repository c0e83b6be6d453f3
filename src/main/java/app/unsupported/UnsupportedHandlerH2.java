/*
 * Rejects every value: handle throws the exception from AppContext.unsupported and ignores the
 * context. Class initialization creates INSTANCE, then registers three FieldTag bindings in the
 * default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerH2 implements ConditionalProperty {

    public static final UnsupportedHandlerH2 INSTANCE = new UnsupportedHandlerH2();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once, in order 1, 2, 3, after INSTANCE is assigned, because static
        // initializers run top to bottom.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
    }
}
