/*
 * Shows ship schedules in a RecyclerView, or one placeholder row when the list is empty.
 * getItemCount and getItemViewType both test data for emptiness, so an empty list gives one
 * TYPE_EMPTY position, which onCreateViewHolder inflates as EmptyViewHolder. A non-empty list
 * gives one TYPE_ITEM row per schedule. onBindViewHolder fills only item rows, styling the cancel
 * button from the status and passing taps to the listener given to setOnItemClickListener.
 */
package com.zalralio.easyshipmentship.schedule.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalralio.easyshipmentcargo.global.EmptyViewHolder
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.ScheduleListResponse
import com.zalralio.easyshipmentship.util.RxBus

class ScheduleAdapter(var context: Context, var data: List<ScheduleListResponse.Schedule>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is nullable, so taps made before setOnItemClickListener is called are dropped by the
     * safe call in onBindViewHolder.
     */
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }


    companion object {
        val TYPE_ITEM = 0
        const val TYPE_EMPTY = 1

    }

    /**
     * Every position gets the same type. With two schedules both positions are TYPE_ITEM, and with
     * none the single position is TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!data.isEmpty()) TYPE_ITEM else TYPE_EMPTY

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_ITEM) {

            val view = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false)
            holder = EmptyViewHolder(view)

        }
        return holder
    }

    override fun getItemCount(): Int {
        // This returns 1 for an empty list so the placeholder row appears, and it must agree with
        // getItemViewType.
        return if (!data.isEmpty()) data.size else 1
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows need no binding, so only TYPE_ITEM positions read data[position].
        if (getItemViewType(position) == TYPE_ITEM) {
            val holder = mHolder as ViewHolder
            val schedule = data[position]

            holder.name.text = schedule.shipName
            holder.date.setText("发布于：${schedule.publishDate}")
            holder.tv_date.text="${schedule.emptyDate} ±${schedule.emptyErrorDays}天"
            holder.tv_port.setText(schedule.emptyPort)
            holder.tv_end.setText(schedule.endPort)
            // Statuses 1, 2 and 4 each get their own label, and any other status leaves the button
            // blank.
            holder.btn_cancel.text = when (schedule.status) {
                1 -> "取消发布"
                2 -> "已取消"
                4 -> "已失效"
                else -> ""
            }
            // Only status 1 gets the primary colour and background. Every other status, unknown
            // ones included, is grey.
            if (schedule.status == 1) {
                holder.btn_cancel.setTextColor(context.resources.getColor(R.color.colorPrimary))
                holder.btn_cancel.setBackgroundResource(R.drawable.shape_ych_btn_primary)
            } else {
                holder.btn_cancel.setTextColor(context.resources.getColor(R.color.colorTextGrey))
                holder.btn_cancel.setBackgroundResource(R.drawable.shape_ych_btn_gray)
            }
            // The position is captured at bind time, and it reaches the listener only while the
            // schedule's status is 1.
            RxBus.clicks(holder.btn_cancel) {
                if (schedule.status==1 ){
                    onItemClickListener?.onItemClick(position)
                }

            }

        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.name)
        val date = itemView.findViewById<TextView>(R.id.date)
        val tv_date=itemView.findViewById<TextView>(R.id.tv_date)
        val tv_port = itemView.findViewById<TextView>(R.id.tv_port)
        val tv_end = itemView.findViewById<TextView>(R.id.tv_end)
        val btn_cancel = itemView.findViewById<TextView>(R.id.btn_cancel)
    }
}
