/*
 * Fills a grid with goods names and reports taps through an optional listener; the caller maps the
 * position back to an item of the same data list.
 */
package com.zalralio.easyshipmentship.ship.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.GoodsListResponse
import com.zalralio.easyshipmentship.util.RxBus

/**
 * Grid of the commonly used goods. A tap is reported as a position into `data`.
 */
class HotGoodsAdapter(var context: Context, var data: List<GoodsListResponse.Goods>
) : RecyclerView.Adapter<HotGoodsAdapter.ViewHolder>() {

    /**
     * Stays null until it is set, and a tap before then is ignored. The setter is private, so the
     * listener changes only through setOnItemClickListener.
     */
    var onItemClickListener: OnItemClickListener? = null
        private set

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hot_goods, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.name.text = info.name

        // The click handler is set again on every bind and captures that bind's position, so a
        // recycled row reports the item it currently shows.
        RxBus.clicks(holder.itemView) {
            onItemClickListener?.onItemClick(position)
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
    }
}
