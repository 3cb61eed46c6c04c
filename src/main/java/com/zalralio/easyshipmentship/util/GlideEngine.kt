/*
 * Serves as the photo picker's image engine through one shared instance, built by the private
 * constructor and returned by getInstance; loadPhoto hands each Uri to Glide for the given
 * ImageView.
 */
package com.zalralio.easyshipmentship.util

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * The photo picker's image engine: pictures are loaded through Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        Glide.with(context).load(uri).into(imageView)
    }

    companion object {
        private val engine = GlideEngine()

        fun getInstance(): GlideEngine {
            return engine
        }
    }
}
