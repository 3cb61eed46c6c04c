package com.zalralio.easyshipmentship.ship.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.model.GoodsListResponse

/**
 * Search results of the goods screen's ListView, one goods name a row. The list is the caller's
 * own, so its changes show after notifyDataSetChanged.
 */
class GoodsAdapter(var context: Context, var data: List<GoodsListResponse.Goods>) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_goods_search, parent, false)
        view.findViewById<TextView>(R.id.tv_name).text = data[position].name
        return view
    }
}
