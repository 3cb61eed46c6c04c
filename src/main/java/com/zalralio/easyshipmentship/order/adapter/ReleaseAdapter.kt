/*
 * Shows order release records, one row per entry in data, each with a release date, a goods weight
 * and a detail link. There is no empty placeholder, so an empty list shows no rows. Only a tap on
 * the detail text is passed to the item listener, along with the position from the last bind.
 */
package com.zalralio.easyshipmentship.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.OrderReleaseInfo
import com.zalralio.easyshipmentship.util.RxBus

/**
 * @Description:订单放货记录适配器
 */
class ReleaseAdapter(var context: Context, var data: List<OrderReleaseInfo.Release>) :
    RecyclerView.Adapter<ReleaseAdapter.ViewHolder>() {

    /**
     * Null until set, so taps on tv_detail before then do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_release, parent, false);
        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        // With no placeholder row, an empty list gives zero rows.
        return data.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val release = data[position];
        holder.tv_releaseDate.text = release.releaseDate
        // The weight is shown with toString alone and has no unit attached.
        holder.tv_goodsWeight.text = release.goodsWeight.toString()

        // Only tv_detail is wired, so a tap anywhere else in the row does nothing.
        RxBus.clicks(holder.tv_detail) { onItemClickListener?.onItemClick(position) }

    }

    /**
     * Child views are looked up once for each inflated item_release layout and reused across
     * binds.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tv_releaseDate: AppCompatTextView =
            itemView.findViewById(R.id.tv_releaseDate);
        val tv_goodsWeight: AppCompatTextView =
            itemView.findViewById(R.id.tv_goodsWeight);
        val tv_detail: AppCompatTextView = itemView.findViewById(R.id.tv_detail);
    }
}
