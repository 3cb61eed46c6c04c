/*
 * Shows a company verification record passed in through the intent and lets the user change only
 * its bank account details. The record is read once from the extras. Name, credit code, legal
 * person, ID, region, address and the licence image are shown read-only. The three bank fields
 * stay locked until the edit link is tapped. That tap also reveals the submit button, which sends
 * the trimmed bank fields to the server and locks them again on success.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast

class PersonCompActivity: BaseActivity() {
    companion object {
        const val KEY_DATA = "key_data"
    }

    /**
     * Read lazily, on first use in onCreate, so the intent is already set; the record must be an
     * AuthInfo stored under KEY_DATA.
     */
    private val data by lazy {
        intent?.extras?.getSerializable(KEY_DATA) as AuthInfo
    }

    override var isDark: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_comp)

        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.et_name).text = data.name
        findViewById<AppCompatTextView>(R.id.et_code).text = data.unifiedCreditCode
        findViewById<AppCompatTextView>(R.id.et_person).text = data.legalPersonName
        findViewById<AppCompatTextView>(R.id.et_id).text = data.identityCard
        // Province, city and area are merged into one line by NameUtil before display.
        findViewById<AppCompatTextView>(R.id.et_city).text = NameUtil.formatAddress(data.province, data.city, data.area)
        findViewById<AppCompatTextView>(R.id.et_address).text = data.address

        // Bank fields start read-only; only the tv_edit handler unlocks them.
        findViewById<AppCompatEditText>(R.id.et_card_name).setEnabled(false)
        findViewById<AppCompatEditText>(R.id.et_card).setEnabled(false)
        findViewById<AppCompatEditText>(R.id.et_bank).setEnabled(false)

        // The Kotlin text property of an EditText is typed Editable, so strings are wrapped
        // through the factory; a null field shows as empty text.
        findViewById<AppCompatEditText>(R.id.et_card_name).text = Editable.Factory.getInstance().newEditable(data.accountName ?: "")
        findViewById<AppCompatEditText>(R.id.et_card).text = Editable.Factory.getInstance().newEditable(data.accountNumber ?: "")
        findViewById<AppCompatEditText>(R.id.et_bank).text = Editable.Factory.getInstance().newEditable(data.openingBank ?: "")

        Glide.with(this).load(data.businessLicense).into(findViewById<ImageView>(R.id.img1))

        // Edit mode: shows the submit button, unlocks the three bank fields and puts the cursor in
        // the account name.
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_edit)) {
            findViewById<AppCompatButton>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<AppCompatEditText>(R.id.et_card_name).setEnabled(true)
            findViewById<AppCompatEditText>(R.id.et_card).setEnabled(true)
            findViewById<AppCompatEditText>(R.id.et_bank).setEnabled(true)
            findViewById<AppCompatEditText>(R.id.et_card_name).requestFocus()
        }

        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_submit)) {
            submitCardInfo()
        }
    }

    /**
     * Builds a request holding only the bank fields plus a fixed authType of 3, and clears the
     * loading state whatever the result. On success it shows a toast, relocks the fields and hides
     * the button. On failure the fields stay editable so the user can resubmit.
     */
    private fun submitCardInfo() {
        isLoading(true)
        val request = SubmitAuthRequest()
        request.authType = 3
        // Values are trimmed; a blank field is sent as an empty string, since nothing here checks
        // for it.
        request.accountName = findViewById<AppCompatEditText>(R.id.et_card_name).text.toString().trim()
        request.accountNumber = findViewById<AppCompatEditText>(R.id.et_card).text.toString().trim()
        request.openingBank = findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
        HttpUtils.submitAuth(request) {
            isLoading(false)
            if (it) {
                toast("修改成功")
                findViewById<AppCompatEditText>(R.id.et_card_name).setEnabled(false)
                findViewById<AppCompatEditText>(R.id.et_card).setEnabled(false)
                findViewById<AppCompatEditText>(R.id.et_bank).setEnabled(false)
                findViewById<AppCompatButton>(R.id.btn_submit).visibility = View.GONE
            }
        }
    }

}
