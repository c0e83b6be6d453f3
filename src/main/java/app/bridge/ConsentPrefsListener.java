/*
 * Watches shared preferences and, only when IABTCF_TCString changes, schedules the host's
 * debouncer with a delay of 500. Changes to other keys are ignored.
 */
package app.bridge;

import android.content.SharedPreferences;

import app.common.Checks;

public final class ConsentPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Must be set before a TC string change arrives, because it is dereferenced then.
     */
    public ConsentManager host;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        ConsentManager manager = host;
        if ("IABTCF_TCString".equals(key)) {
            manager.getLogger().verbose.log("IABTCF_TCString change picked up in listener.");
            Debouncer debouncer = manager.debouncer;
            Checks.checkNotNull(debouncer);
            debouncer.schedule(500L);
        }
    }
}
