/*
 * Binds a list of order goods entries into item_goods rows, one row per entry. Each row shows the
 * job date, the packing spec converted to display text by NameUtil.formatBag, and the goods weight
 * as its plain toString form. Rows are filled from the entry at the bound position, so replacing
 * or changing data needs a notify call before the list redraws.
 */
package com.zalralio.easyshipmentship.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.model.OrderGoodsInfo
import com.zalralio.easyshipmentship.util.NameUtil

class GoodsAdapter(var context: Context, var data: List<OrderGoodsInfo.Goods>) : RecyclerView.Adapter<GoodsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        holder.tv_jobDate.text = info.jobDate
        // The raw packing spec value is not shown itself; formatBag turns it into the displayed
        // label.
        holder.tv_packingSpec.text = NameUtil.formatBag(info.packingSpec)
        holder.tv_goodsWeight.text = info.goodsWeight.toString()
    }

    /**
     * Each of the three text views is looked up once per holder and reused on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv_jobDate = itemView.findViewById<AppCompatTextView>(R.id.tv_jobDate)
        val tv_packingSpec = itemView.findViewById<AppCompatTextView>(R.id.tv_packingSpec)
        val tv_goodsWeight = itemView.findViewById<AppCompatTextView>(R.id.tv_goodsWeight)
    }
}
