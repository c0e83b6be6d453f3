package activity

import result.ActivityResultRegistry

/** The activity's result registry. */
class RegistryOwner : ActivityResultRegistry()
