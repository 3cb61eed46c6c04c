/*
 * Shows a company's stored verification details, passed in as an AuthInfo extra, and lets the user
 * change only the bank account fields. onCreate fills every view from that object once. Tapping
 * edit unlocks the three account inputs and reveals the submit button. Submitting sends just those
 * three values through HttpUtils.submitAuth, and a successful reply locks the inputs and hides the
 * button again.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle
import android.text.Editable
import android.view.View

import com.bumptech.glide.Glide
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_comp_auth.*

/**
 * description: 企业认证资料
 */
class CompAuthActivity : BaseActivity() {
    override var isDark: Boolean = false
    companion object{
        /**
         * The caller must put a Serializable AuthInfo under this key before starting the screen.
         */
        const val KEY_DATA = "key_data"
    }
    // Read on first use; if the extra is missing or null, the non-null cast throws, so the screen
    // cannot open without it.
    private val data by lazy { intent?.extras?.getSerializable(KEY_DATA) as AuthInfo }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comp_auth)
        RxBus.clicks(iv_back){finish()}
        data.let {
            et_name.text = it.name
            et_code.text = it.unifiedCreditCode
            et_person.text = it.legalPersonName
            et_id.text = it.identityCard
            et_city.text = NameUtil.formatAddress(it.province, it.city, it.area)
            et_address.text = it.address
            // Account number and bank start locked and are unlocked only by the edit action below.
            et_card.isEnabled = false
            et_bank.isEnabled = false
            // Missing account values are shown as empty text.
            et_card_name.text = Editable.Factory.getInstance().newEditable(it.accountName?:"")
            et_card.setText(Editable.Factory.getInstance().newEditable(it.accountNumber?:""))
            et_bank.setText(Editable.Factory.getInstance().newEditable(it.openingBank?:""))
            Glide.with(this@CompAuthActivity).load(it.businessLicense).into(img1)
            RxBus.clicks(tv_edit){
                btn_submit.visibility = View.VISIBLE
                et_card_name.isEnabled = true
                et_card.isEnabled = true
                et_bank.isEnabled = true
                et_card_name.requestFocus()
            }
            RxBus.clicks(btn_submit){submitCardInfo()}
        }
    }

    private fun submitCardInfo() {
        isLoading(true)
        val request = SubmitAuthRequest()
        request.authType = 2
        // Text is trimmed so stray spaces around the name, number or bank name are not sent.
        request.accountName = et_card_name.text.toString().trim()
        request.accountNumber = et_card.text.toString().trim()
        request.openingBank = et_bank.text.toString().trim()
        // The callback receives a success flag. Loading is cleared either way, but on failure the
        // inputs stay editable and the button stays visible so the user can retry.
        HttpUtils.submitAuth(request){
            isLoading(false)
            if (it){
                toast("修改成功")
                et_card_name.isEnabled = false
                et_card.isEnabled = false
                et_bank.isEnabled = false
                btn_submit.visibility = View.GONE
            }
        }
    }
}
