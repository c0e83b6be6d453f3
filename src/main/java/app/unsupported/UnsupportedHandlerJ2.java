/*
 * Rejects every value: handle throws whatever exception AppContext.unsupported builds from the
 * value and never uses the context. Initializing the class creates the shared INSTANCE, then
 * registers twelve FieldTag bindings, the most of any handler here, all in the default scope.
 */
package app.unsupported;

import dispatch.AppContext;
import property.ConditionalProperty;

public final class UnsupportedHandlerJ2 implements ConditionalProperty {

    public static final UnsupportedHandlerJ2 INSTANCE = new UnsupportedHandlerJ2();

    /**
     * The throw means no call completes normally, so this handler ends processing for any value it
     * receives.
     */
    @Override
    public void handle(Object value, Object context) {
        throw AppContext.unsupported(value);
    }

    static {
        // Twelve calls run once, at class initialization, in ascending order 1 through 12. They
        // come after INSTANCE is assigned because static initializers execute in textual order,
        // and nothing is registered until the class is first used.
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(1, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(2, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(3, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(4, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(5, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(6, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(7, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(8, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(9, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(10, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(11, Scope.DEFAULT)));
        AppContext.register(Bindings.bind(FieldTag.class, new Binding(12, Scope.DEFAULT)));
    }
}
