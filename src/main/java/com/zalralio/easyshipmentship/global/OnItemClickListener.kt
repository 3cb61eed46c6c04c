/*
 * Single-method callback, so a lambda can receive a clicked item position.
 */
package com.zalralio.easyshipmentship.global

fun interface OnItemClickListener {
    fun onItemClick(position: Int)
}
