/*
 * Throws the exception AppContext.unsupported builds for any value, never returning normally.
 * Initializing the class registers one FieldTag binding, number 1, in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerH1 implements ConditionalProperty {

    public static final UnsupportedHandlerH1 INSTANCE = new UnsupportedHandlerH1();

    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
    }
}
