/*
 * Rejects every value: handle throws the exception AppContext.unsupported builds from it and
 * ignores the context. Initializing the class creates INSTANCE and then registers nine FieldTag
 * bindings in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerK1 implements ConditionalProperty {

    public static final UnsupportedHandlerK1 INSTANCE = new UnsupportedHandlerK1();

    /**
     * Never completes normally, so every value routed here ends in an exception.
     */
    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // Nine calls run once, in order 1 through 9, after INSTANCE is assigned, because static
        // initializers execute in textual order.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(6, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(7, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(8, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(9, Scope.DEFAULT)));
    }
}
