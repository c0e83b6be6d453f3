/*
 * Rejects every value: handle throws whatever AppContext.unsupported builds from the value, so no
 * call returns normally, and the context is ignored. Class initialization creates the shared
 * INSTANCE, then registers seven FieldTag bindings, all in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerI2 implements ConditionalProperty {

    public static final UnsupportedHandlerI2 INSTANCE = new UnsupportedHandlerI2();

    /**
     * The throw makes this the terminal step for any value routed here.
     */
    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // Seven calls run once, in ascending order 1 through 7, after INSTANCE is assigned, since
        // static initializers execute in textual order.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(6, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(7, Scope.DEFAULT)));
    }
}
