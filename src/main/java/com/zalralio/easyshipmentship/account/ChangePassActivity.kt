/*
 * Lets a signed-in user change their password. The complete button checks the three fields, then
 * changePass sends the old and new passwords as MD5 hashes. On success it updates the stored
 * password and closes the screen.
 */
package com.zalralio.easyshipmentship.account

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.EncryptUtils
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.ChangePassRequest
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager
import java.util.Locale

class ChangePassActivity : BaseActivity() {

    override var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pass)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The checks run in order, and the first one that fails shows a toast and stops; e.g. old
        // "abc" with new "12345" passes the first check but fails the second, because 5 < 6.
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_complete)) {
            val old = findViewById<TextInputEditText>(R.id.et_old_password).text.toString()
            val pass1 = findViewById<TextInputEditText>(R.id.et_new_password).text.toString()
            val pass2 = findViewById<TextInputEditText>(R.id.et_input_again).text.toString()
            if (old.isEmpty()) {
                toast("请输入原密码")
                return@clicks
            }
            if (pass1.length < 6) {
                toast("新密码至少6位")
                return@clicks
            }
            if (pass1 != pass2) {
                toast("两次密码不一致")
                return@clicks
            }
            changePass(old, pass1)
        }
    }

    private fun changePass(old: String, password: String) {
        // Loading is switched on before the request and switched off as the first step of the
        // reply, whatever the outcome.
        isLoading(true)
        HttpUtils.changePass(ChangePassRequest(md5(old), md5(password))) {
            isLoading(false)
            if (it) {
                // Automatic sign-in uses the stored password, so it follows the change.
                if (CacheManager.password.isNotEmpty()) {
                    // The plain new password is stored here, not its hash.
                    CacheManager.password = password
                }
                toast("密码修改成功")
                finish()
            } else {
                toast("密码修改失败")
            }
        }
    }

    /**
     * Hashes with EncryptUtils and lowercases the hex digest, so the old and new passwords reach
     * the server in the same lowercase form.
     */
    private fun md5(password: String): String =
        EncryptUtils.encryptMD5ToString(password).toLowerCase(Locale.getDefault())
}
