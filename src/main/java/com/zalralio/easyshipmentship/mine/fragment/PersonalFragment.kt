/*
 * Collects a personal verification form (name, ID number, bank account fields and four photos) and
 * submits it as a SubmitAuthRequest with authType 1. When newInstance gets an earlier AuthInfo,
 * the form is prefilled with its values, the failure reason and a resubmit label, and its stored
 * image paths are reused. Tapping an image runs pickerPhoto, then uploadFile, then stores the
 * returned string in the matching pathN field and shows it. The submit button runs submitAuth,
 * whose checks gate requestAuth; on success AuthingActivity opens and the host activity finishes.
 */
package com.zalralio.easyshipmentship.mine.fragment

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseFragment
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.AuthingActivity
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.util.GlideEngine
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast

/**
 * @Package：      com.zalralio.easyshipmentship.mine.fragment
 * @ClassName:     PersonalFragment
 * @Description:   个人认证
 */
class PersonalFragment : BaseFragment() {
    /**
     * A null data leaves arguments unset, so onCreate finds nothing and the form opens empty.
     */
    companion object {
        @JvmStatic
        fun newInstance(data: AuthInfo?) =
            PersonalFragment().apply {
                data?.let {
                    arguments = Bundle().apply {
                        putSerializable("data", it)
                    }
                }
            }
    }

    /**
     * Set only in onCreate; a non-null value switches onActivityCreated into prefilled
     * resubmission mode.
     */
    private var data: AuthInfo? = null
    /**
     * path1 to path4 hold either strings returned by uploads or paths copied from data. submitAuth
     * requires path1 to path3, while path4 is passed to the request without a check.
     */
    var path1: String? = null
    var path2: String? = null
    var path3: String? = null
    var path4: String? = null//银行卡正面照

