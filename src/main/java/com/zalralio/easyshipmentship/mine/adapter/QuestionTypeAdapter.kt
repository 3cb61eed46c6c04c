/*
 * Lists question types as a single-choice checkbox list. Each row's checkbox shows type as its
 * text and keeps content in its tag. checkPosition decides which one row is checked, and its
 * starting value of -1 leaves every row unchecked. A click only reports the row's position to the
 * listener and does not change checkPosition. A row shows as checked only after checkPosition is
 * set and that row is bound again.
 */
package com.zalralio.easyshipmentship.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.model.Question

class QuestionTypeAdapter(var context: Context, var data: MutableList<Question>) :
    RecyclerView.Adapter<QuestionTypeAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(l: OnItemClickListener) { onItemClickListener = l }
    var checkPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View =
            LayoutInflater.from(context).inflate(R.layout.item_question_type, parent, false)

        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.checked.text = bean.type
        // The tag keeps content on the checkbox itself, so code that holds the view can read it
        // without going back to data.
        holder.checked.tag = bean.content
        // This runs on every bind, so a recycled row loses a check that belonged to its earlier
        // position.
        holder.checked.isChecked = checkPosition == position
        // Only the last row hides its divider; with 4 items, positions 0 to 2 show the line and
        // position 3 hides it.
        holder.v_line.visibility = if (position == data.size - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val checked: AppCompatCheckBox = itemView.findViewById(R.id.checked)
        val v_line: View = itemView.findViewById(R.id.v_line)

    }
}
