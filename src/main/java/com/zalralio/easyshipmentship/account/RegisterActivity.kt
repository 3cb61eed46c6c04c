/*
 * Final step of registration. The phone arrives in key_id, the user types a password twice, and
 * register sends the phone with the lowercase MD5 of the password. On a non-null reply it opens
 * LoginActivity with the phone and the plain password and closes itself.
 */
package com.zalralio.easyshipmentship.account

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.RequestRegister
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import java.util.Locale

class RegisterActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
    }

    /**
     * Read once, on first use; the intent must carry extras, and a missing key_id gives an empty
     * phone.
     */
    private val phone: String by lazy {
        intent.extras!!.getString(KEY_ID, "")
    }

    override var isDark = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Only emptiness and a match are checked here, with no minimum length; a mismatch such as
        // "abc" against "abd" shows a toast and stops before any request.
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_register)) {
            val pass1 = findViewById<TextInputEditText>(R.id.et_password).text.toString()
            val pass2 = findViewById<TextInputEditText>(R.id.et_input_again).text.toString()
            if (pass1.isEmpty()) {
                toast("请输入密码")
                return@clicks
            }
            if (pass1 != pass2) {
                toast("两次密码不一致")
                return@clicks
            }
            register(pass1)
        }
    }

    private fun register(password: String) {
        isLoading(true)
        HttpUtils.register(
            RequestRegister(
                phone,
                EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.getDefault())
            )
        ) {
            // Loading is cleared before the reply is examined, so it ends on success and on
            // failure alike.
            isLoading(false)
            if (it != null) {
                toast("注册成功")
                // LoginActivity.onNewIntent fills in phone and pass and signs in.
                val bundle = Bundle()
                bundle.putString("phone", phone)
                bundle.putString("pass", password)
                ActivityUtils.startActivity(bundle, LoginActivity::class.java)
                finish()
            } else {
                toast("注册失败")
            }
        }
    }
}
