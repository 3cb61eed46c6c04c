/*
 * Shows a read-only detail page for one ship, fetched by the id passed in the launching intent.
 * onCreate wires the back button and a StatusManager around the scroll view, then
 * getShipInfoDetail shows loading and asks HttpUtils for the record. A non-null reply is stored in
 * shipInfo, updateUI fills every field, list and certificate row, and the content view is shown. A
 * null reply shows the empty view instead. Each certificate row colors its expiry text against
 * today's date and opens CheckCertificateActivity when tapped.
 */
package com.zalralio.easyshipmentship.ship

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.easyshipmentship.ship.adapter.CheckFlowAdapter
import com.zalralio.easyshipmentship.ship.adapter.CheckLoadAdapter
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.easyshipmentship.widget.EmptyView
import kotlinx.android.synthetic.main.activity_check_ship.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CheckShipActivity : BaseActivity() {

    companion object {
        /**
         * Extras key that the caller must fill with a Long. The lazy id reads it only on first
         * use, in getShipInfoDetail.
         */
        const val KEY_ID = "key_id"

        /**
         * One pattern both formats today and parses certificate validity dates, so both sides of
         * the expiry comparison have day precision.
         */
        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat("yyyy-MM-dd")
    }

    override var isDark = false

    private var helper: StatusManager? = null

    private val id by lazy {
        intent.extras!!.getLong(KEY_ID)
    }

    /**
     * Assigned only in the success callback. updateUI and the resubmit click handler read it, so
     * they can only run after a successful load.
     */
    private lateinit var shipInfo: ShipInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_ship)
        RxBus.clicks(iv_back) {
            finish()
        }
        // An error view is built, but this class only switches between the loading, empty and
        // content states.
        helper = StatusManager.Builder(this)
            .setContentView(sv)
            .setEmptyView(EmptyView(this))
            .setErrorView(EmptyView(this))
            .build()
        helper?.init(this)
        getShipInfoDetail()
    }

    private fun getShipInfoDetail() {
        helper?.showLoading()
        HttpUtils.getShipInfoDetail(RequestWithId(id)) {
            if (it == null) {
                helper?.showEmpty()
                return@getShipInfoDetail
            }
            shipInfo = it
            updateUI()
            helper?.showContent()
        }
    }

    private fun updateUI() {
        // Status 1 and 2 hide the rejection reason and the resubmit button, and status 3 shows
        // both. Any other value leaves their layout visibility as it is.
        when (shipInfo.shipAuditStatus) {
            1, 2 -> {
                ll_reason.visibility = View.GONE
                tv_end.visibility = View.GONE
            }
            3 -> {//审核失败
                ll_reason.visibility = View.VISIBLE
                tv_end.visibility = View.VISIBLE
                tv_reason.text = "审核失败：${shipInfo.auditFailedReason}"
                RxBus.clicks(tv_end) {
                    val bundle = Bundle()
                    // The loaded record is converted into the add-ship request model, so
                    // AddShipActivity opens with it under the "data" key.
                    bundle.putSerializable("data", ShipInfo.exChangeToRequest(shipInfo))
                    ActivityUtils.startActivity(bundle, AddShipActivity::class.java)
                }
            }
        }


        et_name.text = shipInfo.name
        et_ais.text = shipInfo.ais
        et_attr.text = when (shipInfo.shipAttribute) {
            1 -> "江船"
            2 -> "海船"
            else -> ""
        }
        et_type.text = when (shipInfo.shipType) {
            "BULK_SHIP" -> "散货船"
            "CONTAINER_SHIP" -> "集装箱船"
            else -> ""
        }
        et_date.text = shipInfo.buildDate
        et_equip.text = shipInfo.sealingEquipmentName
        et_besides.text =
            when (shipInfo.isAffiliation) {
                0 -> "否"
                1 -> "是"
                else -> ""
            }

        // A null number becomes an empty string, so the field shows blank text rather than "null".
        et_length.text = (shipInfo.length ?: "").toString()
        et_width.text = (shipInfo.width ?: "").toString()
        et_height.text = (shipInfo.height ?: "").toString()
        et_weight.text = (shipInfo.loadRated ?: "").toString()
        et_water.text = (shipInfo.draftFull ?: "").toString()
        et_sum.text = (shipInfo.silosNum ?: "").toString()

        // The flexbox layout lets the load and flow tags wrap onto several lines.
        list_goods.layoutManager = FlexboxLayoutManager(this)
        list_goods.adapter = CheckLoadAdapter(this, shipInfo.shipInfoLoadList ?: emptyList())
        list_flow.layoutManager = FlexboxLayoutManager(this)
        list_flow.adapter = CheckFlowAdapter(this, shipInfo.shipInfoFlowList ?: emptyList())

        // Certificates are read by fixed position, with indexes 0 through 8 each bound to one row.
        // The order of the server's list therefore decides which certificate lands in which row.
        // Only the row at index 7 passes true for isNeedComp.
        setCertificate(tv_cap, ll_cap, false, "船长适任证书", shipInfo.shipInfoCertificateList!![0])
        setCertificate(tv_check, ll_check, false, "船检证书", shipInfo.shipInfoCertificateList!![1])
        setCertificate(tv_line, ll_line, false, "适航证书", shipInfo.shipInfoCertificateList!![2])
        setCertificate(tv_ais, ll_ais, false, "AIS识别码证书", shipInfo.shipInfoCertificateList!![3])
        setCertificate(tv_member, ll_member, false, "配员证书", shipInfo.shipInfoCertificateList!![4])
        setCertificate(tv_country, ll_country, false, "国籍证书", shipInfo.shipInfoCertificateList!![5])
        setCertificate(tv_run, ll_run, false, "营运证书", shipInfo.shipInfoCertificateList!![6])
        setCertificate(tv_beside, ll_beside, true, "挂靠证书", shipInfo.shipInfoCertificateList!![7])
        setCertificate(tv_else, ll_else, false, "其他证书", shipInfo.shipInfoCertificateList!![8])
    }

    /**
     * 设置证书数据
     * name:展示的证书名
     */
    private fun setCertificate(
        tv: TextView,
        ll: LinearLayoutCompat,
        isNeedComp: Boolean,
        name: String,
        certificate: AddShipRequest.ShipInfoCertificate
    ) {
        // Formatting the current time and parsing it back drops the time of day, giving today at
        // midnight for the comparison below.
        val current = Calendar.getInstance()
            .apply {
                time = sdf.parse(sdf.format(Date()))!!
            }

        certificate.apply {
            // Without pictures the method returns before the click listener is attached. That row
            // keeps its layout text and does nothing when tapped.
            if (certificate.certificatePics == null) {
                return
            }
            // A permanent flag of 1 overrides any validity date and shows green text.
            if (isPermanent == 1) {
                tv.setTextColor(Color.parseColor("#1D891A"))
                tv.text = "有效期至：永久"
            } else {
                if (validityDate.isNullOrEmpty()) {
                    tv.text = "未填写有效期"
                    tv.setTextColor(Color.parseColor("#FF0101"))
                } else {
                    tv.text = "有效期至：${certificate.validityDate}"

                    val validity = Calendar.getInstance()
                        .apply {
                            time = sdf.parse(certificate.validityDate!!)!!
                        }
                    // Only a date strictly before today turns red. A date equal to today parses to
                    // the same midnight, so before is false and the text stays green.
                    if (validity.before(current)) {
                        tv.setTextColor(Color.parseColor("#FF0101"))
                    }else{
                        tv.setTextColor(Color.parseColor("#1D891A"))
                    }
                }
            }
            RxBus.clicks(ll) {
                checkPic(isNeedComp, name, certificate)
            }
        }
    }

    /**
     * Packs the display name, the isNeedComp flag and the certificate under key_name, key_need and
     * key_data, then starts CheckCertificateActivity with that bundle.
     */
    private fun checkPic(isNeedComp: Boolean, name: String, info: AddShipRequest.ShipInfoCertificate) {
        val bundle = Bundle()
        bundle.putString("key_name", name)
        bundle.putBoolean("key_need", isNeedComp)
        bundle.putSerializable("key_data", info)
        ActivityUtils.startActivity(bundle, CheckCertificateActivity::class.java)
    }

}
