/*
 * Adapter that lists orders and shows a single empty-state row when the list has none.
 * getItemCount and getItemViewType both check whether data is empty, so an empty list reports one
 * TYPE_EMPTY item, which becomes an EmptyViewHolder with nothing to bind. Each order row shows its
 * code, status, joined addresses, ship, goods, sailing date and received amount. A tap on the
 * row's button area passes the row position to the listener set through setOnItemClickListener.
 * data is a public var, so callers who change it must notify the adapter themselves.
 */
package com.zalralio.easyshipmentship.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentcargo.global.EmptyViewHolder
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus

class AccountBookAdapter(
    var context: Context,
    var data: MutableList<OrderListResponse.Order>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until set; the safe call drops clicks made before a listener exists.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    companion object {
        val TYPE_ITEM = 0
        const val TYPE_EMPTY = 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on the whole list, not on the position: every row is TYPE_ITEM when
        // orders exist, and the single row is TYPE_EMPTY when there are none.
        return if (data.isNotEmpty()) TYPE_ITEM else TYPE_EMPTY
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_account_book, parent, false)
            ViewHolder(
                view
            )
        } else {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_empty_view, parent, false)
            EmptyViewHolder(
                view
            )
        }
    }

    override fun getItemCount(): Int {
        // Reports 1 for an empty list so the empty-state row still appears.
        return if (data.isNotEmpty()) data.size else 1
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {
        // Empty-state rows need no binding.
        if (getItemViewType(position) == TYPE_ITEM) {
            val holder = mHolder as ViewHolder
            val order = data[position]
            holder.tv_id.text = order.orderCode
            holder.tv_status.text = NameUtil.formatOrderStatus(order.status)
            // Address parts are joined with no separator, so province A, city B, area C and
            // address D show as ABCD.
            holder.tv_start.text =
                order.consignorProvince + order.consignorCity + order.consignorArea + order.consignorAddress
            holder.tv_end.text =
                order.consigneeProvince + order.consigneeCity + order.consigneeArea + order.consigneeAddress
            holder.tv_name.text = order.shipName
            // The weight is followed by the ton unit, so goods Steel with weight 20 shows as
            // "Steel 20吨".
            holder.tv_goods.text = order.goodsName + " " + order.goodsWeight + "吨"
            // The ± days suffix appears only when loadingErrorDays is not zero. A date X with 3
            // days shows "X ±3天", and 0 shows just X.
            holder.tv_date.text = if (order.loadingErrorDays == 0) order.planSailingDate else order.planSailingDate + " ±" + order.loadingErrorDays + "天"

            holder.tv_money.text = order.receiveAmount.toString()

            // The click handler is registered again on each bind and reports the position captured
            // at that bind.
            RxBus.clicks(holder.layout_button) {
                onItemClickListener?.onItemClick(position)
            }
        }
    }

    /**
     * Finds each row view once when the holder is created, so binding only sets text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tv_id = itemView.findViewById<AppCompatTextView>(R.id.tv_id)
        val tv_status = itemView.findViewById<AppCompatTextView>(R.id.tv_status)
        val tv_start = itemView.findViewById<AppCompatTextView>(R.id.tv_start)
        val tv_end = itemView.findViewById<AppCompatTextView>(R.id.tv_end)
        val tv_name = itemView.findViewById<AppCompatTextView>(R.id.tv_name)
        val tv_goods = itemView.findViewById<AppCompatTextView>(R.id.tv_goods)
        val tv_date = itemView.findViewById<AppCompatTextView>(R.id.tv_date)
        val layout_button =
            itemView.findViewById<LinearLayoutCompat>(R.id.layout_button)
        val ll_money =
            itemView.findViewById<LinearLayoutCompat>(R.id.ll_money)
        val tv_money = itemView.findViewById<AppCompatTextView>(R.id.tv_money)

    }
}
