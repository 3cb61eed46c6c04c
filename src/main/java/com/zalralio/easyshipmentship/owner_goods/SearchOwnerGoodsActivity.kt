/*
 * Search-filter screen that edits an OwnerGoodsListRequest received in the intent's "data" extra
 * and returns the edited request as the activity result. onCreate reads the request, fills the
 * views from it, builds the two date pickers, wires the clicks and then fetches the city list. The
 * two address pickers are built only when that fetch returns, so tapping the start or goal field
 * before then does nothing. Every picker writes straight into the shared request and calls
 * updateUI to redraw. clear swaps in a fresh request, and confirm copies the weight boxes into the
 * request before handing it back.
 */
package com.zalralio.easyshipmentship.owner_goods

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.fragment.GoodsFragment
import com.zalralio.easyshipmentship.model.City
import com.zalralio.easyshipmentship.model.OwnerGoodsListRequest
import com.zalralio.easyshipmentship.model.Province
import com.zalralio.easyshipmentship.util.RxBus
import kotlinx.android.synthetic.main.activity_search_owner_goods.*
import java.text.SimpleDateFormat
import java.util.Locale

class SearchOwnerGoodsActivity : BaseActivity() {

    private lateinit var timePickerStart: TimePickerView
    private lateinit var timePickerEnd: TimePickerView

    override var isDark = false

    /**
     * These are parallel lists: cityItems[i] holds the cities of provinceItems[i], so both pickers
     * can look up a city with the same province index.
     */
    val provinceItems: MutableList<City> = ArrayList() //所有省
    val cityItems: MutableList<MutableList<City>> = ArrayList()//所有市

