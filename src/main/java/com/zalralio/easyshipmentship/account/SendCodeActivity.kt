/*
 * First step of both registration and password recovery. The user enters a phone number, and the
 * next button validates it. For registration it also asks the server whether the number is free.
 * It then requests an SMS code and opens InputCodeActivity with the phone and type. The type extra
 * picks the title, whether the account check runs, and the SMS scene.
 */
package com.zalralio.easyshipmentship.account

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.RequestSendSmsCode
import com.zalralio.easyshipmentship.model.RequestWithPhone
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast

class SendCodeActivity : BaseActivity() {

    /**
     * 1 : 注册
     * 2 : 忘记密码
     * */
    private val type by lazy {
        // getInt gives 0 for a missing key, so any value other than 1, including 0, takes the
        // forgot-password path everywhere below.
        intent.extras!!.getInt("type")
    }

    override var isDark = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_code)

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text = if (type == 1) "注册" else "忘记密码"

        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_next)) {
            val phone = findViewById<TextInputEditText>(R.id.et_phone).text.toString()
            // A number that fails isMobileSimple stops here, so no request is sent for it.
            if (!RegexUtils.isMobileSimple(phone)) {
                toast("请输入正确的手机号")
                return@clicks
            }
            if (type == 1) {
                checkAccount(phone)
            } else {
                sendCode(phone)
            }
        }
    }

    //注册前确认手机号未注册
    private fun checkAccount(phone: String) {
        isLoading(true)
        HttpUtils.checkAccount(RequestWithPhone(phone)) {
            isLoading(false)
            // status 1: the phone has no account yet and may register; any other status means it
            // is taken, and reason says why.
            if (it != null && it.status == 1) {
                // In the registration path a code is requested only after the server reports
                // status 1, so a taken number never gets one.
                sendCode(phone)
            } else if (it != null) {
                toast(if (it.reason.isNullOrEmpty()) "该手机号已注册" else it.reason)
            } else {
                toast("手机号校验失败")
            }
        }
    }

    private fun sendCode(phone: String) {
        isLoading(true)
        // The scene string is the one InputCodeActivity sends when it checks the code.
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
            if (it) {
                toast("发送成功")
                // This screen is not finished, so it stays on the back stack under
                // InputCodeActivity.
                ActivityUtils.startActivity(
                    bundleOf(InputCodeActivity.KEY_ID to phone, InputCodeActivity.TYPE to type),
                    InputCodeActivity::class.java
                )
            } else {
                toast("验证码发送失败")
            }
        }
    }
}
