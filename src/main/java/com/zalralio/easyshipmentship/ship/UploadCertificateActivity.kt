/*
 * Lets the user attach certificate pictures, choose a fixed or permanent validity with a date, and
 * optionally name a company, then hands those choices back to the launching screen as result
 * extras. onCreate fills the fields from any incoming extras and wires the pickers and click
 * handlers. Tapping the add cell asks for permissions, opens the album, uploads the chosen images
 * and appends the returned addresses to listPic, which the grid adapter shares. submit checks the
 * company field, packs the pictures, validity and company into the intent and finishes with
 * AddShipActivity.RESULT_CODE.
 */
package com.zalralio.easyshipmentship.ship

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.adapter.PhotoAdapter
import com.zalralio.easyshipmentship.util.GlideEngine
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import java.text.SimpleDateFormat
import java.util.Locale

class UploadCertificateActivity : BaseActivity() {
    /**
     * Read lazily through `!!`, so opening this screen without extras throws on first access,
     * which onCreate triggers.
     */
    private val isNeed by lazy {
        intent.extras!!.getBoolean(KEY_NEED)
    }

    companion object {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        /**
         * Keys the caller uses to pass the company requirement, title, existing pictures, date and
         * company for prefilling.
         */
        const val KEY_NEED = "key_need"
        const val KEY_NAME = "key_name"
        const val KEY_PIC = "key_pic"
        const val KEY_DATE = "key_date"
        const val KEY_COMP = "key_camp"
    }

    lateinit var photoAdapter: PhotoAdapter
    /**
     * The same list object is handed to PhotoAdapter, so appending to it and notifying the adapter
     * updates the grid.
     */
    var listPic: MutableList<String> = arrayListOf() // 上传的文件服务器地址

    private var typePicker: OptionsPickerView<String>? = null
    /**
     * Assigned in onCreate after initType runs; initType's callback only reads it when a type is
     * picked, which is after onCreate.
     */
    lateinit var timePicker: TimePickerView

