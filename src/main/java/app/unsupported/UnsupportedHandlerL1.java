/*
 * Rejects every value: handle throws the exception AppContext.unsupported builds and never reads
 * the context. Initializing the class creates INSTANCE, then registers four FieldTag bindings in
 * the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerL1 implements ConditionalProperty {

    public static final UnsupportedHandlerL1 INSTANCE = new UnsupportedHandlerL1();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once at class initialization, numbered 1 through 4, and nothing registers
        // earlier.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
    }
}