    var addressPv: OptionsPickerView<City>? = null
    var addressPv2: OptionsPickerView<City>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_owner_goods)
        // The extras must hold an OwnerGoodsListRequest under "data". Null extras make the !!
        // throw, and a value of another type makes the cast throw.
        request = (intent?.extras!!.getSerializable("data")) as OwnerGoodsListRequest
        updateUI()
        // Both date pickers format the chosen date as yyyy-MM-dd and store the same string in the
        // text view and in the request.
        timePickerStart = TimePickerBuilder(this) { date, view ->
            tv_date1.text = sdf.format(date)
            request.shipmentDate1 = sdf.format(date)
        }.build()
        timePickerEnd = TimePickerBuilder(this) { date, view ->
            tv_date2.text = sdf.format(date)
            request.shipmentDate2 = sdf.format(date)
        }.build()
        RxBus.clicks(iv_back) { finish() }
        RxBus.clicks(tv_start) { addressPv?.show() }
        RxBus.clicks(tv_goal) { addressPv2?.show() }
        RxBus.clicks(tv_date1) {
            timePickerStart.show()
        }
        RxBus.clicks(tv_date2) {
            timePickerEnd.show()
        }
        RxBus.clicks(btn_clear) {
            clear()
        }
        RxBus.clicks(tv_end) { confirm() }
        getCities()
    }

    /**
     * A null address shows as 全部. A null weight becomes empty text, so the box stays blank instead
     * of showing "null".
     */
    fun updateUI() {
        with(request) {
            tv_start.text = consignorAddress ?: "全部"
            tv_goal.text = consigneeAddress ?: "全部"
            tv_date1.text = shipmentDate1
            tv_date2.text = shipmentDate2
            et_weight1.setText(Editable.Factory.getInstance().newEditable((goodsWeight1?:"").toString()))
            et_weight2.setText(Editable.Factory.getInstance().newEditable((goodsWeight2?:"").toString()))
        }
    }

    private lateinit var request: OwnerGoodsListRequest
    private fun clear() {
        // Replacing the whole request resets every field to the defaults of a new
        // OwnerGoodsListRequest, including fields this screen does not show.
        request = OwnerGoodsListRequest()
        updateUI()
    }

    private fun confirm() {
        // A blank field removes that weight bound.
        if (et_weight1.text.toString().trim().isNotEmpty())
            // The trimmed text is parsed with toInt, so input such as "1.5" makes toInt throw.
            request.goodsWeight1 = et_weight1.text.toString().trim().toInt()
        else request.goodsWeight1 = null
        if (et_weight2.text.toString().trim().isNotEmpty())
            request.goodsWeight2 = et_weight2.text.toString().trim().toInt()
        else request.goodsWeight2 = null

        val bundle = Bundle()
        bundle.putSerializable("data", request)
        // The request goes back in the intent that started this screen, under the same "data" key,
        // with GoodsFragment.RESULT_SEARCH_CODE as the result code.
        intent.putExtras(bundle)
        setResult(GoodsFragment.RESULT_SEARCH_CODE, intent)
        finish()
    }

    private fun getCities() {
        isLoading(true)
        HttpUtils.getCities {
            isLoading(false)
            // A null response leaves both address pickers unbuilt.
            it?.let { items ->
                items.forEach { province ->
                    //在集合头部添加一个选项
                    province.childList.add(0, City(0, "全部", ""))
                }
                // A leading 全部 province is added, and each province also gets a leading 全部 city,
                // so index 0 at either level means no filter. The added province's single 全部 city
                // keeps cityItems[0] from being empty.
                items.add(
                    0,
                    Province(
                        0, "全部", "",
                        mutableListOf(City(0, "全部", ""))
                    )
                )
                // The parallel lists must be filled before setPicker reads them.
                initAddressPicker(it)
                addressPv = OptionsPickerBuilder(
                    this,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        val province = provinceItems[options1].area
                        val city = cityItems[options1][options2].area
                        // Choosing province 全部 clears the filter. City 全部 keeps only the province
                        // name. Otherwise the two names are joined, so 广东 with 广州 gives 广东广州.
                        if (province == "全部")
                            request.consignorAddress = null
                        else if (city == "全部")
                            request.consignorAddress = province
                        else
                            request.consignorAddress = "${province}${city}"
                        updateUI()
                    })
                    .setTitleText("请选择地区")
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setBgColor(Color.parseColor("#FFFFFF"))
                    .setLineSpacingMultiplier(2.0f)
                    .setSubmitColor(Color.parseColor("#F16700")) //确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#9BA0A7"))
                    .build<City>()
                addressPv?.setPicker(provinceItems, cityItems)

                // Same setup as addressPv, except that the selection is written to
                // consigneeAddress for the goal field.
                addressPv2 = OptionsPickerBuilder(
                    this,
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        val province = provinceItems[options1].area
                        val city = cityItems[options1][options2].area
                        if (province == "全部")
                            request.consigneeAddress = null
                        else if (city == "全部")
                            request.consigneeAddress = province
                        else
                            request.consigneeAddress = "${province}${city}"
                        updateUI()
                    })
                    .setTitleText("请选择地区")
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setBgColor(Color.parseColor("#FFFFFF"))
                    .setLineSpacingMultiplier(2.0f)
                    .setSubmitColor(Color.parseColor("#F16700")) //确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#9BA0A7"))
                    .build<City>()
                addressPv2?.setPicker(provinceItems, cityItems)

            }
        }
    }

    /**
     * Each province and its cities are copied into new City objects. Each province adds one entry
     * to provinceItems and one list to cityItems, which keeps the two indexes aligned.
     */
    fun initAddressPicker(data: MutableList<Province>) {
        data.forEach {
            val childList = ArrayList<City>()
            it.childList.forEach { city ->
                childList.add(City(city.code, city.area, city.point))
            }
            provinceItems.add(City(it.code, it.area, it.point))
            cityItems.add(childList)
        }
    }

    companion object {
        /**
         * This formatter produces the yyyy-MM-dd strings stored in shipmentDate1 and
         * shipmentDate2.
         */
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }
}
