/*
 * Settings screen that sets up every row once in onCreate, after the layout is set. It shows a
 * fixed version label, and the back icon closes the screen. Clear cache asks for confirmation and
 * then empties the external and internal cache directories. Change password and the two agreement
 * rows open other activities; toProtocolPage builds the title and page extras that
 * AgreementActivity receives. Exit asks for confirmation before calling AppManager.logout.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CleanUtils
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.account.AgreementActivity
import com.zalralio.easyshipmentship.account.ChangePassActivity
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.util.AppManager
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast

class SettingActivity : BaseActivity() {

    override var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or the lookups find nothing
        // and the first text or listener assignment fails.
        setContentView(R.layout.activity_setting)
        findViewById<AppCompatTextView>(R.id.tv_version).text = "V1.1.1"

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //清除缓存
        findViewById<ConstraintLayout>(R.id.cl_clear_cache).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("清除缓存后，图片等信息需要重新下载查看，确定清除？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.clear) { _, _ ->
                    isLoading(true)
                    // Because && short-circuits, the internal cache is cleaned only when the
                    // external clean returns true, and cleaned is true only if both succeed; on
                    // failure no message is shown.
                    val cleaned = CleanUtils.cleanExternalCache() && CleanUtils.cleanInternalCache()
                    isLoading(false)
                    if (cleaned) {
                        toast("清理成功")
                    }
                }.show()
        }

        //修改密码
        findViewById<ConstraintLayout>(R.id.cl_change_password).setOnClickListener {
            //修改密码
            ActivityUtils.startActivity(ChangePassActivity::class.java)
        }

        //服务协议
        findViewById<ConstraintLayout>(R.id.cl_user_agreement).setOnClickListener {
            // true picks the service agreement and false the privacy policy; see toProtocolPage.
            toProtocolPage(true)
        }

        //隐私政策
        findViewById<ConstraintLayout>(R.id.cl_user_privacy).setOnClickListener {
            toProtocolPage(false)
        }

        //退出
        findViewById<AppCompatButton>(R.id.btn_exit).setOnClickListener {
            // Logout runs only from the positive button; cancel just closes the dialog.
            AlertDialog.Builder(this)
                .setMessage("确定要退出吗?")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("退出") { _, _ ->
                    AppManager.logout()
                }.show()
        }
    }

    /**
     * Starts AgreementActivity with key_title and key_url extras. The title is a string resource
     * with the 《 and 》 marks removed, so a resource of 《X》 gives the title X.
     */
    private fun toProtocolPage(isUserService: Boolean) {
        if (isUserService) {
            ActivityUtils.startActivity(Bundle().apply {
                putString(
                    "key_title",
                    string(R.string.user_service).replace("《", "").replace("》", "")
                )
                putString("key_url", "http://test.app.example/htm/agreement.html")
            }, AgreementActivity::class.java)
        } else {
            ActivityUtils.startActivity(Bundle().apply {
                putString(
                    "key_title",
                    string(R.string.user_privacy).replace("《", "").replace("》", "")
                )
                putString("key_url", "http://test.app.example/htm/privacy.html")
            }, AgreementActivity::class.java)
        }
    }
}
