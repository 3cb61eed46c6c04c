/*
 * Shows a list of orders in a RecyclerView, or a single placeholder row when the list is empty.
 * getItemCount and getItemViewType both depend only on whether data is empty. An empty list gives
 * one TYPE_EMPTY row built from the empty layout, and a non-empty list gives one TYPE_ITEM row per
 * order. onBindViewHolder fills item rows from the order at that position and uses status and
 * contractStatus to choose whether the sign button and the money block are shown. Taps on a row
 * and on its sign button go to the listeners set through the two setters; each callback reads its
 * listener field only when it runs.
 */
package com.zalralio.easyshipmentship.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentcargo.global.EmptyViewHolder
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus

class OrderAdapter(
    var context: Context,
    var data: List<OrderListResponse.Order>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and the ?. call in the click lambda means row
     * taps before that do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }
    private var onButtonClickListener: OnButtonClickListener? = null
    fun setOnButtonClickListener(l: OnButtonClickListener) { onButtonClickListener = l }

    /**
     * A separate callback lets a tap on the sign button be handled apart from a tap on the whole
     * row.
     */
    interface OnButtonClickListener {
        fun onButtonClick(position: Int)
    }

    companion object {
        /**
         * The two type ids must differ so onCreateViewHolder can pick the right layout.
         */
        val TYPE_ITEM = 0;
        const val TYPE_EMPTY = 1
    }

    /**
     * Position is ignored, so every row shares one type. For example, three orders give TYPE_ITEM
     * at positions 0 to 2, and an empty list gives TYPE_EMPTY at its single position 0.
     */
    override fun getItemViewType(position: Int): Int {

        return if (!data.isEmpty()) {
            TYPE_ITEM;
        } else {
            TYPE_EMPTY;
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // Any viewType other than TYPE_ITEM gets the empty placeholder.
        return if (viewType == TYPE_ITEM) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
            ViewHolder(view);
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false);
            EmptyViewHolder(view);
        }

    }

    override fun getItemCount(): Int {
        // Returns 1 for an empty list so the placeholder row appears. This must match
        // getItemViewType, so that data[position] is only read when data has items.
        return if (!data.isEmpty()) data.size else 1;
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {

        // The type is worked out again here instead of checking the holder's class, and
        // placeholder rows get no binding.
        val type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            // The cast holds because onCreateViewHolder builds a ViewHolder only for TYPE_ITEM.
            val holder = mHolder as ViewHolder;

            val order = data[position];

            holder.tv_id.text = order.orderCode;
            holder.tv_status.text = NameUtil.formatOrderStatus(order.status);

            // The address parts are joined with no separator, so "A", "B", "C" and "D" give
            // "ABCD".
            holder.tv_start.text =
                order.consignorProvince + order.consignorCity + order.consignorArea + order.consignorAddress;
            holder.tv_end.text =
                order.consigneeProvince + order.consigneeCity + order.consigneeArea + order.consigneeAddress;
            holder.tv_name.text = order.shipName;
            // For example, name "Coal" and weight 30 give "Coal 30吨".
            holder.tv_goods.text = order.goodsName + " " + order.goodsWeight + "吨";
            holder.tv_date.text = order.planSailingDate;

            // Status 9/10/11 show the received amount unless a contract (status 1) awaits signing
            when (order.status) {
                // Each branch sets all three visibilities because rows are recycled, and a skipped
                // one would keep its value from an earlier order.
                9, 10 -> when (order.contractStatus) {
                    1 -> {
                        holder.layout_button.visibility = View.VISIBLE
                        holder.btn_sign.visibility = View.VISIBLE
                        holder.ll_money.visibility = View.GONE
                    }
                    else -> {
                        holder.layout_button.visibility = View.VISIBLE
                        holder.btn_sign.visibility = View.GONE
                        holder.ll_money.visibility = View.VISIBLE
                        holder.tv_money.text = order.receiveAmount.toString()
                    }
                }
                // Status 11 ignores contractStatus.
                11 -> {
                    holder.layout_button.visibility = View.VISIBLE
                    holder.btn_sign.visibility = View.GONE
                    holder.ll_money.visibility = View.VISIBLE
                    holder.tv_money.text = order.receiveAmount.toString()
                }
                else -> when (order.contractStatus) {
                    1 -> {
                        holder.layout_button.visibility = View.VISIBLE
                        holder.btn_sign.visibility = View.VISIBLE
                        holder.ll_money.visibility = View.GONE
                    }
                    else -> {
                        holder.layout_button.visibility = View.GONE
                        holder.btn_sign.visibility = View.GONE
                        holder.ll_money.visibility = View.GONE
                    }
                }
            }

            // The lambda captures the position from this bind, so listeners get the index as of
            // the last bind.
            RxBus.clicks(holder.itemView) { onItemClickListener?.onItemClick(position) }

            RxBus.clicks(holder.btn_sign) { onButtonClickListener?.onButtonClick(position) }
        }
    }


    /**
     * Looks up each child view once when the holder is created, so each bind reuses them.
     * item_order must contain every one of these ids, or building the holder fails.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_id: AppCompatTextView = itemView.findViewById(R.id.tv_id);
        val tv_status: AppCompatTextView = itemView.findViewById(R.id.tv_status);
        val tv_start: AppCompatTextView = itemView.findViewById(R.id.tv_start);
        val tv_end: AppCompatTextView = itemView.findViewById(R.id.tv_end);
        val tv_name: AppCompatTextView = itemView.findViewById(R.id.tv_name);
        val tv_goods: AppCompatTextView = itemView.findViewById(R.id.tv_goods);
        val tv_date: AppCompatTextView = itemView.findViewById(R.id.tv_date);
        val layout_button: LinearLayoutCompat = itemView.findViewById(R.id.layout_button);
        val ll_money: LinearLayoutCompat = itemView.findViewById(R.id.ll_money);
        val btn_sign: AppCompatButton = itemView.findViewById(R.id.btn_sign);
        val tv_money: AppCompatTextView = itemView.findViewById(R.id.tv_money);
    }
}
