/*
 * Shows the user's ships in a list that supports pull-to-refresh and load-more, fetched page by
 * page through HttpUtils.getMyShip. list_data is shared with ShipAdapter and is changed in place,
 * so every fetch ends with notifyDataSetChanged. onResume reloads page 1 on each return to the
 * screen. A row tap opens either AuthingActivity or CheckShipActivity, depending on the ship's
 * status. The row button instead fetches the ship's detail and opens AddShipActivity with it.
 */
package com.zalralio.easyshipmentship.ship

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.AuthingActivity
import com.zalralio.easyshipmentship.model.RequestShipList
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.easyshipmentship.model.ShipListResponse
import com.zalralio.easyshipmentship.ship.adapter.ShipAdapter
import com.zalralio.easyshipmentship.util.RxBus
import kotlinx.android.synthetic.main.activity_ship_list.*

class ShipListActivity : BaseActivity() {
    override var isDark = false
    private lateinit var mAdapter: ShipAdapter
    private var list_data: MutableList<ShipListResponse.ShipInfo> = mutableListOf()
    // Holds the server's total count. It stays -1 until the first response arrives, so any earlier
    // load-more finishes at once, because itemCount < -1 is never true.
    private var sum = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ship_list)
        RxBus.clicks(iv_back) { finish() }
        RxBus.clicks(btn_add) {
            ActivityUtils.startActivity(AddShipActivity::class.java)
        }

        refresh.setOnRefreshListener { getShipList(1) }
        refresh.setOnLoadMoreListener {
            if (mAdapter.itemCount < sum) {
                // Assumes 20 items per page. For example, with 40 items loaded this requests page
                // 40 / 20 + 1 = 3.
                getShipList(mAdapter.itemCount / 20 + 1)
            } else {
                refresh.finishLoadMore()
            }
        }

        list_ship.setAdapter(ShipAdapter(this, list_data).also { mAdapter = it }.apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(pos: Int) {
                    // A status of 1 opens AuthingActivity without passing the ship's id. Every
                    // other status opens CheckShipActivity with the id.
                    if (list_data[pos].shipStatus == 1) {

                        ActivityUtils.startActivity(AuthingActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        bundle.putLong("key_id",list_data[pos].id)
                        ActivityUtils.startActivity(bundle,CheckShipActivity::class.java)
                    }

                }
            })

            setOnButtonClickListener(object : ShipAdapter.OnButtonClickListener {
                override fun onButtonClick(pos: Int) {
                    stepToEdit(pos)
                }
            })

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start as well as on every return, so the list is always fetched again
        // from page 1.
        getShipList(1)
    }

    private fun getShipList(page: Int) {
        val requestParam = RequestShipList()
        requestParam.pageNum = page
        HttpUtils.getMyShip(requestParam) {
            // A null response leaves the list untouched, but both indicators are still stopped
            // below.
            if (it != null) {
                sum = it.total
                if (it.list != null) {
                    // Page 1 replaces the whole list, while later pages are appended to it.
                    if (page == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both finish calls run after every response, so whichever indicator is active is
            // stopped.
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    private fun stepToEdit(pos: Int) {
        isLoading(true)
        HttpUtils.getShipInfoDetail(RequestWithId(list_data[pos].id)) {
            // The loading indicator is cleared before the null check, so a failed request also
            // hides it.
            isLoading(false)
            if (it != null) {
                val bundle = Bundle()
                // Converts the detail into the request model and passes it as "data", so
                // AddShipActivity opens already filled in for editing.
                bundle.putSerializable("data", ShipInfo.exChangeToRequest(it))
                ActivityUtils.startActivity(bundle, AddShipActivity::class.java)
            }
        }
    }


}
