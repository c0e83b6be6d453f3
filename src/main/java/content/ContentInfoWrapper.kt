/*
 * Interface exposing a clip, its ContentInfo, and integer flags and source.
 */
package content

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoWrapper {
    fun getClip(): ClipData

    fun getContentInfo(): ContentInfo

    fun getFlags(): Int

    fun getSource(): Int
}
