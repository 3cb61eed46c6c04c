/*
 * Lists provinces as selectable chips and reports taps to a listener by row position. A row's look
 * comes only from the item's check flag. The screen that receives onItemClick must therefore
 * change the flags and have the adapter rebind before a new selection shows. The listener is
 * optional, and taps do nothing until setOnItemClickListener is called.
 */
package com.zalralio.easyshipmentship.ship.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.ShipProvince
import com.zalralio.easyshipmentship.util.RxBus

class ProvinceAdapter(var context: Context, var data: List<ShipProvince>
) : RecyclerView.Adapter<ProvinceAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cell_city, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.name.text = info.name
        // Checked rows get white text on the primary background, and other rows get dark text on
        // the white background. Both branches set both the text colour and the background, because
        // a recycled view keeps whatever the previous row left on it.
        if (info.check) {
            holder.name.setTextColor(Color.parseColor("#FFFFFF"))
            holder.name.setBackgroundResource(R.drawable.back_address_primary)
        } else {
            holder.name.setBackgroundResource(R.drawable.back_address_white)
            holder.name.setTextColor(Color.parseColor("#333333"))
        }

        RxBus.clicks(holder.itemView) {
            // The position is the one captured at bind time, so it only matches data while the
            // list is not changed without a rebind.
            onItemClickListener?.onItemClick(position)
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
    }
}
