package app.bridge;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Mode 0 stores timeoutMillis as the session timeout. Any other mode treats it as a timestamp and
 * then starts a service fetch.
 */
public final class SessionTask implements Runnable {
    public final int mode;
    public final long timeoutMillis;
    public final ConsentManager owner;

    public SessionTask(ConsentManager consentManager, long millis, int taskMode) {
        this.mode = taskMode;
        this.timeoutMillis = millis;
        this.owner = consentManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                long duration = timeoutMillis;
                ConsentManager consentManager = owner;
                consentManager.getSettings().sessionTimeout.set(duration);
                consentManager.getLogger().debug.logValue("Session timeout duration set", Long.valueOf(duration));
                return;
            default:
                long time = timeoutMillis;
                ConsentManager manager = owner;
                manager.updateTimestamp(time, true);
                ((AppContext) manager.context).getServiceClient().fetchInto(new AtomicReference());
                return;
        }
    }
}
