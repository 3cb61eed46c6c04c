// Stand-in for PhotoView (com.github.chrisbanes:PhotoView).
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/** An image view that reports taps on it to an OnPhotoTapListener. */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var onPhotoTapListener: OnPhotoTapListener? = null
    private var tapX = 0.5f
    private var tapY = 0.5f

    init {
        isClickable = true
    }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        onPhotoTapListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            tapX = if (width > 0) event.x / width else 0.5f
            tapY = if (height > 0) event.y / height else 0.5f
        }
        return super.onTouchEvent(event)
    }

    /** A click without a touch (keyboard, accessibility, a test) counts as a tap in the middle. */
    override fun performClick(): Boolean {
        val handled = super.performClick()
        onPhotoTapListener?.onPhotoTap(this, tapX, tapY)
        tapX = 0.5f
        tapY = 0.5f
        return handled || onPhotoTapListener != null
    }
}
