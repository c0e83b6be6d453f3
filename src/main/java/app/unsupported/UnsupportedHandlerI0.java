/*
 * Rejects every value by throwing the exception that AppContext.unsupported returns, and never
 * uses the context. Initializing the class builds INSTANCE, then registers four FieldTag bindings
 * in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerI0 implements ConditionalProperty {

    public static final UnsupportedHandlerI0 INSTANCE = new UnsupportedHandlerI0();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once at class initialization, numbered 1 through 4, so nothing is registered
        // before the class is first used.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
    }
}
