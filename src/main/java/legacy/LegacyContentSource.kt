/*
 * Holds a link URI, clip description, extras URI and an integer level.
 */
package legacy

import android.content.ClipDescription
import android.net.Uri

class LegacyContentSource(val linkUri: Uri, val clipDescription: ClipDescription, val extras: Uri, val level: Int)