    override var isDark = false

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_certificate)
        setTitle(null)
        // Keeps the window open when the user touches outside it.
        setFinishOnTouchOutside(false)
        // Builds typePicker before the tv_type click handler that shows it is wired.
        initType()
        intent.extras?.let {
            findViewById<TextView>(R.id.tv_title).text = it.getString(KEY_NAME)
            val picList = it.getStringArrayList(KEY_PIC)
            val date = it.getString(KEY_DATE)
            // Fields are restored only when pictures exist; an empty or missing date is shown as
            // permanent ("永久") in both type and date, otherwise as fixed with that date. The
            // company is likewise restored only in that case.
            if (!picList.isNullOrEmpty()) {
                listPic.addAll(picList)
                if (date.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_type).text = "永久"
                    findViewById<AppCompatTextView>(R.id.tv_date).text = "永久"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_type).text = "固定有效期"
                    findViewById<AppCompatTextView>(R.id.tv_date).text = date
                }
                // 挂靠公司
                it.getString(KEY_COMP)?.let {
                    findViewById<AppCompatEditText>(R.id.et_comp).setText(
                        Editable.Factory.getInstance().newEditable(it)
                    )
                }
            }
        }

        // The company row, and its required check in submit, apply only when isNeed is true.
        if (isNeed) {
            findViewById<LinearLayoutCompat>(R.id.ll_comp).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayoutCompat>(R.id.ll_comp).visibility = View.GONE
        }

        //选择证书有效期类型
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_type))
        {
            typePicker?.show()
        }

        //选择证书日期
        timePicker = TimePickerBuilder(this) { date, v ->
            findViewById<AppCompatTextView>(R.id.tv_date).text = sdf.format(date)
        }.build()

        //上传证书
        findViewById<RecyclerView>(R.id.list_pic).layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        photoAdapter = PhotoAdapter(listPic, this)
        photoAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The add cell opens the album; any other cell opens the viewer at that position
                // with the full picture list.
                if (photoAdapter.getItemViewType(position) == PhotoAdapter.TYPE_ADD) {
                    RxPermissions(this@UploadCertificateActivity)
                        .request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .subscribe {
                            if (it) {
                                EasyPhotos
                                    .createAlbum(
                                        this@UploadCertificateActivity,
                                        true,
                                        false,
                                        GlideEngine.getInstance()
                                    )
                                    .setFileProviderAuthority("com.zalralio.easyshipmentship.fileprovider")
                                    .setCount(PhotoAdapter.MAX - listPic.size)
                                    .start(callback)
                            }
                        }
                } else {
                    val bundle = Bundle()
                    bundle.putInt("key_position", position)
                    // The cast holds because listPic starts as an arrayListOf list and this class
                    // never assigns it another list.
                    bundle.putStringArrayList("key_data", listPic as ArrayList<String>)
                    ActivityUtils.startActivity(bundle, PathPhotoViewActivity::class.java)
                }
            }
        })
        findViewById<RecyclerView>(R.id.list_pic).adapter = photoAdapter
        // initType may later replace this view's click listener depending on the chosen type.
        findViewById<AppCompatTextView>(R.id.tv_date).apply {
            RxBus.clicks(this) {
                timePicker.show()
            }
        }

        findViewById<RelativeLayout>(R.id.btn_cancel)
            .apply {
                RxBus.clicks(this) {
                    finish()
                }
            }
        findViewById<RelativeLayout>(R.id.btn_confirm)
            .apply {
                RxBus.clicks(this) {
                    submit()
                }
            }
    }

    /**
     * Index 0 is fixed validity and index 1 is permanent. Picking permanent writes "永久" into the
     * date and gives the date view an empty click listener. Picking fixed clears the date and lets
     * a click on it reopen timePicker.
     */
    private fun initType() {
        var listType = arrayListOf<String>()
        listType.add("固定有效期")
        listType.add("永久")
        typePicker =
            OptionsPickerBuilder(
                this
            ) { options1, option2, option3, v ->
                //返回的分别是三个级别的选中位置
                val tx = listType[options1]
                findViewById<AppCompatTextView>(R.id.tv_type).text = tx
                if (options1 == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_date).text = "永久"
                    findViewById<AppCompatTextView>(R.id.tv_date).setOnClickListener { }
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_date).text = ""
                    findViewById<AppCompatTextView>(R.id.tv_date).setOnClickListener {
                        timePicker.show()
                    }
                }
            }
                .setTitleText("请选择有效期类型")
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setBgColor(Color.parseColor("#FFFFFF"))
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(Color.parseColor("#F16700"))
                .setCancelColor(Color.parseColor("#9BA0A7"))
                .build<String>()
        //条件选择器
        typePicker?.setPicker(listType)
    }

    /**
     * Validation is limited to the company field when isNeed is true; the date is taken as
     * whatever text tv_date shows.
     */
    private fun submit() {
        if (isNeed) {
            if (findViewById<AppCompatEditText>(R.id.et_comp).text.toString().isEmpty()) {
                toast("请填写挂靠公司名称")
                return
            }
        }

        val bundle = Bundle()
        val date = findViewById<AppCompatTextView>(R.id.tv_date).text.toString()
        // With no pictures, RESULT_CODE is returned with an empty bundle, so any date or company
        // entered is dropped.
        if (listPic.isEmpty()) {
            intent.putExtras(bundle)
            setResult(AddShipActivity.RESULT_CODE, intent)
            finish()
        } else {
            // Joins the addresses with commas and no trailing separator, e.g. a, b, c gives
            // "a,b,c".
            val iterator: MutableIterator<String> = listPic.iterator()
            val sb = StringBuilder()
            while (iterator.hasNext()) {
                sb.append(iterator.next())
                if (iterator.hasNext()) {
                    sb.append(",")
                }
            }
            bundle.putString("pic", sb.toString())
            // The literal "永久" in the date view marks permanence: isPermanent becomes 1 and no
            // date key is written; any other text gives isPermanent 0 plus that text as "date".
            if (date == "永久") {
                bundle.putInt("isPermanent", 1)
            } else {
                bundle.putInt("isPermanent", 0)
                bundle.putString("date", findViewById<AppCompatTextView>(R.id.tv_date).text.toString())
            }

            if (isNeed) {
                bundle.putString("comp", findViewById<AppCompatEditText>(R.id.et_comp).text.toString())
            }

            // putExtras adds these keys to the launching intent, so its original extras travel
            // back alongside them.
            intent.putExtras(bundle)
            setResult(AddShipActivity.RESULT_CODE, intent)
            finish()
        }

    }

    /**
     * Shows the loading state, copies the URIs into an ArrayList for HttpUtils, and when the
     * upload callback fires hides loading and passes the returned strings to onNext.
     */
    @SuppressLint("CheckResult")
    fun uploadFile(uri: List<Uri>, onNext: (List<String>) -> Unit) {
        isLoading(true)
        val listUri = arrayListOf<Uri>()
        listUri.addAll(uri)
        HttpUtils.uploadFileWithUri(this@UploadCertificateActivity, listUri) {
            isLoading(false)
            onNext(it)
        }
    }

    /**
     * Collects the URI of each selected photo, uploads them together, then appends the returned
     * addresses to listPic and refreshes the grid; a null or empty selection does nothing.
     */
    val callback = object : SelectCallback() {
        override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
            if (!photos.isNullOrEmpty()) {
                val listUri = arrayListOf<Uri>()
                photos.forEach {
                    listUri.add(it.uri)
                }
                uploadFile(listUri) {
                    listPic.addAll(it)
                    photoAdapter.notifyDataSetChanged()
                }
            }
        }

        // Cancelling the album leaves listPic and the grid unchanged.
        override fun onCancel() {
        }
    }
}
