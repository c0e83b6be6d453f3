/*
 * Fetches one flag value for the current app id into a shared AtomicReference. Mode 0 queries the
 * primary flag, and any other mode evaluates the secondary flag. The reference doubles as a
 * monitor, so a thread waiting on it wakes once the value is set.
 */
package app.bridge;

import java.util.concurrent.atomic.AtomicReference;

public final class ValueFetchTask implements Runnable {
    public final AtomicReference result;
    public final int mode;
    public final ConsentManager owner;

    public ValueFetchTask(ConsentManager consentManager, AtomicReference atomicReference, int taskMode) {
        mode = taskMode;
        result = atomicReference;
        owner = consentManager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The finally block notifies even if the lookup throws, so a waiter is woken
                // rather than left blocked. In that case result keeps its previous value.
                synchronized (result) {
                    try {
                        AppContext appContext = owner.context;
                        String appId = appContext.getAppInfo().getAppId();
                        result.set(appContext.valueStore.queryFlag(appId, FlagRegistry.primaryFlag));
                    } finally {
                        result.notify();
                    }
                }
                return;
            default:
                synchronized (result) {
                    try {
                        AppContext context = owner.context;
                        result.set(context.valueStore.evaluateFlag(context.getAppInfo().getAppId(), FlagRegistry.secondaryFlag));
                    } finally {
                        result.notify();
                    }
                }
                return;
        }
    }
}
