// Stand-in for SegmentControl (com.sevenheaven.segmentcontrol).
package com.sevenheaven.segmentcontrol

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of segments whose texts come from android:text split on "|"; tapping one selects it
 * and tells the listener. The selected segment is filled with the theme's primary colour.
 */
class SegmentControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onSegmentControlClickListener: OnSegmentControlClickListener? = null
    private val color: Int
    private val segments = mutableListOf<TextView>()

    init {
        orientation = HORIZONTAL
        // Only android:text is read here; the library's own styling attributes, such as its
        // colours and corner radius, have no effect in this stub.
        val texts = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
            val text = getText(0)?.toString() ?: ""
            recycle()
            text.split("|")
        }
        val value = TypedValue()
        color = if (context.theme.resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            value.data
        } else {
            Color.parseColor("#F16700")
        }
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            setStroke(density.toInt().coerceAtLeast(1), color)
            cornerRadius = 4 * density
        }
        texts.forEachIndexed { index, text ->
            val segment = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                val padding = (6 * density).toInt()
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    setSelectedIndex(index)
                    onSegmentControlClickListener?.onSegmentControlClick(index)
                }
            }
            addView(segment, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            segments.add(segment)
        }
        setSelectedIndex(0)
    }

    fun setOnSegmentControlClickListener(listener: OnSegmentControlClickListener) {
        onSegmentControlClickListener = listener
    }

    /** Selects the segment at index without telling the listener. */
    fun setSelectedIndex(index: Int) {
        segments.forEachIndexed { i, segment ->
            if (i == index) {
                segment.setBackgroundColor(color)
                segment.setTextColor(Color.WHITE)
            } else {
                segment.setBackgroundColor(Color.TRANSPARENT)
                segment.setTextColor(color)
            }
        }
    }

    interface OnSegmentControlClickListener {
        fun onSegmentControlClick(index: Int)
    }
}
