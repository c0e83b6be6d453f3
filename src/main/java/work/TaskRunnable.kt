package work

import app.channel.FirebaseCore
import app.channel.InitializeResponse
import firebase.CoreApp
import tasks.TaskCompletion

/** Runs one deferred step of the core plugin, chosen by kind. */
class TaskRunnable(
    val core: FirebaseCore,
    val app: CoreApp,
    val completion: TaskCompletion,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            4 -> completion.complete(InitializeResponse(app.name, app.options))
        }
    }
}
