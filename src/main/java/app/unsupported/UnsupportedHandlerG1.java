/*
 * Rejects every value by throwing the exception that AppContext.unsupported returns, and ignores
 * the context argument. Initializing the class registers three FieldTag bindings in the default
 * scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerG1 implements ConditionalProperty {

    public static final UnsupportedHandlerG1 INSTANCE = new UnsupportedHandlerG1();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once at class initialization, after INSTANCE is built, with numbers 1, 2 and
        // 3.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
    }
}
