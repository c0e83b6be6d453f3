/*
 * Holds a link URI, a clip description and a second URI as extras.
 */
package inputcontent

import android.content.ClipDescription
import android.net.Uri

class UriContentSource(val linkUri: Uri, val clipDescription: ClipDescription, val extras: Uri)
