/*
 * Lets the user pick a set of shipping cities from a two-level province/city grid and returns them
 * to the caller. The caller's current picks arrive as the "data" extra and seed two fields.
 * selectedCity is the ordered list that is shown and returned. selectKey is the name set used for
 * every membership check, and each toggle updates both. The province tree comes from AddressHolder
 * if cached, otherwise from HttpUtils.getShipCity. Clicking a province swaps list_item to that
 * province's cities, btn_exchange swaps back, and submit returns selectedCity with RESULT_CODE.
 */
package com.zalralio.easyshipmentship.ship

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.ShipCity
import com.zalralio.easyshipmentship.model.ShipProvince
import com.zalralio.easyshipmentship.ship.adapter.CityAdapter
import com.zalralio.easyshipmentship.ship.adapter.ProvinceAdapter
import com.zalralio.easyshipmentship.ship.adapter.SelectCityAdapter
import com.zalralio.easyshipmentship.util.AddressHolder
import com.zalralio.easyshipmentship.util.RxBus
import kotlinx.android.synthetic.main.activity_select_flow.*
import java.io.Serializable

class SelectFlowActivity : BaseActivity() {

    companion object {
        const val RESULT_CODE = 801
        /**
         * Request code for opening SearchFlowActivity; onActivityResult does not compare it.
         */
        const val REQUEST_CODE_FLOW = 257
    }

    override var isDark: Boolean = false

    /**
     * Holds the same province objects as AddressHolder, so check marks set on them are what the
     * province grid renders after a notify.
     */
    var listProvince: MutableList<ShipProvince> = ArrayList()

    private lateinit var provinceAdapter: ProvinceAdapter

    private lateinit var cityAdapter: CityAdapter

    /**
     * Cities chosen so far, in pick order; shown by selectedAdapter and returned on submit.
     */
    val selectedCity: MutableList<ShipCity> = ArrayList()

    private lateinit var selectedAdapter: SelectCityAdapter

