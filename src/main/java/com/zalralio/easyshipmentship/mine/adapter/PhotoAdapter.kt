/*
 * Shows picked photo paths plus a trailing add cell, up to MAX rows in total. getItemCount is
 * data.size + 1 capped at MAX, and getItemViewType marks the slot just past the last photo as
 * TYPE_ADD. Photo rows are loaded with Glide. A tap on any row sends its position to the listener,
 * and a tap on v_selected removes that path from data and redraws every row. data is the caller's
 * own list, so removals show up there too.
 */
package com.zalralio.easyshipmentship.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener

class PhotoAdapter(val data: MutableList<String>, val context: Context) :
    RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

    companion object {
        val TYPE_ADD = 1
        val TYPE_PHOTO = 2
        val MAX = 9
    }

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    override fun getItemViewType(position: Int): Int {
        // With 3 photos, position 3 is the add cell; with 9 photos the count stops at 9, so no
        // position reaches data.size.
        return if (position == data.size && position != MAX) {
            TYPE_ADD
        } else TYPE_PHOTO
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == TYPE_ADD) {
            val inflate: View =
                LayoutInflater.from(context).inflate(R.layout.item_add, parent, false)
            holder = ViewHolder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.__picker_item_photo, parent, false)
            holder = ViewHolder(inflate)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // 4 photos give 5 rows, 8 photos give 9 rows ending in the add cell, and 9 photos give 9
        // photo rows with no add cell.
        return if ((data.size + 1) > MAX) {
            MAX
        } else data.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Add cells load nothing; thumbnail(0.1f) shows a tenth-size preview while the full image
        // loads.
        if (getItemViewType(position) == TYPE_PHOTO) {
            Glide.with(context)
                .load(data[position])
                .thumbnail(0.1f)
                .into(holder.ivPhoto!!)
        }

        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }

        holder.vSelected?.setOnClickListener {
            data.removeAt(position)
            // A full refresh rebinds every row, so later photos move up one position and the add
            // cell comes back if the count falls below MAX.
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are nullable because one holder class serves two layouts, and findViewById
         * returns null when the inflated layout lacks the id.
         */
        val ivPhoto: ImageView? = itemView.findViewById(R.id.iv_photo)
        val vSelected: ImageView? = itemView.findViewById(R.id.v_selected)
    }
}
