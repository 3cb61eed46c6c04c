/*
 * Collects a sole proprietorship's details, validates them and submits them as one authentication
 * request, optionally prefilled from a rejected earlier record. newInstance stores that record in
 * the arguments, onCreate reads it back, and onActivityCreated fills the form, builds the region
 * picker and wires the clicks. The shared request object takes its region from either the stored
 * record or the picker. path1 holds the licence image location, chosen through pickerPhoto and
 * uploadFile. Submitting runs submitAuth, which checks required fields in order and hands over to
 * requestAuth, whose success opens AuthingActivity and closes the host activity.
 */
package com.zalralio.easyshipmentship.mine.fragment

import android.Manifest
import android.graphics.Color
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseFragment
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.AuthingActivity
import com.zalralio.easyshipmentship.model.Area
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.util.AddressHolder
import com.zalralio.easyshipmentship.util.GlideEngine
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast

/**
 * Sole proprietorship (个体工商户) authentication form. It works in two modes: a first submission,
 * or a resubmission when an earlier AuthInfo was passed in.
 */
class PersonCompFragment : BaseFragment() {
    companion object {
        /**
         * A null record is stored as well, so onCreate reads back null and the form stays in
         * first-submission mode; the key "data" must match the one read in onCreate.
         */
        @JvmStatic
        fun newInstance(data: AuthInfo?) =
            PersonCompFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", data)
                }
            }
    }

    /**
     * Built once per fragment and reused by every submit attempt, so region fields set by the
     * prefill or the picker survive until requestAuth copies in the text fields; authType is fixed
     * at 3 here.
     */
    private val request = SubmitAuthRequest().apply {
        this.authType = 3
    }

    /**
     * Location of the business licence image: the stored value on resubmission, or the string
     * returned by the upload. submitAuth refuses to continue while it is null.
     */
    var path1: String? = null

    private var addressPv: OptionsPickerView<Area>? = null
    /**
     * Parallel region tables for the picker: cityItems[i] lists the cities of provinceItems[i],
     * and areaItems[i][j] the areas of city j in that province; they stay empty when AddressHolder
     * holds nothing.
     */
    val provinceItems: MutableList<Area> = ArrayList()
    val cityItems: MutableList<List<Area>> = ArrayList()
    val areaItems: MutableList<List<List<Area>>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Non-null only when an AuthInfo was passed to newInstance; onActivityCreated uses it
            // to choose between first submission and resubmission.
            data = it.getSerializable("data") as AuthInfo?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_person_comp, container, false)
    }

    private var data: AuthInfo? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lists are filled before initAddressPicker so the picker is handed populated tables.
        AddressHolder.llProvinceItems?.run { provinceItems.addAll(this) }
        AddressHolder.llCityItems?.run { cityItems.addAll(this) }
        AddressHolder.llAreaItems?.run { areaItems.addAll(this) }
        initAddressPicker()
        // Resubmission mode: shows the rejection reason, relabels the button and copies each
        // stored field into its input, with null fields shown as empty text.
        data?.run {
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_reason).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.reason).text =
                "审核失败：${auditFailedReason ?: ""}"
            requireView().findViewById<AppCompatButton>(R.id.btn_submit).text = "重新提交"
            requireView().findViewById<AppCompatEditText>(R.id.et_name)
                .text = Editable.Factory.getInstance().newEditable(name ?: "")
            requireView().findViewById<AppCompatEditText>(R.id.et_code)
                .text = Editable.Factory.getInstance().newEditable(unifiedCreditCode ?: "")
            requireView().findViewById<AppCompatEditText>(R.id.et_person)
                .text = Editable.Factory.getInstance().newEditable(legalPersonName ?: "")
            requireView().findViewById<AppCompatEditText>(R.id.et_id)
                .text = Editable.Factory.getInstance().newEditable(identityCard ?: "")
            requireView().findViewById<AppCompatTextView>(R.id.et_city)
                .text = NameUtil.formatAddress(province, city, area)
            // The stored region is sent again unless the picker replaces it.
            request.province = province
            request.city = city
            request.area = area
            requireView().findViewById<AppCompatEditText>(R.id.et_address)
                .text = Editable.Factory.getInstance().newEditable(address ?: "")
            requireView().findViewById<AppCompatEditText>(R.id.et_card_name)
                .text = Editable.Factory.getInstance().newEditable(accountName ?: "")
            requireView().findViewById<AppCompatEditText>(R.id.et_card)
                .text = Editable.Factory.getInstance().newEditable(accountNumber ?: "")
            requireView().findViewById<AppCompatEditText>(R.id.et_bank)
                .text = Editable.Factory.getInstance().newEditable(openingBank ?: "")

            // Carrying over the stored licence lets the form pass the path1 check without a new
            // upload.
            path1 = businessLicense
            Glide.with(requireActivity())
                .load(businessLicense)
                .into(requireView().findViewById(R.id.img1))
        }

        RxBus.clicks(requireView().findViewById<AppCompatTextView>(R.id.et_city)) {
            KeyboardUtils.hideSoftInput(requireActivity())
            addressPv?.show()
        }

        // Tapping the licence image runs pickerPhoto, then uploadFile on the first chosen photo,
        // then stores the returned location in path1 and shows it; a null or empty selection does
        // nothing.
        RxBus.clicks(requireView().findViewById<ImageView>(R.id.img1)) {
            pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                    photos?.let {
                        if (it.isNotEmpty()) {
                            uploadFile(it[0].uri) {
                                path1 = it
                                Glide.with(requireActivity())
                                    .load(path1)
                                    .into(requireView().findViewById(R.id.img1))
                            }
                        }
                    }
                }

                // Cancelling the album leaves path1 and the shown image unchanged.
                override fun onCancel() {
                }

            })
        }

        RxBus.clicks(requireView().findViewById<AppCompatButton>(R.id.btn_submit)) {
            submitAuth()
        }
    }

    /**
     * Checks required fields in display order and stops at the first failure with a toast,
     * focusing the input where it is editable. The bank fields are not checked and may be sent
     * empty.
     */
    private fun submitAuth() {
        if (requireView().findViewById<AppCompatEditText>(R.id.et_name).text.toString()
                .trim().isEmpty()
        ) {
            "请填写名称".toast()
            requireView().findViewById<AppCompatEditText>(R.id.et_name).requestFocus()
            return
        }
        if (requireView().findViewById<AppCompatEditText>(R.id.et_code).text.toString()
                .trim().isEmpty()
        ) {
            "请填写统一信用编码".toast()
            requireView().findViewById<AppCompatEditText>(R.id.et_code).requestFocus()
            return
        }
        if (requireView().findViewById<AppCompatEditText>(R.id.et_person).text.toString()
                .trim().isEmpty()
        ) {
            "请填写经营者姓名".toast()
            requireView().findViewById<AppCompatEditText>(R.id.et_person).requestFocus()
            return
        }
        if (requireView().findViewById<AppCompatEditText>(R.id.et_id).text.toString()
                .trim().isEmpty()
        ) {
            "请填写经营者身份证号".toast()
            requireView().findViewById<AppCompatEditText>(R.id.et_id).requestFocus()
            return
        }
        // The region is judged by its label, which only the prefill or the picker fills in.
        if ((requireView().findViewById<AppCompatTextView>(R.id.et_city)).text.isEmpty()) {
            "请选择地区".toast()
            return
        }
        if (requireView().findViewById<AppCompatEditText>(R.id.et_address).text.toString()
                .isEmpty()
        ) {
            "请填写地址".toast()
            requireView().findViewById<AppCompatEditText>(R.id.et_address).requestFocus()
            return
        }
        if (path1 == null) {
            "请上传营业执照副本".toast()
            return
        }

        requestAuth()
    }

    /**
     * Shows the loading state for the upload and hides it in the callback; onNext runs with the
     * first returned location only when the result list is non-empty, so an empty result leaves
     * the caller's state alone.
     */
    fun uploadFile(uri: Uri, onNext: (String) -> Unit) {
        isLoading(true)
        HttpUtils.uploadFileWithUri(requireActivity(), arrayListOf(uri)) {
            isLoading(false)
            if (it.isNotEmpty()) {
                onNext(it[0])
            }
        }
    }

    /**
     * Copies the trimmed inputs into the shared request, keeping the region fields already set,
     * then submits it.
     */
    private fun requestAuth() {
        request.apply {
            this.name = requireView().findViewById<AppCompatEditText>(R.id.et_name)
                .text.toString().trim()
            this.unifiedCreditCode = requireView().findViewById<AppCompatEditText>(R.id.et_code)
                .text.toString().trim()
            this.legalPersonName = requireView().findViewById<AppCompatEditText>(R.id.et_person)
                .text.toString().trim()
            this.identityCard = requireView().findViewById<AppCompatEditText>(R.id.et_id)
                .text.toString().trim()
            this.address = requireView().findViewById<AppCompatEditText>(R.id.et_address)
                .text.toString().trim()
            this.accountName = requireView().findViewById<AppCompatEditText>(R.id.et_card_name)
                .text.toString().trim()
            this.accountNumber = requireView().findViewById<AppCompatEditText>(R.id.et_card)
                .text.toString().trim()
            this.openingBank = requireView().findViewById<AppCompatEditText>(R.id.et_bank)
                .text.toString().trim()
            this.businessLicense = path1
        }

        isLoading(true)
        HttpUtils.submitAuth(request) {
            isLoading(false)
            // On success the status screen opens and the host activity finishes; on failure the
            // form stays as it is so the user can submit again.
            if (it) {
                ActivityUtils.startActivity(AuthingActivity::class.java)
                requireActivity().finish()
            }
        }
    }

    /**
     * Builds the three-level region picker over the shared lists; setPicker at the end binds them.
     */
    private fun initAddressPicker() {

        //条件选择器初始化
        addressPv = OptionsPickerBuilder(
            requireActivity()
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx1: String = provinceItems[options1].area
            // The indices walk the parallel tables: options1 = 2, option2 = 0, options3 = 1 picks
            // provinceItems[2], cityItems[2][0] and areaItems[2][0][1].
            val tx2: String = cityItems[options1][option2].area
            val tx3: String = areaItems[options1][option2][options3].area

            // A picked region overwrites any region carried over from the stored record.
            request.province = tx1
            request.city = tx2
            request.area = tx3
            (requireView().findViewById<AppCompatTextView>(R.id.et_city)).text =
                NameUtil.formatAddress(tx1, tx2, tx3)
        }
            .setTitleText("请选择地区")
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setLineSpacingMultiplier(2.0f)
            .setSubmitColor(Color.parseColor("#F16700"))
            .setCancelColor(Color.parseColor("#9BA0A7"))
            .build<Area>()

        addressPv?.setPicker(provinceItems, cityItems, areaItems)
    }

    /**
     * Opens the EasyPhotos album only after camera and storage permissions are both granted; on
     * denial nothing is shown and callback is never called.
     */
    fun pickerPhoto(callback: SelectCallback) {
        val rxPermissions = RxPermissions(this@PersonCompFragment)
        rxPermissions
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe {
                if (it) {
                    // setCount(1) limits the result to one photo, matching the img1 handler that
                    // reads only the first element.
                    EasyPhotos.createAlbum(this@PersonCompFragment, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.zalralio.easyshipmentship.fileprovider")
                        .setCount(1)
                        .start(callback)
                }
            }
    }
}
