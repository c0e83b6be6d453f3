/*
 * Rejects every value by throwing the exception AppContext.unsupported returns, and ignores the
 * context. Class initialization registers three FieldTag bindings in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerL0 implements ConditionalProperty {

    public static final UnsupportedHandlerL0 INSTANCE = new UnsupportedHandlerL0();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once, in order 1 to 3, after INSTANCE is built.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
    }
}
