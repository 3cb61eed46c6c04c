/*
 * Shows an account book: a summary of quantity and income above a paged list of orders, each of
 * which opens a cost-detail dialog when tapped. Every onResume reloads the summary through
 * getAccountBook, and only its success path calls updateUI, which animates the two numbers and
 * then requests page 1 of the list. Pull-to-refresh also requests page 1, while load-more asks for
 * the page after the rows list_data already holds. Both paths end in getAccountBookList, which
 * fills list_data, the same list the adapter displays. The StatusManager switches the content area
 * between loading, content and empty states for the summary request only.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banzhi.statusmanager.StatusManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalralio.base.app.widget.RiseNumberTextView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.adapter.AccountBookAdapter
import com.zalralio.easyshipmentship.model.AccountBook
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.model.Page
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ServiceTelRequest
import com.zalralio.easyshipmentship.order.adapter.CostAdapter
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.easyshipmentship.widget.EmptyView
import com.zalralio.ychbase.app.toast

class AccountBookActivity : BaseActivity() {

    /**
     * Assigned only when the summary request succeeds, just before updateUI reads it, so nothing
     * may read it earlier.
     */
    private lateinit var data: AccountBook
    private var helper: StatusManager? = null
    override var isDark = false

    private lateinit var mAdapter: AccountBookAdapter

    private val list_data: MutableList<OrderListResponse.Order> = ArrayList()
    /**
     * Total order count from the last list response; it stays -1 until one arrives, so a load-more
     * before that just closes its indicator without a request.
     */
    private var total = -1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_book)
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) {
            finish()
        }
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_end)) {
            getServiceTel()
        }

        // Wraps ll_content so the summary request can show loading, content or an EmptyView; the
        // same EmptyView class also serves as the error view.
        helper = StatusManager.Builder(this)
                .setContentView(findViewById<LinearLayoutCompat>(R.id.ll_content))
                .setEmptyView(EmptyView(this))
                .setErrorView(EmptyView(this))
                .build()
        helper?.init(this)

        findViewById<RecyclerView>(R.id.list_order).apply {
            mAdapter = AccountBookAdapter(this@AccountBookActivity, list_data).also {
                it.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // The position indexes list_data directly, since the adapter was built
                        // over that same list.
                        getCostInfo(list_data[position].id)
                    }
                })
            }
            adapter = mAdapter
        }


        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getAccountBookList(1)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // itemCount counts loaded rows, so paging stops once every row up to total is
                // loaded.
                if (mAdapter.itemCount < total) {
                    // next page, 20 items per page
                    getAccountBookList(mAdapter.itemCount / 20 + 1)
                } else {
                    // Nothing more to load, so only the load-more indicator is closed.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }
        })

    }

    /**
     * Shows the loading state, fetches the costs of one order and displays them in a dialog with
     * each cost line and the sum; a null response shows a toast instead.
     */
    private fun getCostInfo(id: Long) {
        isLoading(true)
        HttpUtils.getCostInfo(RequestWithId(id)) {
            isLoading(false)
            if (it != null) {
                val builder = AlertDialog.Builder(this@AccountBookActivity)
                val view = LayoutInflater.from(this).inflate(R.layout.dialog_cost, null)
                view.findViewById<RecyclerView>(R.id.list_cost).apply {
                    layoutManager = LinearLayoutManager(this@AccountBookActivity)
                    adapter = CostAdapter(this@AccountBookActivity, it.list)
                }
                view.findViewById<AppCompatTextView>(R.id.tv_sum).text = it.sumAmount.toString()
                builder.setView(view).create().show()
            } else {
                toast("暂无明细信息")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the summary and page 1 are refreshed each time.
        getAccountBook()
    }

    private fun getAccountBook() {
        helper?.showLoading()
        HttpUtils.getAccountBook {
            if (it != null) {
                data = it
                updateUI()
                helper?.showContent()
            } else {
                helper?.showEmpty()
            }
        }
    }

    private fun updateUI() {
        findViewById<RiseNumberTextView>(R.id.tv_num).withNumber(data.quantity).start()
        // The income counter is shown with two decimals.
        findViewById<RiseNumberTextView>(R.id.tv_sum).withNumber(data.income, 2).start()
        // Loading page 1 here ties each list reload to a successful summary fetch.
        getAccountBookList(1)
    }

    /**
     * Fetches one page; page 1 replaces list_data and later pages append to it. A null response or
     * null list leaves the rows unchanged, though a non-null response still updates total.
     */
    private fun getAccountBookList(page: Int) {

        HttpUtils.getAccountBookList(Page().also {
            it.pageNum = page
        }) {
            if (it != null) {
                total = it.total
                if (it.list != null) {
                    if (page == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it.list);
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both indicators are closed after every response, success or not, so neither spinner
            // is left open.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

        }
    }

    private fun getServiceTel() {
        isLoading(true)
        // Asks for the service number under a fixed key and dials it; a null number is passed as
        // an empty string, and a null response only hides the loading state.
        HttpUtils.getServiceTel(ServiceTelRequest("SHIP_OWNER_SERVICE_TEL")) {
            isLoading(false)
            if (it != null) {
                NameUtil.callPhone(this, it.serviceTel ?: "")
            }
        }
    }
}
