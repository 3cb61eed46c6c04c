// Stand-in for EasyPhotos' image engine interface (com.github.HuanTanSheng:EasyPhotos).
package com.huantansheng.easyphotos.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

/** Loads a picture into a view; the app supplies it (util.GlideEngine). */
interface ImageEngine {
    fun loadPhoto(context: Context, uri: Uri, imageView: ImageView)
}
