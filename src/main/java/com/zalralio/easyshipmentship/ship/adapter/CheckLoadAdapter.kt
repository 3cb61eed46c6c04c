/*
 * Binds each load into the item_cell_check row as one line of text, for display only, with no
 * click handling.
 */
package com.zalralio.easyshipmentship.ship.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.model.AddShipRequest

/**
 * Read-only list of the goods a ship carries, shown as "name weight吨" like LoadAdapter but
 * without deleting.
 */
class CheckLoadAdapter(var context: Context, var data: List<AddShipRequest.ShipInfoLoad>
) : RecyclerView.Adapter<CheckLoadAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows are created without attaching to parent; RecyclerView attaches them when it lays
        // them out.
        val view = LayoutInflater.from(context).inflate(R.layout.item_cell_check, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        // Builds the goods name, a space, the weight, then 吨; e.g. name "coal" with weight 30
        // gives "coal 30吨".
        holder.tv_title.text = info.goodsName + " " + info.loadWeight + "吨"
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * tv_title is the only view this adapter binds.
         */
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
    }
}
