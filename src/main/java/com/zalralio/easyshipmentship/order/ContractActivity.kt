/*
 * Shows an online contract in a WebView and, when the intent allows it, lets the user sign it. The
 * signing flow lives in the companion's initSign, which PhotoContractActivity also calls. Each
 * host layout must contain btn_sign, and each intent must carry key_id and key_sign.
 */
package com.zalralio.easyshipmentship.order

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.RequestSignContract
import com.zalralio.easyshipmentship.util.DialogFactory
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager

/**
 * 电子合同: loads key_url; when key_sign is true the contract can be signed here.
 */
class ContractActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
        const val KEY_URL = "key_url"
        const val KEY_SIGN = "key_sign"

        /**
         * Shows btn_sign when key_sign is true. Signing asks for the SMS code sent to the
         * signed-in phone, then signs the contract [url] of order [id] and closes the screen.
         */
        internal fun initSign(activity: BaseActivity, id: Long, url: String) {
            val btnSign = activity.findViewById<AppCompatButton>(R.id.btn_sign)
            // A missing key_sign reads as false and hides the button.
            btnSign.visibility = if (activity.intent.extras!!.getBoolean(KEY_SIGN)) View.VISIBLE else View.GONE
            RxBus.clicks(btnSign) {
                DialogFactory.inputSendMessage(CacheManager.phone, activity) {
                    activity.isLoading(true)
                    HttpUtils.signUpContract(RequestSignContract(id, url)) {
                        // Loading is cleared before the result is checked, so after a failure the
                        // screen stays open and the button can be tapped again.
                        activity.isLoading(false)
                        if (it) {
                            toast("签署成功")
                            // RESULT_OK tells a caller that started this screen for a result that
                            // signing succeeded.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        } else {
                            toast("签署失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * getLong gives 0 when key_id is missing; the url falls back to the empty string.
     */
    private val id: Long by lazy { intent.extras!!.getLong(KEY_ID) }
    private val url: String by lazy { intent.extras!!.getString(KEY_URL, "") ?: "" }

    override var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)

        // Called after setContentView, because initSign looks up btn_sign in the current layout.
        initSign(this, id, url)
    }
}
