package resolvers

import adapters.FutureAdapter
import control.CaptureControl
import futures.FutureCompleter

/** Completes the completer with the session version it was made for. */
class VersionResolver(val control: CaptureControl, val version: Long) : FutureAdapter.Resolver<Long> {
    override fun attachCompleter(completer: FutureCompleter<Long>) {
        completer.set(version)
    }
}
