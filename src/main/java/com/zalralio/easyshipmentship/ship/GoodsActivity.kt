/*
 * Lets the user pick a goods item and a quantity, then returns them to the caller. Until a keyword
 * is typed, a grid of commonly used goods is shown; typing switches to a paged list of matching
 * goods fetched with HttpUtils.getGoodsList. Tapping an item in either view opens a number dialog,
 * puts the item's name and the entered Double in the result, and closes the screen. The search
 * field's text drives which view is visible and restarts the list at page 1. Pull-to-refresh and
 * load-more reuse the same fetch, and sum holds the reported total that decides whether more pages
 * remain.
 */
package com.zalralio.easyshipmentship.ship

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.GoodsListRequest
import com.zalralio.easyshipmentship.model.GoodsListResponse
import com.zalralio.easyshipmentship.ship.adapter.GoodsAdapter
import com.zalralio.easyshipmentship.ship.adapter.HotGoodsAdapter
import com.zalralio.easyshipmentship.util.DialogFactory
import com.zalralio.easyshipmentship.util.RxBus

class GoodsActivity : BaseActivity() {
    override var isDark = false
    lateinit var hotAdapter: HotGoodsAdapter
    /**
     * Rows shown by mAdapter, changed in place by getGoodsList and the search watcher, so every
     * change must be followed by notifyDataSetChanged.
     */
    var list_data: MutableList<GoodsListResponse.Goods> = ArrayList()
    private lateinit var mAdapter: GoodsAdapter
    /**
     * Stays -1 until a search reply sets it; with no rows, 0 - 1 < -1 is false, so load-more just
     * stops.
     */
    private var sum:Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods)
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_finish)) {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
        mAdapter = GoodsAdapter(this,list_data)
        findViewById<ListView>(R.id.list_goods).apply {
            adapter = mAdapter
            // Because position indexes list_data directly, tapping the trailing keyword entry
            // returns the typed text as the name.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                DialogFactory.inputNumberDialogAndShow(this@GoodsActivity) {
                    val bundle = Bundle()
                    bundle.putString("name",list_data[position].name)
                    bundle.putDouble("sum",it)
                    // The extras are added to the intent this activity was started with, which is
                    // then handed back as the result.
                    intent.putExtras(bundle)
                    // The caller receives RESULT_CODE with "name" and the Double "sum" entered in
                    // the dialog.
                    setResult(AddShipActivity.RESULT_CODE, intent)
                    KeyboardUtils.hideSoftInput(this@GoodsActivity)
                    finish()
                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            setOnRefreshListener {
                getGoodsList(1)
            }
            setOnLoadMoreListener {
                // The last row is the keyword entry, not a loaded item.
                if(mAdapter.count - 1<sum){
                    // Page size is taken as 20: with 40 items loaded, 40 / 20 + 1 requests page 3.
                    getGoodsList(((mAdapter.count - 1) / 20) + 1)
                }else{
                    finishLoadMore()
                }
            }
        }
        findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field shows the hot grid again and empties the rows, so the next search
                // does not briefly show old results.
                if(findViewById<AppCompatEditText>(R.id.et_search).text.toString().isEmpty()){
                    findViewById<LinearLayout>(R.id.ll_hot).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.GONE
                    list_data.clear()
                    mAdapter.notifyDataSetChanged()
                }else {
                    findViewById<LinearLayout>(R.id.ll_hot).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
                    // Each keystroke sends a new page-1 request; replies for earlier keystrokes
                    // are discarded in getGoodsList.
                    getGoodsList(1)
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
        getHotGoods()
    }
    private fun getGoodsList(page:Int){
        // The keyword is read at request time so the reply can be matched against the field's text
        // when it arrives.
        val key = findViewById<AppCompatEditText>(R.id.et_search).text.toString()
        HttpUtils.getGoodsList(GoodsListRequest().apply {
            pageNum = page
            name = key
        }){
            // A reply for a keyword no longer typed (a later keystroke or a cleared field) is dropped.
            it?.takeIf { key == findViewById<AppCompatEditText>(R.id.et_search).text.toString() }?.run {
                // total is the full match count across all pages, compared with the loaded rows in
                // the load-more listener.
                sum = total
                it.list?.run {
                    // Page 1 replaces the rows, so a new keyword or a pull-to-refresh starts over.
                    // Later pages append, in place of the keyword entry that ended the list.
                    if(page == 1) list_data.clear() else list_data.removeLastOrNull()
                    list_data.addAll(it.list)
                    // Extra entry carrying the typed keyword as its name, always the last one
                    list_data.add(it.Goods(0L, key, 0L, "", "", 1, 0))
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both indicators are stopped even when the reply is null or discarded, so a spinner
            // never stays running.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }
    }
    /**
     * Runs once from onCreate; the adapter and click handling are only set up after the reply
     * arrives.
     */
    private fun getHotGoods(){
        HttpUtils.getGoodsList(GoodsListRequest().apply {
            pageNum = 1
            // Hot goods come from one request of up to 100 items with isCommonUse = 1. They are
            // never paged or refreshed.
            pageSize = 100
            isCommonUse = 1
        }){ data ->
            data?.apply {
                // Hot goods are laid out three per row.
                findViewById<RecyclerView>(R.id.flow_layout).layoutManager = GridLayoutManager(this@GoodsActivity,3)
                // The reply's list is assumed to be present; the same list backs the adapter and
                // the click lookup below.
                hotAdapter = HotGoodsAdapter(this@GoodsActivity,list!!).apply {
                    setOnItemClickListener(object:OnItemClickListener{
                        override fun onItemClick(position: Int) {
                            DialogFactory.inputNumberDialogAndShow(this@GoodsActivity) {
                                val bundle = Bundle()
                                // position is looked up in the reply's list captured by this
                                // callback, which is the same list the hot adapter shows.
                                bundle.putString("name",data.list!![position].name)
                                bundle.putDouble("sum",it)
                                intent.putExtras(bundle)
                                setResult(AddShipActivity.RESULT_CODE, intent)
                                KeyboardUtils.hideSoftInput(this@GoodsActivity)
                                finish()
                            }
                        }
                    })
                }
                findViewById<RecyclerView>(R.id.flow_layout).adapter = hotAdapter
            }
        }
    }
}
