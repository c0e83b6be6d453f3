package app.bridge;

import java.util.concurrent.atomic.AtomicReference;

public final class ServiceClient {
    private final ConsentManager manager;

    public ServiceClient(ConsentManager consentManager) {
        manager = consentManager;
    }

    /** Fills ref with the primary flag on the scheduler's thread and wakes whoever waits on it. */
    public void fetchInto(AtomicReference ref) {
        manager.context.scheduler().post(new ValueFetchTask(manager, ref, 0));
    }
}
