/*
 * Throws the exception from AppContext.unsupported for any value, so handle never completes
 * normally. Initializing the class registers FieldTag bindings 1 and 2 in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerG2 implements ConditionalProperty {

    public static final UnsupportedHandlerG2 INSTANCE = new UnsupportedHandlerG2();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // These run once, when the class is first initialized.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
    }
}
