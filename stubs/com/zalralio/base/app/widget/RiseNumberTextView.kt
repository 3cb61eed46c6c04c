// Stand-in for the maker's base library (com.zalralio.base.app): a TextView that counts up to a number.
package com.zalralio.base.app.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

class RiseNumberTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var number = 0.0
    private var decimals = 0

    fun withNumber(number: Int): RiseNumberTextView {
        this.number = number.toDouble()
        this.decimals = 0
        return this
    }

    fun withNumber(number: Double, decimals: Int): RiseNumberTextView {
        this.number = number
        this.decimals = decimals
        return this
    }

    /** Animates the text from 0 up to the number; the last text is exactly the number. */
    fun start() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        animator.addUpdateListener { text = format(number * (it.animatedValue as Float)) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                text = format(number)
            }
        })
        animator.start()
    }

    private fun format(value: Double): String =
        String.format(Locale.US, "%.${decimals}f", value)
}
