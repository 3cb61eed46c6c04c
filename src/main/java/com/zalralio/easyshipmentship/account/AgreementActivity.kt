/*
 * Shows a titled web page chosen by the launching intent: key_title fills the header text, key_url
 * is loaded into the WebView, and the back arrow closes the screen.
 */
package com.zalralio.easyshipmentship.account

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity

class AgreementActivity : BaseActivity() {

    /**
     * Extras keys under which the caller passes the header text and the page address.
     */
    companion object {
        const val KEY_TITLE = "key_title"
        const val KEY_URL = "key_url"
    }

    override var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A missing title extra leaves the header empty instead of failing.
        findViewById<AppCompatTextView>(R.id.tv_title).text = intent.extras?.getString(KEY_TITLE, "")

        val webView = findViewById<WebView>(R.id.web_view)
        // Links open inside this page rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.extras?.getString(KEY_URL, "") ?: "")
    }
}
