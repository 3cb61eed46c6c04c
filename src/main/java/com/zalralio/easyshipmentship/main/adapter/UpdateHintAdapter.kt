/*
 * Shows a list of hint strings in a RecyclerView, inflating each row from item_update_hint and
 * putting a one-based number beside each hint's text.
 */
package com.zalralio.easyshipmentship.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentship.R

class UpdateHintAdapter(var context: Context, var  data:List<String>): RecyclerView.Adapter<UpdateHintAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_update_hint,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The number is the adapter position plus one, so position 0 shows "1." and position 4
        // shows "5.".
        holder.tv_position.text = "${position+1}."
        holder.tv_hint.text = data[position]
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var tv_position = itemView.findViewById<AppCompatTextView>(R.id.tv_position)
        var tv_hint = itemView.findViewById<AppCompatTextView>(R.id.tv_hint)
    }
}
