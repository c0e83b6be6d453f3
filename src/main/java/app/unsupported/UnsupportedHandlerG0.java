/*
 * Rejects every value: handle throws whatever exception AppContext.unsupported builds from the
 * value and never reads the context. Class initialization first creates the shared INSTANCE, then
 * registers five FieldTag bindings in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerG0 implements ConditionalProperty {

    public static final UnsupportedHandlerG0 INSTANCE = new UnsupportedHandlerG0();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // Static initializers run in textual order, so these registrations run once, after
        // INSTANCE exists, numbered 1 through 5.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
    }
}
