/*
 * Rejects every value by throwing the exception from AppContext.unsupported, leaving the context
 * unused. Class initialization creates the shared INSTANCE first, then registers five FieldTag
 * bindings in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerL2 implements ConditionalProperty {

    public static final UnsupportedHandlerL2 INSTANCE = new UnsupportedHandlerL2();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // Static initializers run in textual order, so these five run once, after INSTANCE is
        // assigned, numbered 1 to 5.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
    }
}
