/*
 * Rejects every value: handle throws the exception AppContext.unsupported builds from it and
 * ignores the context argument. Class initialization creates INSTANCE first and then registers
 * seven FieldTag bindings in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerJ1 implements ConditionalProperty {

    public static final UnsupportedHandlerJ1 INSTANCE = new UnsupportedHandlerJ1();

    /**
     * Never returns normally, so callers reaching this handler always see an exception.
     */
    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // Seven calls run once, in order 1 through 7, when the class is first initialized, and
        // none run before that.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(6, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(7, Scope.DEFAULT)));
    }
}
