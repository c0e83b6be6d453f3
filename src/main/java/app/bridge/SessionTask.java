package app.bridge;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Mode 0 stores millis as the session timeout. Any other mode treats it as a timestamp and
 * then starts a service fetch.
 */
public final class SessionTask implements Runnable {
    public final int mode;
    public final long millis;
    public final ConsentManager owner;

    public SessionTask(ConsentManager consentManager, long millis, int taskMode) {
        this.mode = taskMode;
        this.millis = millis;
        this.owner = consentManager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.getSettings().sessionTimeout.set(millis);
                owner.getLogger().debug.logValue("Session timeout duration set", millis);
                return;
            default:
                owner.updateTimestamp(millis, true);
                owner.context.getServiceClient().fetchInto(new AtomicReference());
                return;
        }
    }
}
