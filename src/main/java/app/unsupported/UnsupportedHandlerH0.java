/*
 * Rejects every value: handle throws the exception AppContext.unsupported builds from it and
 * leaves the context unused. Initializing the class registers three FieldTag bindings in the
 * default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerH0 implements ConditionalProperty {

    public static final UnsupportedHandlerH0 INSTANCE = new UnsupportedHandlerH0();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once at class initialization, after INSTANCE is built, in ascending order 1 to
        // 3.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
    }
}
