/*
 * Adapts a list of goods to list rows showing each item's name and load weight. getView inflates a
 * row only when no recycled view is passed in. It keeps a ViewHolder in the view's tag so that
 * reused rows skip the view lookups.
 */
package com.zalralio.easyshipmentship.schedule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatTextView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.model.ScheduleGoods

class SchedulerGoodsAdapter(var context: Context, var data: List<ScheduleGoods>) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_goods, parent, false)
            holder = ViewHolder()
            holder.tv_name = convertView.findViewById<AppCompatTextView>(R.id.tv_name)
            holder.tv_weight = convertView.findViewById<AppCompatTextView>(R.id.tv_weight)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val goods = data[position]

        holder.tv_name?.setText(goods.goodsName)
        // The weight's string form is followed by a unit suffix.
        holder.tv_weight?.setText("${goods.loadWeight}" + "吨")
        return convertView!!
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * The position doubles as the row id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    inner class ViewHolder {
        var tv_name: AppCompatTextView? = null
        var tv_weight: AppCompatTextView? = null

    }
}
