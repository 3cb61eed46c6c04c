/*
 * Shows the user's display name and avatar and lets them replace the avatar. Tapping the head row
 * requests camera and storage permissions, then opens a one-photo album picker. The chosen photo
 * goes to UCrop for a square JPEG crop written to the cache directory. The crop result returns
 * through onActivityResult. From there the file is uploaded, the returned URL is saved as headPic,
 * and only after that save succeeds is the avatar view reloaded.
 */
package com.zalralio.easyshipmentship.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.yalantis.ucrop.UCrop
import com.zalralio.base.app.widget.CircleImageView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.easyshipmentship.model.SubmitPersonInfoRequest
import com.zalralio.easyshipmentship.util.GlideEngine
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import java.io.File

class PersonInfoActivity : BaseActivity()  {
    companion object {
        const val KEY_DATA = "key_data"
    }

    private val data by lazy {
        // Requires the launching intent to carry a PersonInfo under KEY_DATA.
        intent.extras!!.getSerializable(KEY_DATA) as PersonInfo
    }

    override var isDark: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info)

        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) {
            finish()
        }
        // Falls back to name only when realName is null; an empty realName is still shown.
        findViewById<TextView>(R.id.tv_name).text = data.realName ?: data.name

        // Without a headPic the avatar keeps whatever the layout sets.
        if (!data.headPic.isNullOrEmpty()) {
            Glide.with(this).load(data.headPic).into(findViewById<CircleImageView>(R.id.iv_head))
        }

        RxBus.clicks(findViewById<LinearLayoutCompat>(R.id.layout_head)) {
            // RxPermissions emits a single true only when both permissions are granted; on denial
            // the picker is not opened.
            RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.zalralio.easyshipmentship.fileprovider")
                            .setCount(1)
                            .start(callback)
                    }
                }
        }
    }

    /**
     * Picker callback. It uses only the first photo, which matches setCount(1), and ignores an
     * empty or cancelled selection.
     */
    val callback: SelectCallback = object : SelectCallback() {
        override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
            if (!photos.isNullOrEmpty()) {
                // A fixed file name, so each crop overwrites the previous one in the cache
                // directory.
                val destUri =  Uri.fromFile(File(cacheDir, "superviseHead.jpg"))
                val options = UCrop.Options()
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
                options.setCompressionQuality(90)
                options.setHideBottomControls(false)
                options.setFreeStyleCropEnabled(false)

                UCrop.of(photos[0].uri, destUri)
                    .withAspectRatio(1f, 1f)//裁剪比例
                    .withOptions(options)
                    .start(this@PersonInfoActivity)
            }
        }

        override fun onCancel() {
        }
    }

    /**
     * Only the result code is checked. UCrop.getOutput gives null when the intent carries no crop
     * output, and in that case nothing is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val resultUri: Uri? = UCrop.getOutput(data)
            Log.i("resultUri", resultUri.toString())
            resultUri?.apply {
                uploadFile(this)
            }
        }
    }

    /**
     * Wraps the single URI in a list for the upload helper, whose callback receives the uploaded
     * URLs. An empty list means failure and shows a toast. Otherwise the first URL is submitted as
     * the new head picture. Loading is switched off here and on again inside submitHead.
     */
    private fun uploadFile(uri: Uri) {
        isLoading(true)
        val list = ArrayList<Uri>()
        list.add(uri)
        HttpUtils.uploadFileWithUri(this, list) {
            isLoading(false)
            if (it.isEmpty()) {
                toast("上传图片失败")
            } else {
                submitHead(it[0])
            }
        }
    }

    /**
     * Saves the uploaded URL as headPic. The avatar view is reloaded from the URL only when the
     * server reports success, so on failure the old picture stays.
     */
    private fun submitHead(url: String) {
        isLoading(true)
        val request = SubmitPersonInfoRequest()
        request.headPic = url
        HttpUtils.submitPersonInfo(request) {
            isLoading(false)
            if (it) {
                Glide.with(this).load(url).into(findViewById<CircleImageView>(R.id.iv_head))
            }
        }
    }


}