    /**
     * One request object lives as long as the fragment; requestAuth overwrites every field it
     * sends before each submit, so a retry after a failed submit carries the current form values.
     */
    private val request = SubmitAuthRequest().also {
        it.authType = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "data" key must match the one written by newInstance.
        arguments?.let {
            data = it.getSerializable("data") as AuthInfo?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    /**
     * Runs after onCreateView has returned the inflated layout, so requireView() has a view to
     * search for every lookup below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        data?.let {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_reason).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.reason).text =
                "审核失败：${it.auditFailedReason}"
            requireView().findViewById<AppCompatButton>(R.id.btn_submit).text = "重新提交"
            requireView().findViewById<AppCompatEditText>(R.id.et_name)
                .setText(Editable.Factory.getInstance().newEditable(it.name))
            requireView().findViewById<AppCompatEditText>(R.id.et_id)
                .setText(Editable.Factory.getInstance().newEditable(it.identityCard))
            requireView().findViewById<AppCompatEditText>(R.id.et_card_name)
                .setText(Editable.Factory.getInstance().newEditable(it.accountName))
            requireView().findViewById<AppCompatEditText>(R.id.et_card)
                .setText(Editable.Factory.getInstance().newEditable(it.accountNumber))
            requireView().findViewById<AppCompatEditText>(R.id.et_bank)
                .setText(Editable.Factory.getInstance().newEditable(it.openingBank))
            // Copying the stored paths lets a resubmission pass submitAuth's photo checks without
            // uploading any photo again.
            path1 = it.idCardFront
            path2 = it.idCardBack
            path3 = it.idCardHolding
            path4 = it.bankCardPic
            Glide.with(requireActivity())
                .load(it.idCardFront)
                .into(requireView().findViewById(R.id.img1))
            Glide.with(requireActivity())
                .load(it.idCardBack)
                .into(requireView().findViewById(R.id.img2))
            Glide.with(requireActivity())
                .load(it.idCardHolding)
                .into(requireView().findViewById(R.id.img3))
            // The bank card image is loaded only when the layout contains img4.
            if (requireView().findViewById<ImageView>(R.id.img4) != null) {
                Glide.with(requireActivity())
                    .load(it.bankCardPic)
                    .into(requireView().findViewById(R.id.img4))
            }
        }
        //上传身份证正面照
        RxBus.clicks(requireView().findViewById<ImageView>(R.id.img1)) {
            // The four image handlers share these steps: pick one photo, upload it, then store the
            // result in that image's own path field and show it. Only photos[0] is used, matching
            // setCount(1) in pickerPhoto.
            pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (!photos.isNullOrEmpty()) {
                        val uri = photos[0].uri
                        // The path changes only inside the upload callback, so until the upload
                        // returns a result the previous path, and the previous image, stay in
                        // place.
                        uploadFile(uri) {
                            path1 = it
                            Glide.with(requireActivity())
                                .load(path1)
                                .into(requireView().findViewById(R.id.img1))
                        }
                    }
                }

                override fun onCancel() {
                }

            })
        }
        //上传身份证反面照
        RxBus.clicks(requireView().findViewById<ImageView>(R.id.img2)) {
            pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (!photos.isNullOrEmpty()) {
                        val uri = photos[0].uri
                        uploadFile(uri) {
                            path2 = it
                            Glide.with(requireActivity())
                                .load(path2)
                                .into(requireView().findViewById(R.id.img2))
                        }
                    }
                }

                override fun onCancel() {
                }

            })
        }
        //上传手持身份证照片
        RxBus.clicks(requireView().findViewById<ImageView>(R.id.img3)) {
            pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (!photos.isNullOrEmpty()) {
                        val uri = photos[0].uri
                        uploadFile(uri) {
                            path3 = it
                            Glide.with(requireActivity())
                                .load(path3)
                                .into(requireView().findViewById(R.id.img3))
                        }
                    }
                }

                override fun onCancel() {
                }
            })
        }
        //上传银行卡正面照
        RxBus.clicks(requireView().findViewById<ImageView>(R.id.img4)) {
            pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (!photos.isNullOrEmpty()) {
                        val uri = photos[0].uri
                        uploadFile(uri) {
                            path4 = it
                            Glide.with(requireActivity())
                                .load(path4)
                                .into(requireView().findViewById(R.id.img4))
                        }
                    }
                }

                override fun onCancel() {
                }

            })
        }
        //提交认证
        RxBus.clicks(requireView().findViewById<AppCompatButton>(R.id.btn_submit)) {
            submitAuth()
        }
    }

    //提交认证
    private fun submitAuth() {
        // A blank field stops submission. The text is checked trimmed, as requestAuth sends it.
        val nameLength = requireView().findViewById<AppCompatEditText>(R.id.et_name).text.toString().trim().length
        // Name and ID number are the only text fields checked; the three bank fields may be sent
        // empty.
        if (nameLength == 0) {
            toast("请填写真实姓名")
            // Focus moves to the blank field so the user can type into it right after the toast.
            requireView().findViewById<AppCompatEditText>(R.id.et_name).requestFocus()
            return
        }
        val idLength = requireView().findViewById<AppCompatEditText>(R.id.et_id).text.toString().trim().length
        if (idLength == 0) {
            toast("请填写身份证号")
            requireView().findViewById<AppCompatEditText>(R.id.et_id).requestFocus()
            return
        }
        // Only null counts as missing, so a path copied from data on resubmission satisfies this
        // check.
        if (path1 == null) {
            toast("请上传身份证正面照")
            return
        }
        if (path2 == null) {
            toast("请上传身份证背面照")
            return
        }
        if (path3 == null) {
            toast("请上传本人手持身份证照片")
            return
        }
        // Reached only when name, ID number and the three ID photos are all present.
        requestAuth()
    }

    /**
     * Wraps the single uri in a list for HttpUtils.uploadFileWithUri. The loading indicator is
     * shown before the call and hidden when the callback fires; onNext receives the first returned
     * string only if the result list is non-empty, so an empty result leaves the caller's path
     * unchanged.
     */
    fun uploadFile(uri: Uri, onNext: (String) -> Unit) {
        isLoading(true)
        val list = arrayListOf(uri)
        // requireActivity() is taken here, when the upload starts.
        HttpUtils.uploadFileWithUri(
            requireActivity(),
            list
        ) {
            isLoading(false)
            if (it.isNotEmpty()) {
                onNext.invoke(it[0])
            }
        }
    }


    /**
     * Copies all five text fields, trimmed, and the four paths into the shared request. For
     * example, a name typed as "  Li  " is sent as "Li".
     */
    private fun requestAuth() {
        request.name = requireView().findViewById<AppCompatEditText>(R.id.et_name).text.toString().trim()
        request.identityCard = requireView().findViewById<AppCompatEditText>(R.id.et_id).text.toString().trim()
        request.accountName =
            requireView().findViewById<AppCompatEditText>(R.id.et_card_name).text.toString().trim()
        request.accountNumber =
            requireView().findViewById<AppCompatEditText>(R.id.et_card).text.toString().trim()
        request.openingBank =
            requireView().findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
        request.idCardFront = path1
        request.idCardBack = path2
        request.idCardHolding = path3
        request.bankCardPic = path4
        isLoading(true)
        // The callback receives a Boolean; on false the loading indicator is simply hidden and the
        // form stays open for another try.
        HttpUtils.submitAuth(request) {
            isLoading(false)
            if (it) {
                //跳转页面
                ActivityUtils.startActivity(AuthingActivity::class.java)
                // The host activity is finished after AuthingActivity starts, so Back does not
                // return to this form.
                requireActivity().finish()
            }
        }
    }

    /**
     * 打开相册或相机，拍照上传
     * @param callback 回调
     */
    fun pickerPhoto(callback: SelectCallback) {
        // RxPermissions emits one Boolean for the pair, true only when both camera and storage
        // permissions are granted. On false no album opens and the callback is never invoked, so
        // the tapped image keeps its current path.
        RxPermissions(this).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            if (it) {
                //有权限
                EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.zalralio.easyshipmentship.fileprovider")
                    .setCount(1) //参数说明：最大可选择图片数量
                    .start(callback)
            }
        }
    }
}
