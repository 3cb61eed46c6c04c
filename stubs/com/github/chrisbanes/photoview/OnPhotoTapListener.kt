// Stand-in for PhotoView's tap listener (com.github.chrisbanes:PhotoView).
package com.github.chrisbanes.photoview

import android.widget.ImageView

/** Told where a PhotoView was tapped, as fractions (0..1) of its width and height. */
interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
