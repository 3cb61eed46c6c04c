/*
 * Shows the user's sail schedules as a paged list that reloads whenever the fragment resumes, with
 * pull-to-refresh and load-more. list_data is the one list shared with ScheduleAdapter, and the
 * total in sum limits paging. Tapping an item asks for confirmation, then sends a status change to
 * the server and marks the item locally. The end button fetches the ship names first and opens
 * AddScheduleActivity only when at least one is returned.
 */
package com.zalralio.easyshipmentship.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseFragment
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.EditSailScheduleStatusRequest
import com.zalralio.easyshipmentship.model.RequestScheduleList
import com.zalralio.easyshipmentship.model.ScheduleListResponse
import com.zalralio.easyshipmentship.model.ShipName
import com.zalralio.easyshipmentship.schedule.AddScheduleActivity
import com.zalralio.easyshipmentship.schedule.adapter.ScheduleAdapter
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.fragment_schedule.*

class ScheduleFragment : BaseFragment() {

    private lateinit var mAdapter: ScheduleAdapter
    // This same list object is given to the adapter, so rows update by changing it in place and
    // calling notifyDataSetChanged; assigning a new list would leave the adapter showing the old
    // one.
    private var list_data: MutableList<ScheduleListResponse.Schedule> = mutableListOf()

    // Total count from the last response; while it is still -1, itemCount < sum is false, so
    // load-more only stops its indicator.
    private var sum: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        RxBus.clicks(tv_end) {
            stepToAddSchedule()
        }
        mAdapter = ScheduleAdapter(requireActivity(), list_data).also {
            it.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    cancelSchedule(position)
                }
            })
            list_ship.adapter = it
        }

        refresh.setOnRefreshListener {
            getScheduleList(1)
        }
        // Load the next page (20 items per page) until the total count is reached
        refresh.setOnLoadMoreListener {
            if (mAdapter.itemCount < sum) {
                // With 40 rows loaded, the request is for page 40 / 20 + 1 = 3.
                getScheduleList(mAdapter.itemCount / 20 + 1)
            } else {
                refresh.finishLoadMore()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading from page 1 here also shows a schedule just added once the user returns from
        // the add screen.
        getScheduleList(1)
    }

    private fun cancelSchedule(position: Int) {
        AlertDialog.Builder(requireActivity())
            .setTitle("取消发布后，船期将变为已取消状态，无法被货主看到")
            .setNegativeButton("不取消") { _, _ ->
            }
            .setPositiveButton("取消发布") { _, _ ->
                isLoading(true)
                // The loading indicator is hidden whatever the result; only on success is the
                // row's status set to 2 and redrawn, without fetching the list again.
                HttpUtils.editSailScheduleStatus(EditSailScheduleStatusRequest(list_data[position].id)) {
                    isLoading(false)
                    if (it) {
                        list_data[position].status = 2
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
            .create()
            .show()
    }

    private fun getScheduleList(page: Int) {
        val request = RequestScheduleList()
        request.pageNum = page
        HttpUtils.getScheduleList(request) {
            // A null response leaves both the rows and sum unchanged.
            it?.let {
                sum = it.total
                it.list?.let {
                    // Page 1 replaces the rows; any later page is appended to them.
                    if (page == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both indicators are finished even when the response or its list is null, so neither
            // keeps spinning; a view already destroyed has none to finish.
            refresh?.finishRefresh()
            refresh?.finishLoadMore()
        }
    }

    private fun stepToAddSchedule() {
        isLoading(true)
        HttpUtils.queryShipNameList {
            // The indicator is hidden before the result is checked; a null result does nothing
            // more.
            isLoading(false)
            it?.let {
                if (it.isEmpty()) {
                    toast("暂无审核通过的船舶，请先添加有效船舶")
                } else {
                    val bundle = Bundle()
                    // The ship names reach AddScheduleActivity as a Serializable under its
                    // KEY_DATA key.
                    bundle.putSerializable(AddScheduleActivity.KEY_DATA, it as ArrayList<ShipName>)
                    ActivityUtils.startActivity(bundle, AddScheduleActivity::class.java)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            ScheduleFragment().apply {
                // The arguments bundle is set but left empty.
                arguments = Bundle().apply {
                }
            }
    }
}
