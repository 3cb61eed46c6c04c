/*
 * Binds a list of order cost entries into item_cost rows, one row per entry. Each row shows the
 * amount as its plain toString form, the fee type name and the payment time, all read from the
 * entry at the bound position. The list is read only at bind time, so changes to data show only
 * after the adapter is notified.
 */
package com.zalralio.easyshipmentship.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.model.OrderCostInfo

class CostAdapter(var context: Context, var data: List<OrderCostInfo.Cost>) : RecyclerView.Adapter<CostAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cost, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = data[position]
        // The amount goes through toString with no number formatting.
        holder.tv_amount.text = info.amount.toString()
        holder.tv_feeTypeName.text = info.feeTypeName
        holder.tv_payTime.text = info.payTime
    }

    /**
     * Each of the three text views is looked up once per holder and reused on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv_amount = itemView.findViewById<AppCompatTextView>(R.id.tv_amount)
        val tv_feeTypeName = itemView.findViewById<AppCompatTextView>(R.id.tv_feeTypeName)
        val tv_payTime = itemView.findViewById<AppCompatTextView>(R.id.tv_payTime)
    }
}
