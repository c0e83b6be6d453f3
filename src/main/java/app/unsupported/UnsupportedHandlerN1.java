/*
 * Rejects every value by throwing the exception AppContext.unsupported returns. Initializing the
 * class registers FieldTag bindings 1 and 2 in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerN1 implements ConditionalProperty {

    public static final UnsupportedHandlerN1 INSTANCE = new UnsupportedHandlerN1();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once, after INSTANCE is built.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
    }
}
