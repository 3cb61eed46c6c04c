/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and a banner asking the user
 * to enable notifications when they are off. The adapter shares the list_data list, so every
 * change to that list is followed by notifyDataSetChanged. getMessageList replaces the list for
 * page 1 and appends for later pages, and it records the server's total, which load-more compares
 * against. Tapping an item asks the server to mark it read, then updates its status and opens
 * OrderDetailActivity with the message's relId.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.adapter.MessageAdapter
import com.zalralio.easyshipmentship.model.MessageListResponse
import com.zalralio.easyshipmentship.model.Page
import com.zalralio.easyshipmentship.model.RequestWithMessageId
import com.zalralio.easyshipmentship.order.OrderDetailActivity
import com.zalralio.easyshipmentship.util.NotificationsUtils

class MessageActivity : BaseActivity() {
    override var isDark: Boolean = false
    /**
     * The adapter holds this same instance, so it is cleared and filled in place and never
     * reassigned.
     */
    private var list_data = mutableListOf<MessageListResponse.Message>()
    private lateinit var mAdapter: MessageAdapter
    /**
     * Stays -1 until the first response arrives, so itemCount < total is false and load-more only
     * finishes without sending a request.
     */
    private var total: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The banner's visibility is decided once, in onCreate, and is not checked again when the
        // user returns to the screen.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            findViewById<LinearLayout>(R.id.ll_notify).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_notify).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_notify).visibility = View.GONE
        }
        findViewById<TextView>(R.id.open_notify).setOnClickListener {
            NotificationsUtils.requestNotify(this)
            findViewById<LinearLayout>(R.id.ll_notify).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.list_message).apply {
            mAdapter = MessageAdapter(this@MessageActivity, list_data)
            mAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    readMessage(position)
                }
            })
            adapter = mAdapter
        }
        getMessageList(1)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            getMessageList(1)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // With 40 items loaded and a total of 55, the request is for page 40 / 20 + 1 = 3.
            if (mAdapter.itemCount < total) {
                // Pages hold 20 messages each
                getMessageList(mAdapter.itemCount / 20 + 1)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
        }
    }

    private fun getMessageList(page: Int) {
        val request = Page()
        request.pageNum = page
        // The request runs whether or not the response is null, and both finish calls stop
        // whichever spinner the gesture started.
        HttpUtils.getMessageList(request) { response ->
            if (response != null) {
                total = response.total
                response.list?.let {
                    // Page 1 comes from the first load or a pull-to-refresh, so old items are
                    // dropped and not appended again.
                    if (page == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }
            }
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }
    }

    private fun readMessage(position: Int) {
        // The item is changed and the order screen opened only when the callback reports success.
        HttpUtils.readMessage(RequestWithMessageId(list_data[position].id)) {
            if (it) {
                // Sets the status to 2 only in the local list, so the row redraws without fetching
                // the list again.
                list_data[position].status = 2
                mAdapter.notifyDataSetChanged()
                val bundle = Bundle()
                bundle.putLong("key_id", list_data[position].relId)
                ActivityUtils.startActivity(bundle, OrderDetailActivity::class.java)
            }
        }
    }
}
