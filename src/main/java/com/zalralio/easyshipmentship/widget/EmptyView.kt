package com.zalralio.easyshipmentship.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.banzhi.statusmanager.interfaces.ViewLoader
import com.zalralio.easyshipmentship.R

/**
 * The "no data" view that StatusManager shows for the empty and error states.
 */
class EmptyView(private val context: Context) : ViewLoader {

    override fun getView(): View {
        return LayoutInflater.from(context).inflate(R.layout.item_empty_view, null, false)
    }
}
