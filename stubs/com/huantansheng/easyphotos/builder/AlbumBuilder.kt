// Stand-in for EasyPhotos' album builder (com.github.HuanTanSheng:EasyPhotos).
package com.huantansheng.easyphotos.builder

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * Picks pictures with the system's picker (ACTION_GET_CONTENT for images), started from a
 * headless fragment; the picked Uris, at most count of them, go to the callback as photos.
 */
class AlbumBuilder internal constructor(
    private val fragmentManager: () -> FragmentManager
) {
    private var count = 1

    /** The system's picker needs no file provider; accepted for the callers' chain. */
    fun setFileProviderAuthority(authority: String): AlbumBuilder = this

    /** Most pictures that may be picked at once. */
    fun setCount(selectorMaxCount: Int): AlbumBuilder {
        count = selectorMaxCount
        return this
    }

    fun start(callback: SelectCallback) {
        val manager = fragmentManager()
        val fragment = manager.findFragmentByTag(TAG) as PickerFragment?
            ?: PickerFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        fragment.pick(count, callback)
    }

    /** A fragment without a view that starts the picker and receives its result. */
    class PickerFragment : Fragment() {
        private var callback: SelectCallback? = null
        private var count = 1

        internal fun pick(count: Int, callback: SelectCallback) {
            this.count = count
            this.callback = callback
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            if (count > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            val callback = callback ?: return
            this.callback = null
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel()
                return
            }
            val photos = ArrayList<Photo>()
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i).uri?.let { photos.add(Photo(it)) }
                }
            } else {
                data.data?.let { photos.add(Photo(it)) }
            }
            while (photos.size > count) {
                photos.removeAt(photos.size - 1)
            }
            if (photos.isEmpty()) {
                callback.onCancel()
            } else {
                callback.onResult(photos, false)
            }
        }
    }

    companion object {
        private const val TAG = "EasyPhotos"
        private const val REQUEST_CODE = 101
    }
}
