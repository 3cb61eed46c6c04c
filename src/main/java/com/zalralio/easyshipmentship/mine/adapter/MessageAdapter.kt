/*
 * Shows a list of messages in a RecyclerView, or a single placeholder row when the list is empty.
 * getItemCount reports one row for an empty list, and getItemViewType then returns TYPE_EMPTY, so
 * onCreateViewHolder inflates item_empty_view and onBindViewHolder leaves that row unbound. When
 * messages exist, each row is filled from data at its position, and a click passes that position
 * to the listener given to setOnItemClickListener. data is read on every bind, so the adapter must
 * be notified after the list changes.
 */
package com.zalralio.easyshipmentship.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentcargo.global.EmptyViewHolder
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.MessageListResponse

class MessageAdapter(var context: Context, var data: MutableList<MessageListResponse.Message>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        val TYPE_ITEM = 0
        val TYPE_EMPTY = 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether data is empty, not on position, so every row is either
        // a message row or the one empty row.
        return if (data.isNotEmpty()) TYPE_ITEM else TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_ITEM) {
            val inflate: View =
                LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
            viewHolder = ViewHolder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false)
            viewHolder = EmptyViewHolder(inflate)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) {
            data.size
        } else {
            // An empty list still reports one row so the placeholder has a slot; zero messages
            // gives 1, three messages give 3.
            1
        }
    }

    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, position: Int) {

        // Empty-view rows have nothing to bind, so only message rows pass this check.
        if (getItemViewType(position) == TYPE_ITEM) {

            // This cast holds because TYPE_ITEM rows are always created as the inner ViewHolder in
            // onCreateViewHolder.
            val holder = mHolder as ViewHolder

            val bean = data[position]

            holder.title.text = bean.title

            holder.content.text = bean.content

            holder.time.text = bean.sendTime
            if (bean.status == 1) {
                //未读状态
                holder.status.visibility = View.VISIBLE
            } else {
                // Any status other than 1 hides the marker with GONE, which also clears it on a
                // recycled row that showed it before.
                holder.status.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                // The listener is read when the click happens, so one set after binding still gets
                // the click, and nothing happens while it is null.
                onItemClickListener?.onItemClick(position)
            }
        }
    }

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }

    /**
     * Looks up the four text views once per inflated item_message row so that later binds reuse
     * them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title: AppCompatTextView = itemView.findViewById(R.id.title)
        val status: AppCompatTextView = itemView.findViewById(R.id.status)
        val content: AppCompatTextView = itemView.findViewById(R.id.content)
        val time: AppCompatTextView = itemView.findViewById(R.id.time)

    }

}
