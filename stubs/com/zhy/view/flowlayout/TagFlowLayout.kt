// Stand-in for hongyang's TagFlowLayout (com.zhy:flowlayout-lib).
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A FlowLayout whose children are the tags its adapter makes; a tap on a tag is reported. */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlowLayout(context, attrs) {

    private var onTagClickListener: OnTagClickListener? = null

    /** Setting the adapter replaces the tags with one view per item. */
    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            if (value == null) return
            for (position in 0 until value.getCount()) {
                val tag = value.viewAt(this, position)
                tag.setOnClickListener { onTagClickListener?.onTagClick(it, position, this) }
                addView(tag)
            }
        }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }

    interface OnTagClickListener {
        fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean
    }
}
