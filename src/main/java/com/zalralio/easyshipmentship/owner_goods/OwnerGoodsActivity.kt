/*
 * Shows the details of one goods listing, fetched by the id passed in the intent extras under
 * KEY_ID. onCreate sets the layout and wraps the scroll view in a StatusManager that switches
 * between loading, content and error states. Every onResume requests the detail again through
 * HttpUtils, so the screen refreshes each time it comes back to the foreground. A non-null
 * response is stored in detail and drawn by updateUI, which also wires the contact button to fetch
 * a service phone number and pass it to NameUtil.callPhone.
 */
package com.zalralio.easyshipmentship.owner_goods

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.banzhi.statusmanager.StatusManager
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.OwnerGoodsDetail
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ServiceTelRequest
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.easyshipmentship.widget.EmptyView
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import java.math.BigDecimal
import java.math.RoundingMode

class OwnerGoodsActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
    }

    /**
     * Read lazily on first use, after the intent is available; the !! throws if the activity was
     * started without extras, and a missing KEY_ID gives getLong's default of 0.
     */
    private val id by lazy {
        intent.extras!!.getLong(KEY_ID)
    }

    /**
     * Assigned in onCreate before any fetch can run; the calls below still go through ?.
     */
    private var helper: StatusManager? = null

    override var isDark = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_goods)
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) { finish() }

        helper =
                StatusManager.Builder(this)
                        .setContentView(findViewById<NestedScrollView>(R.id.scroll_view))
                        .setEmptyView(EmptyView(this))
                        .setErrorView(EmptyView(this))
                        .build()
        helper?.init(this)
    }

    override fun onResume() {
        super.onResume()
        getOwnerGoodsDetail()
    }

    /**
     * Assigned only by a successful fetch, just before updateUI reads it; reading it any earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var detail : OwnerGoodsDetail

    private fun getOwnerGoodsDetail() {
        // Loading shows first; the callback then picks content or error depending on whether a
        // detail came back.
        helper?.showLoading()
        HttpUtils.getOwnerGoodsDetail(RequestWithId(id)) {
            if (it != null) {
                detail = it
                updateUI()
                helper?.showContent()
            }else{
                helper?.showError()
            }
        }
    }

    private fun updateUI() {
        findViewById<AppCompatTextView>(R.id.tv_start).text = detail.consignorProvince + detail.consignorCity + detail.consignorArea + detail.consignorAddress
        findViewById<AppCompatTextView>(R.id.tv_end).text = detail.consigneeProvince + detail.consigneeCity + detail.consigneeArea + detail.consigneeAddress
        // A zero tolerance shows the bare date; with shipmentErrorDays 3 it shows shipmentDate,
        // then " ±3" and the day suffix.
        val date = if (detail.shipmentErrorDays == 0) detail.shipmentDate else "${detail.shipmentDate} ±${detail.shipmentErrorDays}天"
        findViewById<AppCompatTextView>(R.id.tv_date).text = date
        findViewById<AppCompatTextView>(R.id.tv_goods).text = detail.goodsName
        // The BigDecimal is built from the string form of goodsWeight, so the digits shown are
        // those of its toString.
        findViewById<AppCompatTextView>(R.id.tv_weight).text = BigDecimal(detail.goodsWeight.toString()).toString() + "吨"
        findViewById<AppCompatTextView>(R.id.tv_price).text = if (detail.isPriceDiscuss == 1) "面议" else detail.freightPrice + "元/吨"
        // When the price is not negotiable, total = weight × freightPrice rounded HALF_UP to 2
        // places, e.g. 12.5 × "36.333" = 454.1625 → "454.16"; a non-numeric freightPrice makes
        // BigDecimal throw NumberFormatException.
        findViewById<AppCompatTextView>(R.id.tv_money).text = if (detail.isPriceDiscuss == 1) "面议" else BigDecimal(detail.goodsWeight.toString()).multiply(BigDecimal(detail.freightPrice)).setScale(2, RoundingMode.HALF_UP).toString() + "元"
        findViewById<AppCompatTextView>(R.id.tv_remark).text = detail.remark
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_contract)){
            //联系客服
            getServiceTel()
        }
    }

    private fun getServiceTel(){
        isLoading(true)
        // Loading is cleared before the null check, so it ends whether or not a number arrived; on
        // null nothing is dialled.
        HttpUtils.getServiceTel(ServiceTelRequest("SHIP_OWNER_SERVICE_TEL")){serviceTel: ServiceTel? ->
            isLoading(false)
            if (serviceTel != null){
                NameUtil.callPhone(this, serviceTel.serviceTel ?: "")
            }
        }
    }
}
