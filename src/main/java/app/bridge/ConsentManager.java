package app.bridge;

/**
 * Consent side of an AppContext. The debouncer is set by the caller before a TCF change arrives.
 */
public final class ConsentManager {
    public final AppContext context;
    public Debouncer debouncer;
    private final Settings settings;

    public ConsentManager(AppContext appContext, Settings appSettings) {
        context = appContext;
        settings = appSettings;
    }

    public Logger getLogger() {
        return context.logger;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Stores time as the consent timestamp when forced or newer than the stored one. */
    public void updateTimestamp(long time, boolean force) {
        if (force || time > settings.consentTimestamp.get()) {
            settings.consentTimestamp.set(time);
        }
    }
}
