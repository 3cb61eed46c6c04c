package com.zalralio.easyshipmentship.ship.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.easyshipmentship.util.RxBus

/**
 * The ship's flows (destination cities) being edited. Deleting a row removes it from the list
 * object passed in, so whoever holds that list sees the removal too.
 */
class FlowAdapter(var context: Context, var data: MutableList<AddShipRequest.ShipInfoFlow>
) : RecyclerView.Adapter<FlowAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.tv_title.text = info.city

        RxBus.clicks(holder.iv_delete) {
            // Removes by equality, so the captured item is still the right one after earlier
            // rows shift.
            data.remove(info)
            notifyDataSetChanged()
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val iv_delete = itemView.findViewById<ImageView>(R.id.iv_delete)
    }
}
