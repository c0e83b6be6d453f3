package result

import callback.ResultCallback

/** The callback registered under a key, if any. */
class RegistryEntry(val callback: ResultCallback?)
