package com.zalralio.easyshipmentship.global

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
