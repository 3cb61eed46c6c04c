/*
 * Shows the details of one order, whose id comes from the launching intent, as cards stacked in a
 * NestedScrollView with a TabLayout above them. Each onResume fetches the order through HttpUtils,
 * and updateUI fills the base, contract, cost, release and goods cards, while a StatusManager
 * switches between the loading, empty and content views. The tabs and the scroll position follow
 * each other both ways: choosing a tab scrolls to a card's top, and scrolling selects the tab for
 * the card in view. The shared scrollviewFlag stops a tab that scrolling selected from scrolling
 * the view again. if_contractNull is set by updateUI and tells both listeners whether the contract
 * card is hidden.
 */
package com.zalralio.easyshipmentship.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.adapter.CheckPhotoAdapter
import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderDetail
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ServiceTelRequest
import com.zalralio.easyshipmentship.order.adapter.CostAdapter
import com.zalralio.easyshipmentship.order.adapter.GoodsAdapter
import com.zalralio.easyshipmentship.order.adapter.ReleaseAdapter
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.easyshipmentship.widget.EmptyView
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {
    companion object {
        const val KEY_ID = "key_id"
    }

    // Read on first use. The intent must carry extras or the !! throws; if KEY_ID is missing from
    // them, getLong returns 0.
    private val id: Long by lazy { intent.extras!!.getLong(KEY_ID) }

    private var helper: StatusManager? = null
    // Set to true by the scroll listener just before it calls selectTab, so onTabSelected knows
    // the selection came from scrolling and does not scroll back.
    private var scrollviewFlag: Boolean = false
    // True when the last fetched order had no contract info, which means the contract card is
    // GONE.
    private var if_contractNull = false
    override var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        RxBus.clicks(iv_back) { finish() }
        RxBus.clicks(iv_end) { getServiceTel() }

        // Both the empty and the error states use an EmptyView. init must run before the first
        // showLoading call in onResume.
        helper = StatusManager.Builder(this)
            .setContentView(ll_content)
            .setEmptyView(EmptyView(this))
            .setErrorView(EmptyView(this))
            .build()
        helper?.init(this)

        tab.setTabIndicatorFullWidth(false)
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Tab positions map to cards as 0 base, 1 contract, 2 cost, 3 release and 4 goods.
            // When there is no contract, tab 1 scrolls to the cost card instead.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (!scrollviewFlag) {
                    when (tab.position) {
                        0 -> scroll.scrollTo(0, cv_base.top)
                        1 -> {
                            if (if_contractNull) {
                                scroll.scrollTo(0, cv_cost.top)
                            } else {
                                scroll.scrollTo(0, cv_contract.top)
                            }
                        }
                        2 -> scroll.scrollTo(0, cv_cost.top)
                        3 -> scroll.scrollTo(0, cv_release.top)
                        4 -> scroll.scrollTo(0, cv_goods.top)
                    }
                }
                // Cleared so the next tap by the user scrolls again.
                scrollviewFlag = false
                // Every tab selection, including one caused by scrolling, refetches the order
                // quietly with no loading view.
                getOrderDetail(false)
            }
        })

        // Keep the selected tab in sync with the card currently scrolled to
        scroll.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            scrollviewFlag = true
            // Comparing against the current tab avoids calling selectTab when the tab is already
            // right. That keeps extra onTabSelected calls, and their refetches, down.
            val tabIndex = tab.selectedTabPosition
            // Ranges are bounded by the card tops. For example, with cv_contract.top 800 and
            // cv_cost.top 1500, a scrollY of 1000 selects tab 1, or tab 0 when there is no
            // contract.
            when {
                scrollY < cv_contract.top -> {
                    if (tabIndex != 0)
                        tab.selectTab(tab.getTabAt(0))
                }
                scrollY >= cv_contract.top && scrollY < cv_cost.top -> {
                    if (tabIndex != 1) {
                        if (if_contractNull) {
                            tab.selectTab(tab.getTabAt(0))
                        } else {
                            tab.selectTab(tab.getTabAt(1))
                        }
                    }

                }
                scrollY >= cv_cost.top && scrollY < cv_release.top -> {
                    if (tabIndex != 2)
                        tab.selectTab(tab.getTabAt(2))
                }
                scrollY >= cv_release.top && scrollY < cv_goods.top -> {
                    if (tabIndex != 3)
                        tab.selectTab(tab.getTabAt(3))
                }
                scrollY >= cv_goods.top -> {
                    if (tabIndex != 4)
                        tab.selectTab(tab.getTabAt(4))
                }
            }
            // Reset after any selectTab above has already run onTabSelected.
            scrollviewFlag = false
        }

    }

    override fun onResume() {
        super.onResume()
        // Refetches with the loading view every time the screen comes to the foreground, so data
        // is fresh when the user returns from the contract or photo screens.
        getOrderDetail(true)
    }

    // Assigned only in the getOrderDetail callback, right before updateUI. updateUI must not run
    // before the first successful response.
    private lateinit var data: OrderDetail
    // A null response shows the empty view. needShow is false for the quiet refreshes started by
    // tab taps.
    private fun getOrderDetail(needShow: Boolean) {
        if (needShow) {
            helper?.showLoading()
        }
        HttpUtils.getOrderDetail(RequestWithId(id)) { response ->
            if (response == null) {
                helper?.showEmpty()
            } else {
                data = response
                updateUI()
                helper?.showContent()
            }
        }
    }

    // A section is filled only when its part of the response is non-null. An absent section keeps
    // the text its views already had. The contract card is the only one hidden when its data is
    // missing.
    private fun updateUI() {

        data.orderInfoBase?.apply {
            tv_id.text = orderCode
            tv_status.text = NameUtil.formatOrderStatus(status)
            // The address parts are joined with no separators.
            tv_start.text = consignorProvince + consignorCity + consignorArea + consignorAddress
            tv_end.text = consigneeProvince + consigneeCity + consigneeArea + consigneeAddress
            tv_name.text = shipName
            tv_goods.text = "$goodsName $goodsWeight" + "吨"
            tv_date.text = planSailingDate
        }

        data.orderInfo?.apply {
            tv_voyageNumber.text = "航次：$voyageNumber"
            // When loadingErrorDays is 0, only the date is shown. With 3, the text becomes the
            // date followed by " ±3天".
            val planLoadingDate = if (loadingErrorDays == 0) {
                this.planLoadingDate
            } else {
                this.planLoadingDate + " ±" + loadingErrorDays + "天"
            }
            tv_planLoadingDate.text = "计划装船时间：$planLoadingDate"
            // Null dates and fields appear as "--".
            tv_planSailingDate.text = "计划起运日期：${planSailingDate ?: "--"}"
            tv_realSailingDate.text = "实际起运时间：${realSailingDate ?: "--"}"
            tv_planArriveDate.text = "计划到港时间：${planArriveDate ?: "--"}"
            tv_realArriveDate.text = "实际到港时间：${realArriveDate ?: "--"}"
            tv_seagoingShip.text = "库点/海轮：${seagoingShip ?: "--"}"
            tv_loadingDays.text = "装货期限（天）：${loadingDays ?: "--"}"
            tv_unloadingDays.text = "卸货期限（天）：${unloadingDays ?: "--"}"
            tv_remark.text = "备注：${remark}"
        }

        // contractType 1 means electronic and any other value means paper. Status 1 means waiting
        // to be signed and any other value means signed. The sign button appears only for
        // electronic contracts, and the photo list only for other types.
        data.orderContractInfo?.also { orderContract ->
            tv_contractType.text = "合同类型：" + if (orderContract.contractType == 1) "电子合同" else "线下纸质合同"
            tv_contractStatus.text = "状态：" + if (orderContract.status == 1) "待签署" else "已签署"
            btn_sign.text = if (orderContract.status == 1) "签章" else "查看"
            btn_sign.visibility = if (orderContract.contractType == 1) View.VISIBLE else View.GONE
            list_contract.visibility = if (orderContract.contractType == 1) View.GONE else View.VISIBLE

            // The click lambda captures this list of photo URLs.
            val photos: ArrayList<String>
            val url = orderContract.url
            // The photo grid is built only for type 2 with a non-empty url. The url is a
            // comma-separated list, so "a.jpg,b.jpg" gives two photos in three columns.
            if (orderContract.contractType == 2 && url != null && url.isNotEmpty()) {
                list_contract.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                photos = ArrayList(url.split(","))
                val photoAdapter = CheckPhotoAdapter(photos, this@OrderDetailActivity)
                // Opens the photo viewer at the tapped position, passing the full list so the user
                // can page through it.
                photoAdapter.setOnItemClickListener { position ->
                    val bundle = Bundle()
                    bundle.putInt("key_position", position)
                    bundle.putStringArrayList("key_data", photos)
                    ActivityUtils.startActivity(bundle, PathPhotoViewActivity::class.java)
                }
                list_contract.adapter = photoAdapter
            }
            // The button fetches the contract again through getContract instead of using the one
            // shown here.
            RxBus.clicks(btn_sign) { getContract() }
            // A contract that arrives on a later refresh shows the card again.
            cv_contract.visibility = View.VISIBLE
            // Cleared so the listeners treat tab 1 as the contract card again.
            if_contractNull = false
        } ?: run {
            cv_contract.visibility = View.GONE
            // Read by both the tab and scroll listeners.
            if_contractNull = true
        }

        // A null unloadWeight still gets the unit, so it shows "--吨".
        data.orderCostInfo?.apply {
            tv_price.text = "运费单价：$price" + "元/吨"
            tv_goodsWeight.text = "计划运输量：$goodsWeight" + "吨"
            tv_unloadWeight.text = "实际卸船量：${unloadWeight ?: "--"}" + "吨"
            tv_sum.text = "${sumAmount ?: "--"}元"
            list_cost.layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            // A new adapter is set on every refresh, so the list always matches the latest
            // response.
            val costAdapter = CostAdapter(this@OrderDetailActivity, list)
            list_cost.adapter = costAdapter
        }

        data.orderReleaseInfo?.apply {
            tv_sumWeight.text = this.sumWeight.toString()
            list_release.layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            val releaseAdapter = ReleaseAdapter(this@OrderDetailActivity, list)
            // Tapping a release record builds a dialog for it. Text fields that are null or empty
            // show "--".
            releaseAdapter.setOnItemClickListener { position: Int ->
                val builder = AlertDialog.Builder(this@OrderDetailActivity)
                val contentView = LayoutInflater.from(this@OrderDetailActivity).inflate(R.layout.dialog_release, null)
                val itemView_date = contentView.findViewById<AppCompatTextView>(R.id.tv_date)
                val itemView_weight = contentView.findViewById<AppCompatTextView>(R.id.tv_weight)
                val itemView_person = contentView.findViewById<AppCompatTextView>(R.id.tv_person)
                val itemView_phone = contentView.findViewById<AppCompatTextView>(R.id.tv_phone)
                val itemView_car = contentView.findViewById<AppCompatTextView>(R.id.tv_car)
                val itemView_remark = contentView.findViewById<AppCompatTextView>(R.id.tv_remark)
                val itemView_pic = contentView.findViewById<RecyclerView>(R.id.list_pic)
                // Reads from the list of the refresh that created this adapter.
                val item = list[position]
                itemView_weight.text = "放货数量（吨）：${item.goodsWeight ?: "--"}"
                val releaseDate = item.releaseDate
                itemView_date.text = "日期：" + (if (releaseDate.isNullOrEmpty()) "--" else releaseDate)
                val consignee = item.consignee
                itemView_person.text = "提货人：" + (if (consignee.isNullOrEmpty()) "--" else consignee)
                val consigneePhone = item.consigneePhone
                itemView_phone.text = "提货人手机：" + (if (consigneePhone.isNullOrEmpty()) "--" else consigneePhone)
                val truckNumber = item.truckNumber
                itemView_car.text = "车牌号：" + (if (truckNumber.isNullOrEmpty()) "--" else truckNumber)
                val remark = item.remark
                itemView_remark.text = "备注：" + (if (remark.isNullOrEmpty()) "--" else remark)

                // Stays empty when picture is null or empty, so the grid shows no photos.
                val pictures = ArrayList<String>()
                val picture = item.picture
                if (!picture.isNullOrEmpty()) {
                    pictures.addAll(picture.split(","))
                }
                itemView_pic.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                val photoAdapter = CheckPhotoAdapter(pictures, this@OrderDetailActivity)
                // This position is the index within the dialog's photos and hides the outer
                // release position.
                photoAdapter.setOnItemClickListener { position ->
                    val bundle = Bundle()
                    bundle.putInt("key_position", position)
                    bundle.putStringArrayList("key_data", pictures)
                    ActivityUtils.startActivity(bundle, PathPhotoViewActivity::class.java)
                }
                itemView_pic.adapter = photoAdapter
                builder.setView(contentView)
                    .create()
                    .show()
            }

            list_release.adapter = releaseAdapter
        }

        data.orderGoodsInfo?.apply {
            // Load and unload quantities each appear in two views.
            tv_actualLoadQuality.text = this.actualLoadQuality.toString()
            tv_actualLoadQuality2.text = this.actualLoadQuality.toString()
            tv_actualUnloadQuality.text = this.actualUnloadQuality.toString()
            tv_actualUnloadQuality2.text = this.actualUnloadQuality.toString()
            // The rate is shown per thousand (‰).
            tv_rate.text = "$rate" + "‰"
            list_load.layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            val adapter = GoodsAdapter(this@OrderDetailActivity, this.loadList)
            list_load.adapter = adapter

            list_unload.layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            val adapter2 = GoodsAdapter(this@OrderDetailActivity, this.unloadList)
            list_unload.adapter = adapter2
        }
    }

    // Fetches the contract on demand behind a loading indicator. If the response is null, the
    // indicator is hidden and nothing else happens.
    private fun getContract() {
        isLoading(true)
        HttpUtils.getContract(RequestWithId(id)) { orderContractInfo: OrderContractInfo? ->
            isLoading(false)
            if (orderContractInfo != null) {
                // An electronic contract opens ContractActivity with its url. key_sign is true
                // while the status is 1, that is, still unsigned.
                if (orderContractInfo.contractType == 1) {
                    val bundle = Bundle()
                    bundle.putLong("key_id", id)
                    bundle.putString("key_url", orderContractInfo.url)
                    bundle.putBoolean("key_sign", orderContractInfo.status == 1)
                    ActivityUtils.startActivity(bundle, ContractActivity::class.java)
                } else {
                    // A paper contract opens PhotoContractActivity with the url split on commas.
                    // If there is no url, a dialog tells the user it has not been uploaded yet.
                    val url = orderContractInfo.url
                    if (url != null && url.isNotEmpty()) {
                        val bundle = Bundle()
                        val photos = ArrayList<String>(url.split(","))
                        bundle.putLong("key_id", id)
                        bundle.putStringArrayList("key_url", photos)
                        bundle.putBoolean("key_sign", orderContractInfo.status == 1)
                        ActivityUtils.startActivity(bundle, PhotoContractActivity::class.java)
                    } else {
                        AlertDialog.Builder(this@OrderDetailActivity)
                            .setMessage("线下合同还未上传，如有疑问可以联系客服")
                            .setNegativeButton("取消") { _, _ ->
                            }
                            .setPositiveButton("好的") { _, _ ->
                            }
                            .create()
                            .show()

                    }
                }
            }
        }

    }

    // Looks up the shipowner service number by its key and dials it. A null response does nothing,
    // and a null number is passed as an empty string.
    private fun getServiceTel() {
        isLoading(true)
        HttpUtils.getServiceTel(ServiceTelRequest("SHIP_OWNER_SERVICE_TEL")) { serviceTel ->
            isLoading(false)
            if (serviceTel != null) {
                NameUtil.callPhone(this, serviceTel.serviceTel ?: "")
            }
        }
    }
}
