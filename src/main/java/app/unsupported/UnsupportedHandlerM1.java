/*
 * Rejects every value by throwing the exception AppContext.unsupported returns, and never uses the
 * context. Class initialization creates INSTANCE, then registers four FieldTag bindings in the
 * default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerM1 implements ConditionalProperty {

    public static final UnsupportedHandlerM1 INSTANCE = new UnsupportedHandlerM1();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once, numbered 1 through 4, after INSTANCE is assigned.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
    }
}
