/*
 * Decides at launch whether to upgrade the app or go on to sign-in. The update check's callback
 * either offers a new APK or calls jumpToMain, which logs in with cached credentials and opens
 * MainActivity or LoginActivity. On Android O and later, download waits until the user may install
 * unknown apps; if that permission is missing, the settings screen is opened and onActivityResult
 * resumes the flow using the stored update response. download shows the release notes and, on
 * confirm, saves the APK to app-specific storage with a progress dialog. The file is installed
 * only if its package name and signatures match this app.
 */
package com.zalralio.easyshipmentship.main

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.account.LoginActivity
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.adapter.UpdateHintAdapter
import com.zalralio.easyshipmentship.model.UpdateResponse
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.manager.CacheManager

import java.io.File
import java.util.UUID

class SplashActivity : BaseActivity() {

    override var isDark = true
    /**
     * Assigned before the permission settings screen is opened, so onActivityResult finds it set
     * when that screen returns.
     */
    lateinit var update: UpdateResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The loading indicator stays up until the update check calls back.
        isLoading(true)
        HttpUtils.checkUpdate {
            isLoading(false)
            // With no update response, the user is sent on as when no update is offered.
            if (it == null) {
                jumpToMain()
                return@checkUpdate
            }
            // Only isUpdate == 1 offers an update; any other value goes straight to the login
            // path.
            if (it.isUpdate == 1) {
                update = it
                // canRequestPackageInstalls exists only from API 26, so older devices go straight
                // to download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (packageManager.canRequestPackageInstalls()) {
                        download(it)
                    } else {
                        // 跳转至“安装未知应用”权限界面，引导用户开启权限
                        AlertDialog.Builder(this)
                            .setTitle(R.string.tips)
                            .setCancelable(false)
                            .setMessage(R.string.package_install_permission)
                            .setPositiveButton(R.string.confirm) { _, _ ->
                                val uri = Uri.parse("package:$packageName")
                                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                                // The request code 1638 is what onActivityResult checks to resume
                                // the download.
                                startActivityForResult(intent, 1638)
                            }
                            .create()
                            .show()
                    }
                } else {
                    download(it)
                }
            } else {
                jumpToMain()
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The download resumes only when this request returns RESULT_OK; any other result is
        // treated as the permission being refused.
        if (resultCode == Activity.RESULT_OK && requestCode == 1638) {
            download(update)
        } else {
            // A forced update offers no way forward without the permission, so its dialog's only
            // button closes the activity.
            if (update.isForceUpdate == 1) {
                AlertDialog.Builder(this).apply {
                    setTitle(R.string.tips)
                    setCancelable(false)
                    setMessage(R.string.package_install_permission)
                    setPositiveButton(R.string.confirm) { _, _ ->
                        finish()
                    }
                }.create().show()

            } else {
                jumpToMain()
            }
        }
    }


    private fun jumpToMain() {
        val phone = CacheManager.phone
        val password = CacheManager.password
        // Login is skipped only when both values are empty; if either is cached, both are sent to
        // the server.
        if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(password)) {
            ActivityUtils.startActivity(LoginActivity::class.java)
            finish()
        } else {
            isLoading(true)
            // Every branch calls finish, so the splash screen never stays on the back stack behind
            // the next screen.
            HttpUtils.login(phone, password) {
                isLoading(false)
                if (it) {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    finish()
                } else {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                    finish()
                }
            }
        }
    }

    private fun download(update: UpdateResponse) {
        // Inflated without a parent because the view becomes the dialog's content.
        LayoutInflater.from(this).inflate(R.layout.layout_update_hint, null, false).apply view@{
            findViewById<RecyclerView>(R.id.rv_item).apply {
                layoutManager = LinearLayoutManager(this@SplashActivity)
                setHasFixedSize(true)
                adapter = UpdateHintAdapter(this@SplashActivity, update.contentList)
            }
            val builder = AlertDialog.Builder(this@SplashActivity).apply {
                setTitle("更新提示")
                setView(this@view)
                setCancelable(false)
                setPositiveButton(R.string.confirm) { _, _ ->
                    val fileName = "${System.currentTimeMillis()}${UUID.randomUUID()}.apk"
                    // App-specific external storage, which needs no storage permission and is
                    // removed with the app.
                    val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                    val progressDialog = ProgressDialog(this@SplashActivity).apply {
                        setProgressNumberFormat("%1d KB/%2d KB")
                        setMessage(R.string.downloading_please_wait.string())
                        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                        setCancelable(false)
                    }
                    // The progress dialog is created here but shown only once the library reports
                    // that the download has started.
                    DownloadImpl.with(applicationContext)
                        .target(file)
                        .setUniquePath(false)
                        .setForceDownload(true)
                        .url(update.url)
                        .enqueue(object : DownloadListenerAdapter() {
                            override fun onStart(
                                url: String,
                                userAgent: String,
                                contentDisposition: String?,
                                mimetype: String,
                                contentLength: Long,
                                extra: Extra
                            ) {
                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                                progressDialog.show()
                            }

                            override fun onProgress(url: String, downloaded: Long, length: Long, usedTime: Long) {
                                super.onProgress(url, downloaded, length, usedTime)
                                Log.i("onProgress", " progress:$downloaded url:$url")
                                // Byte counts are shown in KB: a 5,242,880-byte file with
                                // 1,048,576 bytes received gives max 5120 and progress 1024.
                                progressDialog.max = (length / 1024).toInt()
                                progressDialog.progress = (downloaded / 1024).toInt()
                            }

                            override fun onResult(throwable: Throwable?, path: Uri, url: String, extra: Extra?): Boolean {
                                Log.i("onResult", " path:$path url:$url length:${File(path.path!!).length()}")
                                progressDialog.dismiss()
                                // A failed download or a mismatched APK just closes the dialog,
                                // with no install and no further navigation.
                                if (throwable == null && isSignedLikeThisApp(file)) {
                                    install(file)
                                }
                                return super.onResult(throwable, path, url, extra)
                            }
                        })
                }
            }
            // Only optional updates get a cancel button, which continues to the login path; forced
            // updates can only be confirmed.
            if (update.isForceUpdate != 1) {
                builder.setNegativeButton(R.string.cancel) { _, _ ->
                    jumpToMain()
                }
            }
            builder.show()
        }
    }

    /**
     * GET_SIGNATURES is deprecated, so the warning is suppressed.
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeThisApp(file: File): Boolean {
        val flags = PackageManager.GET_SIGNATURES
        // getPackageArchiveInfo returns null when the file cannot be parsed as an APK, which
        // counts as a failed check.
        val archive = packageManager.getPackageArchiveInfo(file.path, flags) ?: return false
        if (archive.packageName != packageName) return false
        val archived = archive.signatures ?: return false
        val installed = packageManager.getPackageInfo(packageName, flags).signatures ?: return false
        // Comparing as sets ignores order and duplicates, and an APK with no signatures is
        // rejected even though two empty sets would be equal.
        return archived.isNotEmpty() && archived.toSet() == installed.toSet()
    }

    fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start even though the download callback calls this method
        // from outside the activity's own flow.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the installer temporary access to the content Uri, which it cannot otherwise
            // read.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            uri = FileProvider.getUriForFile(this, "com.zalralio.easyshipmentship.fileprovider", file)
        } else {
            uri = Uri.fromFile(file)
        }
        // The APK MIME type makes the system package installer handle the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }


}
