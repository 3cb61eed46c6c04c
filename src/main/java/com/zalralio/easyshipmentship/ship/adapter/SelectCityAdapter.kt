/*
 * Lists cities by name, with one item_cell_city_select row each, and turns a tap anywhere on a row
 * into onItemClick with that row's position. Unlike the province list, it applies no selection
 * styling. The listener is optional, and taps are ignored until setOnItemClickListener is called.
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
import com.zalralio.easyshipmentship.model.ShipCity
import com.zalralio.easyshipmentship.util.RxBus

class SelectCityAdapter(var context: Context, var data: List<ShipCity>
) : RecyclerView.Adapter<SelectCityAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cell_city_select, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.name.text = info.name

        // The whole row is the tap target. The index passed is the bound position, which points
        // into data as it was when the row was bound.
        RxBus.clicks(holder.itemView) {
            onItemClickListener?.onItemClick(position)
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per inflated row and reused whenever RecyclerView recycles the holder.
         */
        val name: TextView = itemView.findViewById(R.id.name)
    }
}
