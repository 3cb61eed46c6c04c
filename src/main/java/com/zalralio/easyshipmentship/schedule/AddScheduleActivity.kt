/*
 * Publishes a sail schedule from a form where the user picks a ship, an empty-ship date, a number
 * of error days, and start and end regions, all gathered into one shared `request` object.
 * `onCreate` builds the ship and date pickers, wires every click, and then calls `selectShip(0)`.
 * That call loads the ship's goods list and then fetches cities, which builds both region pickers
 * over the parallel `provinceItems`/`cityItems` lists. Until the city fetch returns, `addressPv`
 * and `addressPv2` are null, so tapping start or end does nothing. The add button validates the
 * form and sends `request`.
 */
package com.zalralio.easyshipmentship.schedule

import android.graphics.Color
import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.City
import com.zalralio.easyshipmentship.model.Province
import com.zalralio.easyshipmentship.model.PublishSailScheduleRequest
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ShipName
import com.zalralio.easyshipmentship.schedule.adapter.SchedulerGoodsAdapter
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.ychbase.app.toast
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class AddScheduleActivity : BaseActivity() {
    override var isDark = false

    private var shipPv: OptionsPickerView<ShipName>? = null
    private lateinit var timePicker: TimePickerView
    internal var addressPv: OptionsPickerView<City>? = null
    internal var addressPv2: OptionsPickerView<City>? = null
    /**
     * Read lazily from the intent extras under `KEY_DATA`. `onCreate` passes it to the ship picker
     * and `selectShip(0)` reads its first element, so the list is expected to hold at least one
     * ship.
     */
    private val data by lazy {
        intent?.extras?.getSerializable(KEY_DATA) as ArrayList<ShipName>
    }
    internal var request = PublishSailScheduleRequest()
    /**
     * -1 means no ship has been chosen yet, so the initial `selectShip(0)` goes ahead; picking the
     * already selected ship again is ignored.
     */
    private var selectIndex = -1
    /**
     * Parallel to `cityItems`: `cityItems[i]` holds the cities of `provinceItems[i]`. Both region
     * pickers index the two lists with the same `options1`.
     */
    val provinceItems: MutableList<City> = mutableListOf()
    val cityItems: MutableList<MutableList<City>> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_schedule)
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) { finish() }
        shipPv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            selectShip(options1)
        }).apply {
            setTitleText("请选择船舶")
            setDividerColor(Color.BLACK)
            setTextColorCenter(Color.BLACK) //设置选中项的颜色
            setContentTextSize(20)
        }.build<ShipName>().apply {
            setPicker(data)
        }
        // The calendar is set to 2100-12-31 as the upper bound; `setRangDate` gets the current
        // time as the lower bound, so past dates cannot be picked.
        Calendar.getInstance().apply {
            this[Calendar.YEAR] = 2100
            this[Calendar.MONTH] = Calendar.DECEMBER
            this[Calendar.DAY_OF_MONTH] = 31
            timePicker = TimePickerBuilder(this@AddScheduleActivity, OnTimeSelectListener { date, _ ->
                findViewById<AppCompatTextView>(R.id.et_date).apply {
                    text = sdf.format(date)
                }

                // The same yyyy-MM-dd string, e.g. "2024-05-01", is shown in `et_date` and stored
                // in the request. `publishSailSchedule` checks only the shown text.
                request.emptyDate = sdf.format(date)
            }).setRangDate(Calendar.getInstance(), this).build()
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_ship)) {
            shipPv?.show()
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.et_date)) {
            timePicker.show()
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_start)) {
            addressPv?.show()
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_end)) {
            addressPv2?.show()
        }
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_add)) {
            publishSailSchedule()
        }
        // Loads the first ship's goods and, after that, the city list.
        selectShip(0)
    }

    private fun selectShip(position: Int) {
        if (position == selectIndex) {
            return
        }
        request.shipId = data[position].itemId
        selectIndex = position
        findViewById<AppCompatTextView>(R.id.tv_ship).apply {
            text = data[position].itemName
        }
        isLoading(true)
        // Goods are shown only for a non-null result, but `getCities` runs either way. Every ship
        // change therefore refetches cities and rebuilds both region pickers.
        HttpUtils.queryShipInfoLoadList(RequestWithId(data[position].itemId)) {
            isLoading(false)
            it?.let {
                findViewById<ListView>(R.id.list_goods).apply {
                    adapter = SchedulerGoodsAdapter(this@AddScheduleActivity, it)
                }
            }
            getCities()
        }
    }

    private fun getCities() {
        isLoading(true)
        HttpUtils.getCities {
            isLoading(false)
            it?.let {
                // Prepends an "全部" (all) city to each province, and the next line prepends an "全部"
                // province holding only an "全部" city. Index 0 at either picker level thus means
                // "all".
                it.forEach { province ->
                    province.childList.add(0, City(0, "全部", ""))
                }
                it.add(0, Province(0, "全部", "", mutableListOf(City(0, "全部", ""))))
                initAddressPicker(it)
                addressPv = OptionsPickerBuilder(
                    this,
                    OnOptionsSelectListener { options1, options2, _, _ ->
                        val province = provinceItems[options1].area
                        val city = cityItems[options1][options2].area
                        // Three cases: the "全部" province sets both fields to "全国"; a real province
                        // with "全部" city sends every real city of that province; otherwise the
                        // single pick is sent as is.
                        if (province == "全部") {
                            request.emptyProvince = "全国"
                            request.emptyCity = "全国"
                        } else if (city == "全部") {
                            request.emptyProvince = province
                            val sb = StringBuilder()
                            // Joins every city except "全部" with commas, and `hasNext` keeps a
                            // trailing comma off. For example, [全部, A, B] gives "A,B".
                            cityItems[options1].iterator().apply {
                                while (hasNext()) {
                                    val next = next()
                                    if (next.area != "全部") {
                                        sb.append(next.area)
                                        if (hasNext()) {
                                            sb.append(",")
                                        }
                                    }
                                }
                            }
                            request.emptyCity = sb.toString()
                        } else {
                            request.emptyProvince = province
                            request.emptyCity = city
                        }
                        // The label shows the raw picks, e.g. "全部 全部", even where the request
                        // holds "全国".
                        findViewById<AppCompatTextView>(R.id.tv_start).text =
                            "$province $city"
                    })
                    .setTitleText("请选择地区")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setBgColor(Color.parseColor("#FFFFFF"))
                    .setLineSpacingMultiplier(2f)
                    .setSubmitColor(Color.parseColor("#F16700"))
                    .setCancelColor(Color.parseColor("#9BA0A7"))
                    .build<City>()
                addressPv?.setPicker(provinceItems, cityItems)
                // Works the same way as `addressPv`, but fills `endProvince`/`endCity` and
                // `tv_end`.
                addressPv2 = OptionsPickerBuilder(
                    this,
                    OnOptionsSelectListener { options1, options2, _, _ ->
                        val province = provinceItems[options1].area
                        val city = cityItems[options1][options2].area
                        if (province == "全部") {
                            request.endProvince = "全国"
                            request.endCity = "全国"
                        } else if (city == "全部") {
                            request.endProvince = province
                            val sb = StringBuilder()
                            cityItems[options1].iterator().apply {
                                while (hasNext()) {
                                    val next = next()
                                    if (next.area != "全部") {
                                        sb.append(next.area)
                                        if (hasNext()) {
                                            sb.append(",")
                                        }
                                    }
                                }
                            }
                            request.endCity = sb.toString()
                        } else {
                            request.endProvince = province
                            request.endCity = city
                        }
                        findViewById<AppCompatTextView>(R.id.tv_end).text =
                            "$province $city"

                    }).setTitleText("请选择地区")
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setBgColor(Color.parseColor("#FFFFFF"))
                    .setLineSpacingMultiplier(2f)
                    .setSubmitColor(Color.parseColor("#F16700"))
                    .setCancelColor(Color.parseColor("#9BA0A7"))
                    .build<City>()
                addressPv2?.setPicker(provinceItems, cityItems)
            }
        }
    }

    /**
     * Copies each province and its children into fresh `City` objects in the parallel lists. Both
     * lists are cleared first, because this runs again on every ship change and would otherwise
     * pile up duplicates.
     */
    internal fun initAddressPicker(provinces: List<Province>) {
        provinceItems.clear()
        cityItems.clear()
        provinces.forEach {
            val cities = mutableListOf<City>()
            it.childList.forEach {
                cities.add(City(it.code, it.area, it.point))
            }
            provinceItems.add(City(it.code, it.area, it.point))
            cityItems.add(cities)
        }
    }

    /**
     * Fields are checked in a fixed order, and the first empty one shows a toast and stops the
     * publish. The start and end checks test only their labels, which are set only by the region
     * pickers.
     */
    private fun publishSailSchedule() {
        if (findViewById<AppCompatTextView>(R.id.et_date).text.toString().isEmpty()) {
            toast("请选择空船日期")
            return
        }
        if (findViewById<AppCompatEditText>(R.id.et_time).text.toString().isEmpty()) {
            toast("请选择可误差天数")
            return
        }
        if (findViewById<AppCompatTextView>(R.id.tv_start).text.toString().isEmpty()) {
            toast("请选择空船港")
            return
        }
        if (findViewById<AppCompatTextView>(R.id.tv_end).text.toString().isEmpty()) {
            toast("请选择空船港")
            return
        }
        // Parsed into an Int just before sending; the other request fields were already filled in
        // by the picker callbacks.
        request.emptyErrorDays = findViewById<AppCompatEditText>(R.id.et_time).text.toString().toInt()
        isLoading(true)
        HttpUtils.publishSailSchedule(request) {
            isLoading(false)
            // On success it confirms and closes the screen; otherwise it only hides the loader and
            // the form stays as filled.
            if (it) {
                toast("发布成功")
                finish()
            }
        }
    }

    companion object {
        /**
         * Extra key under which the caller passes the serializable `ArrayList<ShipName>` read by
         * `data`.
         */
        var KEY_DATA: String = "key_data"
        /**
         * Shared formatter that turns picked dates into yyyy-MM-dd strings.
         */
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }
}
