/*
 * Shows the user's ships as cards, or a single placeholder row when the list is empty.
 * getItemCount and getItemViewType both test data.isNotEmpty(), so a count of one and the empty
 * view type always occur together. onCreateViewHolder inflates either item_ship or item_empty_view
 * to match. Binding fills only ship rows, and two optional listeners receive the row position: one
 * from the check button and one from the edit button.
 */
package com.zalralio.easyshipmentship.ship.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentcargo.global.EmptyViewHolder
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.ShipListResponse
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus

class ShipAdapter(var context: Context, var data: List<ShipListResponse.ShipInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives taps on btn_check. It is null until set, and taps are ignored while it is null.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }
    /**
     * Receives taps on btn_edit, which is only shown for ships whose status is 2.
     */
    private var onButtonClickListener: OnButtonClickListener? = null
    fun setOnButtonClickListener(l: OnButtonClickListener) { onButtonClickListener = l }

    companion object {
        val TYPE_ITEM = 0
        val TYPE_EMPTY = 1
    }

    /**
     * Depends only on whether data is empty, not on position. With no ships the single row is
     * TYPE_EMPTY; otherwise every row is TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isNotEmpty()) TYPE_ITEM else TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_ship, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false)
            holder = EmptyViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // The extra row when the list is empty makes room for the placeholder: 0 ships give 1 row,
        // and 3 ships give 3 rows.
        return if (data.isNotEmpty()) data.size else 1
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows need no data, so they are left as inflated.
        if (getItemViewType(position) == TYPE_ITEM) {
            val holder = mHolder as ViewHolder
            val info = data[position]
            holder.ship_name.text = info.name
            holder.ship_status.text = NameUtil.formatShipStatus(info.shipStatus)

            holder.tv_ais.text = "AIS识别码：" + info.ais
            holder.tv_attr.text = "船舶属性：" + info.shipAttributeName
            // Ship type and rated load fall back to "--" when null, while the AIS code and
            // attribute name are concatenated as they are.
            holder.tv_type.text = "船舶类型：" + (info.shipTypeName ?: "--")
            holder.tv_weight.text = "额定载重（吨）:" + (info.loadRated ?: "--")

            // Setting GONE in the else branch matters, because a recycled card could otherwise
            // keep the edit button from an earlier status-2 ship.
            holder.btn_edit.visibility = if (info.shipStatus == 2) View.VISIBLE else View.GONE

            RxBus.clicks(holder.btn_check) {
                onItemClickListener?.onItemClick(position)
            }

            RxBus.clicks(holder.btn_edit) {
                onButtonClickListener?.onButtonClick(position)
            }

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ship_name = itemView.findViewById<TextView>(R.id.ship_name)
        val ship_status = itemView.findViewById<TextView>(R.id.ship_status)
        val tv_ais = itemView.findViewById<TextView>(R.id.tv_ais)
        val tv_attr = itemView.findViewById<TextView>(R.id.tv_attr)
        val tv_type = itemView.findViewById<TextView>(R.id.tv_type)
        val tv_weight = itemView.findViewById<TextView>(R.id.tv_weight)
        val btn_edit = itemView.findViewById<TextView>(R.id.btn_edit)
        val btn_check = itemView.findViewById<TextView>(R.id.btn_check)
    }

    /**
     * Kept separate from OnItemClickListener so the host can tell an edit tap from a check tap at
     * the same position.
     */
    interface OnButtonClickListener {
        fun onButtonClick(position: Int)
    }

}
