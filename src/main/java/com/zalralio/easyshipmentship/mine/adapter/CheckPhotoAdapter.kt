/*
 * Adapter that shows image sources held as strings, loading each into its row through Glide. Every
 * row reports TYPE_PHOTO, so onCreateViewHolder inflates the photo item layout and
 * onBindViewHolder loads data[position]. Tapping a row passes its position to the listener. If the
 * layout has a selection view, tapping it removes that entry from data and redraws the list.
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

class CheckPhotoAdapter(
    val data: MutableList<String>,
    val context: Context
) : RecyclerView.Adapter<CheckPhotoAdapter.ViewHolder>() {
    companion object {
        const val TYPE_ADD = 1
        const val TYPE_PHOTO = 2
        const val MAX = 9
    }

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    override fun getItemViewType(position: Int): Int {
        return TYPE_PHOTO
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == TYPE_ADD) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_add, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.__picker_item_photo, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            // thumbnail(0.1f) first shows a tenth-size image while the full one loads. ivPhoto!!
            // throws if the inflated layout has no iv_photo.
            Glide.with(context)
                .load(data[position])
                .thumbnail(0.1f)
                .into(holder.ivPhoto!!)
        }
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
        holder.vSelected?.setOnClickListener {
            // Removes the entry at the position captured at bind time; notifyDataSetChanged then
            // rebinds every row, so later rows get their new positions.
            data.removeAt(position)
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are nullable because findViewById returns null when the inflated layout lacks
         * the id.
         */
        val ivPhoto: ImageView? = itemView.findViewById(R.id.iv_photo)
        val vSelected: ImageView? = itemView.findViewById(R.id.v_selected)

        init {
            // The selection view starts hidden, so its remove listener can only fire once
            // something makes it visible.
            vSelected?.visibility = View.GONE
        }
    }
}
