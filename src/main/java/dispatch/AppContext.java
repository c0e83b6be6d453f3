package dispatch;

import java.util.ArrayList;
import java.util.List;

/** Builds the error the unsupported handlers throw, and keeps the bindings they register. */
public final class AppContext {
    public static final List<Object> registered = new ArrayList<>();

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException("Unsupported value: " + value);
    }

    public static void register(Object binding) {
        registered.add(binding);
    }
}
