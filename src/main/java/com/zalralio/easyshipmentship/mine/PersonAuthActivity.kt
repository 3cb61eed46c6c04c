/*
 * Shows a saved personal verification record and lets the user edit only its bank-card part.
 * onCreate reads an AuthInfo from the intent, fills the read-only name and ID fields, loads four
 * images with Glide, and locks the bank fields. Pressing tv_edit unlocks those fields, shows the
 * submit button and makes img4 run a chain: request permissions, open the album, upload the photo,
 * then store the result in path4. submitCardInfo sends the bank fields with path4 and locks the
 * form again on success, so path4 is the state that links the photo steps to the submit step.
 */
package com.zalralio.easyshipmentship.mine

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.util.GlideEngine
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast

//个人认证
class PersonAuthActivity : BaseActivity() {
    override var isDark = false
    companion object {
        const val KEY_DATA = "key_data"
    }
    /**
     * Whoever starts this screen must put an AuthInfo under KEY_DATA. Because the cast is
     * non-null, a missing extra throws the first time the value is read, which happens in
     * onCreate.
     */
    private val authInfo: AuthInfo by lazy {
        intent?.extras?.getSerializable(KEY_DATA) as AuthInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_auth)
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) { finish() }
        findViewById<AppCompatTextView>(R.id.et_name).text = authInfo.name
        findViewById<AppCompatTextView>(R.id.et_id).text = authInfo.identityCard
        // The bank fields start locked, and only the tv_edit handler below unlocks them.
        findViewById<AppCompatEditText>(R.id.et_card_name).isEnabled = false
        findViewById<AppCompatEditText>(R.id.et_card).isEnabled = false
        findViewById<AppCompatEditText>(R.id.et_bank).isEnabled = false
        // Null bank values turn into empty text, so the fields never show "null".
        findViewById<AppCompatEditText>(R.id.et_card_name).text = Editable.Factory.getInstance().newEditable(authInfo.accountName ?: "")
        findViewById<AppCompatEditText>(R.id.et_card).text = Editable.Factory.getInstance().newEditable(authInfo.accountNumber ?: "")
        findViewById<AppCompatEditText>(R.id.et_bank).text = Editable.Factory.getInstance().newEditable(authInfo.openingBank ?: "")
        // path4 starts as the current picture, so a submit without a new photo sends the existing
        // bankCardPic again.
        path4 = authInfo.bankCardPic
        Glide.with(this).load(authInfo.idCardFront).into(findViewById<ImageView>(R.id.img1))
        Glide.with(this).load(authInfo.idCardBack).into(findViewById<ImageView>(R.id.img2))
        Glide.with(this).load(authInfo.idCardHolding).into(findViewById<ImageView>(R.id.img3))
        Glide.with(this).load(authInfo.bankCardPic).into(findViewById<ImageView>(R.id.img4))
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_edit)) {
            findViewById<AppCompatButton>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<AppCompatEditText>(R.id.et_card_name).isEnabled = true
            findViewById<AppCompatEditText>(R.id.et_card).isEnabled = true
            findViewById<AppCompatEditText>(R.id.et_bank).isEnabled = true
            findViewById<AppCompatEditText>(R.id.et_card_name).requestFocus()
            // img4 gets its picker listener only in edit mode, so the picture cannot be replaced
            // before tv_edit is pressed.
            findViewById<ImageView>(R.id.img4).setOnClickListener {
                pickerPhoto(object : SelectCallback(){
                    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                        // Only the first photo is used, and pickerPhoto already limits the album
                        // to one photo with setCount(1).
                        if (photos.isNullOrEmpty()) return
                        uploadFile(photos[0].uri){
                            // The string returned by the upload replaces path4, and that string is
                            // what submitCardInfo sends.
                            path4 = it
                            Glide.with(this@PersonAuthActivity).load(path4).into(findViewById<ImageView>(R.id.img4))
                        }
                    }
                    override fun onCancel() {

                    }

                })

            }
        }
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_submit)) {
            submitCardInfo()
        }
    }

    /**
     * path4 is written in onCreate and by the upload callback, and read by submitCardInfo.
     */
    private var path4: String? = null
    private fun submitCardInfo() {
        // The loading state stays on until the submitAuth callback runs, whatever the result.
        isLoading(true)
        HttpUtils.submitAuth(SubmitAuthRequest().apply {
            authType = 1
            // The values are trimmed before sending, so input that is only spaces goes out as an
            // empty string.
            accountName = findViewById<AppCompatEditText>(R.id.et_card_name).text.toString().trim()
            accountNumber = findViewById<AppCompatEditText>(R.id.et_card).text.toString().trim()
            openingBank = findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
            bankCardPic = path4
        }){
            isLoading(false)
            // On failure nothing changes: the fields stay enabled and the button stays visible, so
            // the user can submit again.
            if (it){
                "修改成功".toast()
                findViewById<AppCompatEditText>(R.id.et_card_name).isEnabled = false
                findViewById<AppCompatEditText>(R.id.et_card).isEnabled = false
                findViewById<AppCompatEditText>(R.id.et_bank).isEnabled = false
                findViewById<AppCompatButton>(R.id.btn_submit).visibility = View.GONE
                // An empty listener replaces the picker listener, so tapping img4 does nothing
                // until edit mode is entered again.
                findViewById<ImageView>(R.id.img4).setOnClickListener {

                }
            }
        }

    }

    internal fun pickerPhoto(callback: SelectCallback) {
        // The album opens only when the permission request emits true. On false nothing happens
        // and the callback is never called.
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            if (it) {
                EasyPhotos.createAlbum(
                    this, true, false,
                    GlideEngine.getInstance()
                ).setFileProviderAuthority("com.zalralio.easyshipmentship.fileprovider")
                    .setCount(1)
                    .start(callback)
            }
        }
    }

    /**
     * The single uri is wrapped in a list for the upload call. onNext runs only when the upload
     * returns at least one result; an empty result just clears the loading state.
     */
    internal fun uploadFile(uri: Uri, onNext: (String) -> Unit) {
        isLoading(true)
        HttpUtils.uploadFileWithUri(this, arrayListOf(uri)) {
            isLoading(false)
            if (it.isNotEmpty()) onNext(it[0])
        }
    }

}
