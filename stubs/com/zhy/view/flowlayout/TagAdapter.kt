// Stand-in for hongyang's TagAdapter (com.zhy:flowlayout-lib).
package com.zhy.view.flowlayout

import android.view.View

/** Gives TagFlowLayout one view per item of datas. */
abstract class TagAdapter<T>(private val datas: List<T>) {

    fun getCount(): Int = datas.size

    fun getItem(position: Int): T = datas[position]

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View

    internal fun viewAt(parent: FlowLayout, position: Int): View =
        getView(parent, position, getItem(position))
}
