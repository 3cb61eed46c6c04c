/*
 * Shows a paged list of orders filtered by the status passed in its arguments. It reloads page 1
 * on every resume and on pull-to-refresh, and appends further pages on load-more while fewer rows
 * are shown than the server's total. getOrderList changes list_data in place and then notifies
 * mAdapter, so the adapter must be built in onActivityCreated before any response arrives. Tapping
 * a row opens the order detail. Tapping a row's button fetches its contract and opens the screen
 * that matches the contract type, or a dialog when nothing is uploaded.
 */
package com.zalralio.easyshipmentship.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseFragment
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.OrderListRequest
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.order.adapter.OrderAdapter

/**
 * A simple [Fragment] subclass.
 */
class StateOrderFragment : BaseFragment() {

    /**
     * Stays -1 when no arguments were given, and is sent as the filter of every OrderListRequest.
     */
    private var status = -1
    private lateinit var mAdapter: OrderAdapter
    /**
     * This list is handed to OrderAdapter and is never reassigned; responses clear it or append to
     * it in place.
     */
    private var list_data:MutableList<OrderListResponse.Order> = mutableListOf()

    /**
     * The total from the last response. At -1 no response has arrived yet, so any load-more only
     * stops the indicator.
     */
    private var sum = -1

    companion object {
        @JvmStatic
        fun newInstance(status: Int) =
            StateOrderFragment().apply {
                arguments = Bundle().apply {
                    putInt("status", status)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getInt("status")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_state_order, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val recy_page = requireView().findViewById<RecyclerView>(R.id.list_order)
        // Runs before onResume, so mAdapter is ready when the first response calls
        // notifyDataSetChanged.
        mAdapter = OrderAdapter(requireActivity(), list_data)
        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int) {
                val bundle = Bundle().apply {
                    // The row position indexes list_data directly, so it relies on the adapter
                    // showing this list in the same order.
                    putLong("key_id", list_data[position].id)
                }
                ActivityUtils.startActivity(bundle, OrderDetailActivity::class.java)
            }

        })
        mAdapter.setOnButtonClickListener(object : OrderAdapter.OnButtonClickListener{
            override fun onButtonClick(position: Int) {
                getContract(list_data[position].id)
            }

        })
        recy_page.adapter = mAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getOrderList(1)
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more only while the rows shown are fewer than the server total; otherwise
                // stop the spinner at once.
                if (mAdapter.itemCount < sum){
                    // Assumes 20 orders per page: with 40 rows shown, page 40/20+1 = 3 is
                    // requested. A partial last page, such as 45 rows, also gives page 3.
                    getOrderList(mAdapter.itemCount / 20 + 1)
                }else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen, for example from order detail, replaces the list with a
        // fresh first page.
        getOrderList(1)
    }

    private fun getOrderList(page: Int){
        HttpUtils.getOrderList(OrderListRequest(status).apply {
            pageNum = page
        }) {
            if (it != null){
                // The total is updated even when the response carries no list.
                sum = it.total
                if (it.list != null){
                    // Page 1 replaces the rows and later pages append. A null list leaves the rows
                    // unchanged.
                    if (page == 1){
                        list_data.clear()
                    }
                    list_data.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both indicators are stopped even when the response or its list is null, so a failed
            // request leaves no spinner running; a view already destroyed has none to stop.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)?.finishLoadMore()
        }
    }

    private fun getContract(id: Long){
        // The loading indicator is cleared first in the callback, whether or not a contract came
        // back.
        isLoading(true)
        HttpUtils.getContract(RequestWithId(id)) {
            isLoading(false)
            if (it != null){
                // Type 1 opens ContractActivity with a single URL. key_sign is true only when the
                // contract status is 1.
                if (it.contractType == 1){
                    val bundle = Bundle().apply {
                        putLong("key_id", id)
                        putString("key_url", it.url)
                        putBoolean("key_sign", it.status == 1)

                    }
                    ActivityUtils.startActivity(bundle, ContractActivity::class.java)
                }else {
                    // For any other type, an empty URL means no offline contract exists. Both
                    // dialog buttons only close the dialog.
                    if (it.url.isNullOrEmpty()){
                        //未曾上传
                        AlertDialog.Builder(requireActivity())
                            .setMessage("线下合同还未上传，如有疑问可以联系客服")
                            .setNegativeButton("取消"){_,_ ->

                            }
                            .setPositiveButton("好的"){_,_ ->

                            }
                            .create().show()
                    }else {
                        val bundle = Bundle().apply {
                            val list = ArrayList<String>()
                            // The URL field holds several images separated by commas:
                            // "a.jpg,b.jpg" becomes two entries.
                            list.addAll(it.url.split(","))
                            putLong("key_id", id)
                            putStringArrayList("key_url", list)
                            putBoolean("key_sign", it.status == 1)
                        }
                        ActivityUtils.startActivity(bundle, PhotoContractActivity::class.java)
                    }

                }
            }
        }
    }
}
