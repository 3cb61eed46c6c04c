/*
 * Lets a user set a new password for the phone number passed under KEY_ID. The button handler
 * checks the two entries locally, then resetPass sends the phone and a lowercase MD5 hex of the
 * password through HttpUtils. On success, the phone and the plain password go to LoginActivity in
 * a bundle and this screen closes. On failure, only a toast is shown. BaseActivity's loading
 * dialog is shown for the length of the request.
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
import com.zalralio.easyshipmentship.model.RequestRestPass
import com.zalralio.ychbase.app.toast
import java.util.Locale

class SetPassActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
    }

    /**
     * Read on first use, and throws if the intent carries no extras.
     */
    private val phone: String by lazy {
        intent.extras!!.getString(KEY_ID, "")
    }

    override var isDark = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pass)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<AppCompatButton>(R.id.btn_complete).setOnClickListener {
            val pass1 = findViewById<TextInputEditText>(R.id.et_new_password).text.toString()
            val pass2 = findViewById<TextInputEditText>(R.id.et_input_again).text.toString()
            // Length is checked before equality, so a short entry reports the length error even
            // when the two entries differ. Once both checks pass, pass2 equals pass1.
            if (pass1.length < 6) {
                toast("新密码至少6位")
                return@setOnClickListener
            }
            if (pass1 != pass2) {
                toast("两次密码不一致")
                return@setOnClickListener
            }
            resetPass(pass2)
        }

    }


    private fun resetPass(password: String) {
        isLoading(true)
        HttpUtils.resetPass(
            RequestRestPass(
                phone,
                EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.getDefault())
            )
        ) {
            // The dialog is hidden before branching, so it is cleared on both success and failure.
            isLoading(false)
            if (it) {
                toast("密码重置成功")
                val bundle = Bundle()
                bundle.putString("phone", phone)
                bundle.putString("pass", password)
                ActivityUtils.startActivity(bundle, LoginActivity::class.java)
                finish()
            } else {
                toast("密码重置失败")
            }
        }
    }

}
