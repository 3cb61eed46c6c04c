/*
 * Collects a company's certification details, either blank or prefilled from a previously rejected
 * AuthInfo, and submits them as one SubmitAuthRequest with authType 2. The region comes from a
 * three-level picker fed from AddressHolder's lists, and its callback writes province, city and
 * area straight into the shared request. The license photo is uploaded as soon as it is picked,
 * and the returned server path is kept in path1. Submitting runs submitAuth's checks, then
 * requestAuth copies the trimmed text fields into the same request and, on success, opens
 * AuthingActivity and finishes the host activity.
 */
package com.zalralio.easyshipmentship.mine.fragment

import android.Manifest
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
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
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_company.*

class CompanyFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(data: AuthInfo?): CompanyFragment {
            // A Bundle is attached only for non-null data, so a null argument leaves arguments
            // unset and the fragment starts in fresh-submission mode.
            return CompanyFragment().apply {
                if (data != null) {
                    arguments = Bundle().apply { putSerializable("data", data) }
                }
            }
        }
    }

    // Single request instance shared by the prefill block, the picker callback and requestAuth;
    // its region fields are set only in those first two places, never parsed back from et_city.
    private val request = SubmitAuthRequest().apply { authType = 2 }

    //地区选择器
    private var addressPv: OptionsPickerView<Area>? = null
    // Parallel lists indexed by picker positions: cityItems[i] holds the cities of
    // provinceItems[i], and areaItems[i][j] holds the areas of cityItems[i][j].
    val provinceItems: MutableList<Area> = mutableListOf()
    val cityItems: MutableList<List<Area>> = mutableListOf()
    val areaItems: MutableList<List<List<Area>>> = mutableListOf()
    // Server path of the license image, taken from the stored AuthInfo or from an upload result;
    // while it is null, submitAuth refuses to submit.
    private var path1: String? = null

    private var data: AuthInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "data" key yields null here, which keeps the fragment in fresh-submission
            // mode.
            data = it.getSerializable("data") as AuthInfo?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_company, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lists must be filled before initAddressPicker, because setPicker receives these same
        // list instances; if an AddressHolder list is null, the matching list stays empty.
        AddressHolder.llProvinceItems?.let { provinceItems.addAll(it) }
        AddressHolder.llCityItems?.let { cityItems.addAll(it) }
        AddressHolder.llAreaItems?.let { areaItems.addAll(it) }

        initAddressPicker()

        // The watcher is registered before the prefill below, so setting et_name there also fires
        // it, and only the later assignment of et_card_name restores the stored account name.
        et_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each edit to the company name overwrites the account name with the trimmed
                // company name, discarding anything typed there earlier.
                et_card_name.text = et_name.text.toString().trim()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Re-submission mode: shows the failure reason, relabels the button and fills each field,
        // using an empty string for null values.
        data?.let {
            ll_reason.visibility = View.VISIBLE
            reason.text = "审核失败：" + (it.auditFailedReason ?: "")
            btn_submit.text = "重新提交"
            et_name.text = Editable.Factory.getInstance().newEditable(it.name ?: "")
            et_code.text =
                Editable.Factory.getInstance().newEditable(it.unifiedCreditCode ?: "")
            et_person.text =
                Editable.Factory.getInstance().newEditable(it.legalPersonName ?: "")
            et_id.text = Editable.Factory.getInstance().newEditable(it.identityCard ?: "")

            // The stored region is shown and sent again unless the picker replaces it.
            et_city.text = NameUtil.formatAddress(it.province,it.city,it.area)
            request.province = it.province
            request.city = it.city
            request.area = it.area
            et_address.text = Editable.Factory.getInstance().newEditable(it.address ?: "")
            et_card_name.text =
                Editable.Factory.getInstance().newEditable(it.accountName ?: "")
            et_card.text =
                Editable.Factory.getInstance().newEditable(it.accountNumber ?: "")
            et_bank.text =
                Editable.Factory.getInstance().newEditable(it.openingBank ?: "")

            // Reusing the stored license path lets a resubmission pass the license check without
            // uploading a new photo.
            path1 = it.businessLicense
            Glide.with(requireActivity())
                .load(it.businessLicense)
                .into(img1)
        }

        // Hiding the keyboard first keeps it from covering the picker; addressPv is null only if
        // initAddressPicker has not run.
        RxBus.clicks(et_city) {
            KeyboardUtils.hideSoftInput(requireActivity())
            addressPv?.show()
        }

        RxBus.clicks(img1) {
            pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginalImage: Boolean) {
                    photos?.let {
                        if (it.isNotEmpty()) {
                            // Only the first photo is used, which setCount(1) already guarantees;
                            // an empty or null result leaves path1 and the image unchanged.
                            uploadFile(it[0].uri) {
                                path1 = it
                                Glide.with(requireActivity())
                                    .load(path1)
                                    .into(img1)
                            }
                        }
                    }
                }

                override fun onCancel() {
                }
            })
        }

        RxBus.clicks(btn_submit) {
            submitAuth()
        }

    }

    // Checks run in a fixed order and stop at the first empty field; region and license have no
    // input to focus, so only a toast appears, and the bank fields are not checked.
    private fun submitAuth() {
        if (et_name.text.toString().trim().isEmpty()) {
            "请填写公司名称".toast()
            et_name.requestFocus()
            return
        }
        if (et_code.text.toString().trim().isEmpty()) {
            "请填写统一信用编码".toast()
            et_code.requestFocus()
            return
        }
        if (et_person.text.toString().trim().isEmpty()) {
            "请填写法人姓名".toast()
            et_person.requestFocus()
            return
        }
        if (et_id.text.toString().trim().isEmpty()) {
            "请填写法人身份证".toast()
            et_id.requestFocus()
            return
        }
        if (et_city.text.isEmpty()) {
            "请选择地区".toast()
            return
        }
        if (et_address.text.toString().isEmpty()) {
            "请填写地址".toast()
            et_address.requestFocus()
            return
        }
        if (path1 == null) {
            "请上传营业执照副本".toast()
            return
        }
        requestAuth()
    }

    // Wraps the single Uri in a list for the multi-file upload; the loading state is cleared on
    // every response, but onNext runs only when at least one path came back.
    private fun uploadFile(uri: Uri, onNext: (path: String) -> Unit) {
        isLoading(true)
        val list = mutableListOf<Uri>().apply { add(uri) }
        HttpUtils.uploadFileWithUri(requireActivity(), list) {
            isLoading(false)
            if (it.isNotEmpty())
                onNext(it[0])
        }
    }

    // Only the text fields and license are copied here; province, city and area were already
    // placed in request by the prefill or the picker callback.
    private fun requestAuth() {
        request.name = et_name.text.toString().trim()
        request.unifiedCreditCode = et_code.text.toString().trim()
        request.legalPersonName = et_person.text.toString().trim()
        request.identityCard = et_id.text.toString().trim()
        request.address = et_address.text.toString().trim()
        request.accountName = et_card_name.text.toString().trim()
        request.accountNumber = et_card.text.toString().trim()
        request.openingBank = et_bank.text.toString().trim()
        request.businessLicense = path1

        isLoading(true)
        HttpUtils.submitAuth(request) {
            isLoading(false)
            // On a false result the loading state is cleared and the form stays as it is, so the
            // user can try again.
            if (it) {
                ActivityUtils.startActivity(AuthingActivity::class.java)
                requireActivity().finish()
            }
        }
    }

    /**
     * 初始化地区选择器
     */
    private fun initAddressPicker() {
        addressPv = OptionsPickerBuilder(requireActivity(),
            OnOptionsSelectListener { options1, option2, options3, _ ->
                val opt1 = provinceItems[options1].area
                val opt2 = cityItems[options1][option2].area
                val opt3 = areaItems[options1][option2][options3].area

                request.province = opt1
                request.city = opt2
                request.area = opt3

                et_city.text = NameUtil.formatAddress(opt1, opt2, opt3)
            })
            .setTitleText("请选择地区").setTextColorCenter(Color.BLACK)
            .setContentTextSize(20).setBgColor(Color.parseColor("#FFFFFF"))
            .setLineSpacingMultiplier(2.0f)
            .setSubmitColor(Color.parseColor("#F16700"))
            .setCancelColor(Color.parseColor("#9BA0A7"))
            .build()
        // The same province, city and area lists drive all three columns, so their nesting must
        // match the index rule described on the fields.
        addressPv?.setPicker(provinceItems, cityItems, areaItems)
    }

    /**
     * 打开相机或相册选择器
     */
    fun pickerPhoto(callback: SelectCallback) {
        // The callback receives true only when both permissions are granted; on false nothing
        // happens and the album does not open.
        val permissions = RxPermissions(this)
        permissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        // The album opens limited to a single selection, and the chosen photo is
                        // passed to the caller's SelectCallback.
                        EasyPhotos.createAlbum(
                            this@CompanyFragment,
                            true,
                            false,
                            GlideEngine.getInstance()
                        )
                            .setFileProviderAuthority("com.zalralio.easyshipmentship.fileprovider")
                            .setCount(1)
                            .start(callback)
                    }
                }
            })
    }
}