    /**
     * Selection is keyed by name only, so two cities sharing a name count as one pick.
     */
    val selectKey: MutableSet<String> = LinkedHashSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_flow)

        // The extras bundle is required here; each seeded city's name also goes into selectKey so
        // later checks agree with the list.
        val data = (intent.extras!!["data"] as List<ShipCity>)
        for (item in data) {
            selectedCity.add(item)
            selectKey.add(item.name)
        }

        RxBus.clicks(iv_back) {
            finish()
        }

        btn_search.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        btn_exchange.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        btn_clear.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        RxBus.clicks(btn_exchange) {
            // Without the province tree (its request failed or is pending) there is no grid yet.
            if (!::provinceAdapter.isInitialized) return@clicks
            btn_exchange.visibility = View.GONE

            ll_province.visibility = View.GONE
            // Header label for the all-provinces level.
            tv_parent.text = "全国"

            list_item.adapter = provinceAdapter

            // A province is marked when any of its cities is selected
            for (item in listProvince) {
                item.check = false
                item.childList.forEach { city ->
                    if (selectKey.contains(city.name)) {
                        item.check = true
                    }
                }
            }
            provinceAdapter.notifyDataSetChanged()
        }

        RxBus.clicks(btn_search) {
            ActivityUtils.startActivityForResult(this, SearchFlowActivity::class.java, REQUEST_CODE_FLOW)
        }

        list_selected.layoutManager = GridLayoutManager(this, 3)
        selectedAdapter = SelectCityAdapter(this, selectedCity)
        selectedAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // cityAdapter exists only after a province has been opened; before that there is
                // no city grid to untick.
                if (::cityAdapter.isInitialized) {
                    for (i in 0 until cityAdapter.data.size) {
                        val item = cityAdapter.data[i]
                        if (item.name == selectedCity[position].name) {
                            item.check = false
                            cityAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // Reads selectedCity[position] for the key before removeAt shifts the list.
                selectKey.remove(selectedCity[position].name)
                selectedCity.removeAt(position)
                selectedAdapter.notifyDataSetChanged()

                // Removing a city can leave its province with no picks, so every province mark is
                // rebuilt from selectKey; e.g. a province whose only picked city is removed ends
                // with check false.
                for (item in listProvince) {
                    item.check = false
                    item.childList.forEach { city ->
                        if (selectKey.contains(city.name)) {
                            item.check = true
                        }
                    }
                }
                if (::provinceAdapter.isInitialized) provinceAdapter.notifyDataSetChanged()
            }
        })
        list_selected.adapter = selectedAdapter

        RxBus.clicks(btn_clear) {
            selectedCity.clear()
            selectKey.clear()
            selectedAdapter.notifyDataSetChanged()
            // Reuses the exchange handler to return to the province level, where all marks now
            // clear because selectKey is empty.
            btn_exchange.performClick()
        }

        RxBus.clicks(btn_submit) {
            val bundle = Bundle()
            bundle.putSerializable("data", selectedCity as Serializable)
            intent.putExtras(bundle)
            setResult(RESULT_CODE, intent)
            finish()
        }

        // The cached tree lets later openings skip the network request.
        if (AddressHolder.listProvince == null) {
            getCities()
        } else {
            setAllAdapter()
        }

    }

    private fun getCities() {
        isLoading(true)
        HttpUtils.getShipCity {
            isLoading(false)
            // On a null response only the loading indicator is hidden; no adapters are built.
            if (it == null) {
                return@getShipCity
            }

            initAddress(it)
            setAllAdapter()
        }
    }

    /**
     * Tags each city with its province name and flattens all cities into AddressHolder.cityItems
     * before caching the tree.
     */
    private fun initAddress(list: List<ShipProvince>) {
        val cityItems: MutableList<ShipCity> = ArrayList()
        list.forEach { province ->
            province.childList.forEach { city ->
                city.parent = province.name
                cityItems.add(city)
            }
        }

        AddressHolder.listProvince = list
        AddressHolder.cityItems = cityItems
    }

    private fun setAllAdapter() {
        listProvince.clear()
        listProvince.addAll(AddressHolder.listProvince!!)

        provinceAdapter = ProvinceAdapter(this, listProvince)
        provinceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                btn_exchange.visibility = View.VISIBLE

                ll_province.visibility = View.VISIBLE

                tv_parent.text = listProvince[position].name

                cell_city.text = listProvince[position].name

                val cities: MutableList<ShipCity> = ArrayList()
                // A fresh list per click, but the city objects are shared with the province tree,
                // so their check values are reset from selectKey just below.
                cities.addAll(listProvince[position].childList)

                cities.forEach { city ->
                    city.check = selectKey.contains(city.name)
                }

                cityAdapter = CityAdapter(this@SelectFlowActivity, cities)
                cityAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val item = cities[position]

                        // A checked city leaves both selectKey and selectedCity; an unchecked one
                        // joins both.
                        if (item.check) {
                            item.check = false

                            selectKey.remove(item.name)
                            var index = -1
                            // Keeps the last matching position; -1 means the name was not in the
                            // list.
                            for (ind in 0 until selectedCity.size) {
                                if (selectedCity[ind].name == item.name) {
                                    index = ind
                                }
                            }
                            if (index != -1) {
                                selectedCity.removeAt(index)
                            }
                        } else {
                            cities[position].check = true

                            selectKey.add(item.name)
                            selectedCity.add(item)
                        }
                        // Province marks are not rebuilt here; btn_exchange rebuilds them on the
                        // way back to the province level.
                        selectedAdapter.notifyDataSetChanged()
                        cityAdapter.notifyDataSetChanged()
                    }
                })
                list_item.adapter = cityAdapter
            }
        })

        // Province and city grids share list_item, so both use four columns.
        list_item.layoutManager = GridLayoutManager(this, 4)
        list_item.adapter = provinceAdapter

        // provinceAdapter is initialized by now, so the exchange handler computes province marks
        // from the seeded picks and shows the province level.
        btn_exchange.performClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null || data.extras == null) {
            return
        }

        val item = data.extras!!["data"] as ShipCity
        // A name already picked is ignored, so search cannot add a duplicate.
        if (!selectKey.contains(item.name)) {
            selectedCity.add(item)
            selectKey.add(item.name)

            selectedAdapter.notifyDataSetChanged()

            // A matching city is ticked only while a city grid is showing; province marks are
            // recomputed below either way.
            if (list_item.adapter is CityAdapter) {
                (list_item.adapter as CityAdapter).data.forEach { city ->
                    if (city.name == item.name) {
                        city.check = true
                    }
                }
            }
            list_item.adapter?.notifyDataSetChanged()

            listProvince.forEach { province ->
                province.check = false
                province.childList.forEach { city ->
                    if (selectKey.contains(city.name)) {
                        province.check = true
                    }
                }
            }
            provinceAdapter.notifyDataSetChanged()
        }
    }

}
