/*
 * Filters the cities held in AddressHolder by the typed text and hands the chosen one back to the
 * caller. A TextWatcher on the search field is the only switch between the two views: blank text
 * shows the record tags, and other text hides them and rebuilds the match list on every change.
 * Clicking a tag only fills the field, and the watcher then runs the search. Picking a match saves
 * its name through RecordsDao before the result is set.
 */
package com.zalralio.easyshipmentship.ship

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.history.RecordsDao
import com.zalralio.easyshipmentship.model.ShipCity
import com.zalralio.easyshipmentship.util.AddressHolder
import com.zalralio.easyshipmentship.util.RxBus
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search_flow.*
import java.util.Random

/**
 * Search screen: shows saved search records as tags while the query is blank, and matching cities
 * otherwise. A picked city is returned with SelectFlowActivity.RESULT_CODE under the extra "data".
 */
class SearchFlowActivity : BaseActivity() {

    override var isDark = false
    /**
     * Copied once from RecordsDao in onCreate, and nothing in this class adds to it later, so a
     * name saved by a pick does not appear as a tag during this visit; the tag adapter and the tag
     * click listener both index into this same list.
     */
    private var list_record: MutableList<String> = mutableListOf()
    private var recordsDao: RecordsDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_flow)
        RxBus.clicks(iv_back) { finish() }

        recordsDao = RecordsDao(this)
        // The !! cannot throw here because the field was assigned on the previous line.
        list_record.addAll(recordsDao!!.recordsList)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s, and trims it, so input such as "  " counts
                // as blank and brings the record tags back.
                val key = et_search.text.toString().trim()
                if (key.isEmpty()) {
                    ll_history.visibility = View.VISIBLE
                    lv_result.visibility = View.GONE
                } else {
                    ll_history.visibility = View.GONE
                    lv_result.visibility = View.VISIBLE
                    // Runs on every change to non-blank text, so each keystroke builds a new match
                    // list and a new adapter.
                    showMatches(key)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The adapter is built over list_record, so the position passed to onTagClick matches an
        // index in that list.
        flow_layout.adapter = object : TagAdapter<String>(list_record) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tagView =
                    LayoutInflater.from(this@SearchFlowActivity).inflate(R.layout.item_navi, flow_layout, false) as TextView
                tagView.text = s
                // A new color is drawn each time a tag view is built, so one tag can change color
                // whenever the layout rebuilds its views.
                tagView.setTextColor(randomColor())
                return tagView
            }
        }

        flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Replacing the text fires onTextChanged, which immediately hides the tags and
                // lists the cities matching the chosen record.
                et_search.text = Editable.Factory.getInstance().newEditable(list_record[position])
                return true
            }

        })
    }

    /**
     * nextInt(200) returns 0 to 199 for each channel, so the brightest possible color is rgb(199,
     * 199, 199).
     */
    fun randomColor(): Int {
        val random = Random()
        var red = random.nextInt(200)
        val green = random.nextInt(200)
        val blue = random.nextInt(200)
        return Color.rgb(red, green, blue)
    }

    /**
     * The match uses String.contains, which is case-sensitive, and AddressHolder.cityItems must
     * already be loaded when the user types, or the !! throws.
     */
    fun showMatches(keywords: String) {
        val listResult = arrayListOf<ShipCity>()
        val cityItems = AddressHolder.cityItems!!
        for (item in cityItems) {
            if (item.name.contains(keywords)) {
                listResult.add(item)
            }
        }

        // ArrayAdapter with this row layout shows each ShipCity through its toString.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, listResult)
        lv_result.adapter = adapter
        // The listener captures the listResult built in this call, so a clicked position maps to
        // the row that is actually shown.
        lv_result.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                recordsDao?.addRecords(listResult[position].name)
                val bundle = Bundle()
                bundle.putSerializable("data", listResult[position])
                // The extras go onto this activity's own launching intent, which is then returned
                // as the result.
                intent.putExtras(bundle)
                setResult(SelectFlowActivity.RESULT_CODE, intent)
                finish()
            }
        }
    }

}
