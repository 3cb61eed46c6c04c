// Stand-in for EasyPhotos' selection callback (com.github.HuanTanSheng:EasyPhotos).
package com.huantansheng.easyphotos.callback

import com.huantansheng.easyphotos.models.album.entity.Photo

/** Receives the picked photos, or hears that the pick was cancelled. */
abstract class SelectCallback {
    abstract fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean)

    abstract fun onCancel()
}
