/*
 * Supplies a RecyclerView with goods listings, one row each for route cities, goods with weight,
 * shipment date and price, or with a single placeholder row when the list is empty. getItemCount
 * and getItemViewType agree on the empty case: an empty data list reports one item of TYPE_EMPTY,
 * which gets an EmptyViewHolder and is left unbound. Taps on a row and on its button are passed by
 * position to the listeners set through setOnItemClickListener and setOnButtonClickListener. If a
 * listener is not set, its clicks are dropped.
 */
package com.zalralio.easyshipmentship.owner_goods.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentcargo.global.EmptyViewHolder
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.OwnerGoodsListResponse
import com.zalralio.easyshipmentship.util.RxBus
import java.math.BigDecimal

class OwnerGoodsAdapter(
    var context: Context,
    var data: MutableList<OwnerGoodsListResponse.OwnerGoods>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TYPE_ITEM = 0
        const val TYPE_EMPTY = 1
    }

    /**
     * Optional; when null, row taps do nothing.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    private var onButtonClickListener: OnButtonClickListener? = null
    fun setOnButtonClickListener(l: OnButtonClickListener) { onButtonClickListener = l }

    override fun getItemViewType(position: Int): Int {

        // The type depends only on whether data is empty, never on position, so all rows share a
        // type.
        return if (data.isNotEmpty()) TYPE_ITEM else TYPE_EMPTY
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_owner_goods, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false)
            holder = EmptyViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 1 // one item for the empty view
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {
        // The empty placeholder needs no binding.
        if (getItemViewType(position) == TYPE_ITEM) {
            val holder: ViewHolder = mHolder as ViewHolder
            val owner = data[position]

            holder.tv_start.text = owner.consignorCity
            holder.tv_end.text = owner.consigneeCity
            // Name, a space, then the weight from its string form plus the unit, e.g. weight 20.0
            // gives "20.0" before the unit.
            holder.tv_goods.text =
                    owner.goodsName + " " + BigDecimal(owner.goodsWeight.toString()) + "吨"
            val date = if (owner.shipmentErrorDays == 0) owner.shipmentDate else "${owner.shipmentDate} ±${owner.shipmentErrorDays}天"
            holder.tv_date.text = date
            holder.tv_price.text =
                    if (owner.isPriceDiscuss == 1) "价格面议" else owner.freightPrice + "元/吨"

            // The position captured here is the one at bind time and is what the listener
            // receives.
            RxBus.clicks(holder.btn_contract){
                onButtonClickListener?.onButtonClick(position)
            }

            RxBus.clicks(holder.itemView){
                onItemClickListener?.onItemClick(position)
            }

        }
    }

    /**
     * Looks up each row view once per holder so that binding only sets text and click handlers.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_start : AppCompatTextView = itemView.findViewById(R.id.tv_start)
        val tv_end : AppCompatTextView = itemView.findViewById(R.id.tv_end)
        val tv_goods : AppCompatTextView = itemView.findViewById(R.id.tv_goods)
        val tv_date : AppCompatTextView = itemView.findViewById(R.id.tv_date)
        val tv_price : AppCompatTextView = itemView.findViewById(R.id.tv_price)
        val btn_contract : AppCompatButton = itemView.findViewById(R.id.btn_contract)
    }

    /**
     * Implemented by the host to handle the row button, given the row's position.
     */
    interface OnButtonClickListener {
        fun onButtonClick(position: Int)
    }
}
