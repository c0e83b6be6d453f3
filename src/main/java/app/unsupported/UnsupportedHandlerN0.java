/*
 * Throws the exception from AppContext.unsupported for every value and ignores the context.
 * Initializing the class registers a single FieldTag binding, number 1, in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerN0 implements ConditionalProperty {

    public static final UnsupportedHandlerN0 INSTANCE = new UnsupportedHandlerN0();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
    }
}
