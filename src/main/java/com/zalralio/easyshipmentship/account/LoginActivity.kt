/*
 * Runs the login screen. The login button is enabled only while the agreement box is ticked; a tap
 * checks that phone and password are non-empty, calls HttpUtils.login, and on success opens
 * MainActivity and closes this screen. Register and forgot-password both open SendCodeActivity and
 * differ only in the int "type" extra. Until AppManager.isAgreeProtocol is set, onCreate shows a
 * non-cancelable agreement dialog; disagreeing opens a second dialog that either closes this
 * activity or brings the agreement dialog back. onNewIntent fills the form from "phone" and "pass"
 * extras and triggers login.
 */
package com.zalralio.easyshipmentship.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.rengwuxian.materialedittext.MaterialEditText
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast

class LoginActivity : BaseActivity() {

    override var isDark: Boolean = true
    /**
     * Built lazily once and kept so the agree, disagree and "think" handlers all act on the same
     * dialog instance.
     */
    private var agreementDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        //service
        RxBus.clicks(findViewById(R.id.tv_service)) {
            toProtocolPage(true)
        }

        //privacy
        RxBus.clicks(findViewById(R.id.tv_privacy)) {
            toProtocolPage(false)
        }

        //同意协议才能登录
        findViewById<CheckBox>(R.id.cb_agree)
                .setOnCheckedChangeListener { _, isChecked ->
                    findViewById<AppCompatButton>(R.id.btn_login).isEnabled = isChecked
                }

        //登录
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_login)) {
            val phone = findViewById<MaterialEditText>(R.id.et_username).text.toString()
            val pass = findViewById<MaterialEditText>(R.id.et_password).text.toString()

            // Only emptiness is checked here, so a blank field shows the toast and makes no
            // network call.
            if (phone.isNotEmpty() && pass.isNotEmpty()) {
                //验证手机密码
                isLoading(true)
                HttpUtils.login(phone, pass) {
                    isLoading(false)
                    if (it) {
                        ActivityUtils.startActivity(MainActivity::class.java)
                        // Finishing here means pressing back from MainActivity does not return to
                        // the login form.
                        finish()
                    }
                }
            } else {
                toast(R.string.phone_or_password_error)
            }

        }
        //注册
        RxBus.clicks(findViewById<LinearLayoutCompat>(R.id.ll_register)) {
            val bundle = Bundle()
            // The only difference from the forgot-password path below is type 1 versus 2.
            bundle.putInt("type", 1)
            ActivityUtils.startActivity(bundle, SendCodeActivity::class.java)
        }

        //忘记密码
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_forget)) {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            ActivityUtils.startActivity(bundle, SendCodeActivity::class.java)
        }

        //协议弹框
        if (!AppManager.isAgreeProtocol) {
            if (agreementDialog == null) {
                agreementDialog = showAgreementDialog()
            }
            agreementDialog?.show()
        }
    }

    /**
     * Both branches open AgreementActivity with a title and a fixed page URL under "key_title" and
     * "key_url". The title has its 《 》 brackets stripped, so "《X》" is passed as "X".
     */
    private fun toProtocolPage(isUserService:Boolean){
        if (isUserService){
            val bundle = Bundle()
            bundle.putString(
                "key_title",
                string(R.string.user_service).replace("《","").replace("》","")
            )
            bundle.putString(
                "key_url",
                "http://app-host.example/htm/agreement.html"
            )
            ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
        }else {
            val bundle = Bundle()
            bundle.putString(
                "key_title",
                string(R.string.user_privacy).replace("《","").replace("》","")
            )
            bundle.putString(
                "key_url",
                "http://app-host.example/htm/privacy.html"
            )
            ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
        }
    }

    private fun showAgreementDialog(): AlertDialog {
        val layout = LayoutInflater.from(this)
                .inflate(R.layout.layout_agreement, null, false)
        val tvService = layout.findViewById<AppCompatTextView>(R.id.tv_service)
        val tvPrivacy = layout.findViewById<AppCompatTextView>(R.id.tv_privacy)
        val btnDisagree = layout.findViewById<AppCompatButton>(R.id.btn_disagree)
        val btnAgree = layout.findViewById<AppCompatButton>(R.id.btn_agree)

        //service
        tvService.setOnClickListener {
            toProtocolPage(true)
        }
        //privacy
        tvPrivacy.setOnClickListener {
            toProtocolPage(false)
        }

        //agree
        btnAgree.setOnClickListener {
            // Once set, later runs of onCreate skip the dialog.
            AppManager.isAgreeProtocol = true
            agreementDialog?.dismiss()
        }

        btnDisagree.setOnClickListener {
            agreementDialog?.dismiss()

            KeyboardUtils.hideSoftInput(this)
            // Declared before it is built so the two button lambdas can capture it and dismiss it.
            // A fresh dialog is built on every disagree tap.
            var disagreeDialog: AlertDialog? = null
            val builder = AlertDialog.Builder(this)
            val view = LayoutInflater.from(this).inflate(R.layout.layout_disagree, null, false)
            val cancel = view.findViewById<AppCompatButton>(R.id.btn_close)
            val think = view.findViewById<AppCompatButton>(R.id.btn_think)

            cancel.setOnClickListener {
                disagreeDialog?.dismiss()
                ActivityUtils.finishActivity(LoginActivity::class.java)
            }
            think.setOnClickListener {
                disagreeDialog?.dismiss()
                // Shows the same agreement dialog again; its listeners are still attached, so
                // agree and disagree work as before.
                agreementDialog?.show()
            }

            builder.setView(view)
            disagreeDialog = builder.create()
            disagreeDialog.show()
        }

        // With cancelable off, back or an outside tap cannot close the dialog, so the user has to
        // answer through agree or disagree.
        return AlertDialog.Builder(this)
                .setView(layout)
                .setCancelable(false)
                .create()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                //check
                findViewById<CheckBox>(R.id.cb_agree).isChecked = true
                findViewById<MaterialEditText>(R.id.et_username)
                        .text = Editable.Factory.getInstance()
                        .newEditable(extras.getString("phone", ""))

                findViewById<MaterialEditText>(R.id.et_password)
                        .text = Editable.Factory.getInstance()
                        .newEditable(extras.getString("pass", ""))
                // Runs the same login handler a user tap would, using the values just filled in.
                findViewById<AppCompatButton>(R.id.btn_login)
                        .performClick()
            }
        }
    }
}
