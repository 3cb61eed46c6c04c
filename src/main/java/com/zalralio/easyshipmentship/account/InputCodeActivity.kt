/*
 * Verifies an SMS code for the phone number passed in the intent, in one of two flows picked by
 * the type extra: registration (1) or password change (anything else). The submit button is
 * enabled only while the code field is non-empty, and the keyboard's Go action triggers submit.
 * The get-code button gets RxBus.countDown on entry and re-requests a code on each click. A
 * verified code opens RegisterActivity or SetPassActivity with the phone, then closes this screen.
 */
package com.zalralio.easyshipmentship.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.RequestCheckCode
import com.zalralio.easyshipmentship.model.RequestSendSmsCode
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast

class InputCodeActivity : BaseActivity() {

    companion object {
        /**
         * Extra holding the phone number. The masking in onCreate needs it to have at least 7
         * characters.
         */
        const val KEY_ID = "key_id"
        const val TYPE = "type"
    }

    /**
     * 1 : 注册
     * 其他 : 修改密码
     * */
    private val type by lazy {
        // The `!!` throws if the activity was started with no extras. A missing TYPE reads as 0
        // and so selects the password-change flow.
        intent.extras!!.getInt(TYPE)
    }

    private val phone by lazy {
        intent.extras!!.getString(KEY_ID, "")
    }

    override var isDark = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_code)

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Masks characters 3 to 6, e.g. "13812345678" becomes "138****5678". A phone shorter than
        // 7 characters makes replaceRange throw, and the empty default does too.
        findViewById<AppCompatTextView>(R.id.tv_hint).text =
            "验证码已发送至 ${phone.replaceRange(3, 7, "****")}，30分钟内有效"



        val etVerifyCode = findViewById<TextInputEditText>(R.id.et_verify_code)

        etVerifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Any non-empty input enables submit. Length and digits are not checked here
                    // and are left to the server.
                    findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = it.length > 0
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // IME_ACTION_GO submits and is consumed only while submit is enabled. Otherwise default
        // editor handling runs.
        etVerifyCode.setOnEditorActionListener { _, actionId, _ ->
            val submit = findViewById<AppCompatButton>(R.id.btn_submit)
            (actionId == EditorInfo.IME_ACTION_GO && submit.isEnabled).also { if (it) submit.performClick() }
        }


        findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
            findViewById<TextInputEditText>(R.id.et_verify_code).apply {
                checkCode(text.toString())
            }
        }



        // Starts the countdown on entry without sending a request. Only clicks reach getCode.
        RxBus.countDown(findViewById<AppCompatButton>(R.id.btn_get_code))
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_get_code)) {
            // The running countdown is destroyed before a new one starts, so each click restarts
            // it rather than adding a second one.
            RxBus.destroyCountDown()
            RxBus.countDown(findViewById<AppCompatButton>(R.id.btn_get_code))
            getCode(phone)
        }
    }


    private fun getCode(phone: String) {
        isLoading(true)
        // The scene string comes from type the same way as in checkCode. Both mappings must stay
        // identical, or a code sent for one scene is checked against the other.
        HttpUtils.sendSmsCode(
            RequestSendSmsCode(
                phone,
                if (type == 1) {
                    "consignor_register"
                } else {
                    "consignor_modify_password"
                }
            )
        ) {
            isLoading(false)
            toast(if (it) "发送成功" else "验证码发送失败")
            // After each response, the callback registers the same click handler on the get-code
            // button again.
            RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_get_code)) {
                RxBus.destroyCountDown()
                RxBus.countDown(findViewById<AppCompatButton>(R.id.btn_get_code))
                getCode(phone)
            }
        }
    }


    private fun checkCode(code: String) {
        isLoading(true)

        HttpUtils.checkSmsCode(
            RequestCheckCode(
                phone, if (type == 1) {
                    "consignor_register"
                } else {
                    "consignor_modify_password"
                }, code
            )
        ) {

            isLoading(false)
            // On success both branches pass the phone on and call finish, so back does not return
            // to this screen.
            if (it) {
                toast("验证成功")
                if (type != 1) {
                    ActivityUtils.startActivity(
                        bundleOf(SetPassActivity.KEY_ID to phone),
                        SetPassActivity::class.java
                    )
                    finish()
                } else {
                    ActivityUtils.startActivity(
                                        bundleOf(RegisterActivity.KEY_ID to phone),
                                        RegisterActivity::class.java
                                    )
                                    finish()
                }
            } else {
                // On failure the screen stays open with the entered code kept, so the user can
                // retry.
                toast("验证码错误，请重新输入")
            }

        }
    }

}
