// Stand-in for the maker's cargo app library (com.zalralio.easyshipmentcargo): a holder for an empty-state row.
package com.zalralio.easyshipmentcargo.global

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
