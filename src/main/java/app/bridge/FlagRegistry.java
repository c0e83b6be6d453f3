package app.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Every CachedFlag, in registration order. One off-main-thread resolve refreshes them all.
 */
public final class FlagRegistry {
    public static final List<CachedFlag> flags = new ArrayList<>();
    public static final CachedFlag primaryFlag = new CachedFlag("primary", false, false, null);
    public static final CachedFlag secondaryFlag = new CachedFlag("secondary", false, false, null);

    static {
        flags.add(primaryFlag);
        flags.add(secondaryFlag);
    }
}
