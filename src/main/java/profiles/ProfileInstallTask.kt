package profiles

import android.content.Context
import androidx.profileinstaller.ProfileInstaller

/** Runs one profile-install step chosen by kind; kind 0 writes the app's profile. */
class ProfileInstallTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> ProfileInstaller.writeProfile(context)
        }
    }
}
