/*
 * Robolectric tests for adding and editing a ship: AddShipActivity with its pickers and size
 * fields, GoodsActivity for goods, UploadCertificateActivity for the affiliation agreement, and
 * SelectFlowActivity with SearchFlowActivity for flows. Each child screen is launched from the
 * intent its parent started, and returnResult hands the child's result code and intent back to the
 * parent, as the activity result flow would. Saved data is checked on the server through getMyShip
 * and getShipInfoDetail, and search history through RecordsDao.
 */
package com.zalralio.easyshipmentship

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.history.RecordsDao
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.GoodsListResponse
import com.zalralio.easyshipmentship.model.RequestShipList
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.easyshipmentship.ship.AddShipActivity
import com.zalralio.easyshipmentship.ship.CheckShipActivity
import com.zalralio.easyshipmentship.ship.GoodsActivity
import com.zalralio.easyshipmentship.ship.SearchFlowActivity
import com.zalralio.easyshipmentship.ship.SelectFlowActivity
import com.zalralio.easyshipmentship.ship.ShipListActivity
import com.zalralio.easyshipmentship.ship.UploadCertificateActivity
import com.zalralio.easyshipmentship.util.AddressHolder
import com.zalralio.ychbase.manager.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * RecyclerView.childCount counts only laid-out rows, and names and item read rows through it, so
 * the whole class runs on a 2000dp-tall screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ShipFormTest {

    /**
     * Every test needs the server and a signed-in account, so both happen before each test method.
     */
    @Before
    fun setUp() {
        startServer()
        signIn()
    }

    /** Job 24: add a ship with pickers, sizes, goods (hot and searched, paged with the keyword row last), the affiliation agreement with a photo; toasts for empty fields; the server holds it for audit. */
    @Test
    fun addShipWithGoodsAndAgreementIsHeldForAudit() {
        val list = launch<ShipListActivity>()
        list.click(R.id.btn_add)
        val add = launch<AddShipActivity>(awaitStarted { it.component?.className == AddShipActivity::class.java.name })
        add.click(R.id.tv_end)
        // Saving checks fields in order: name first, then ship attribute, then the agreement.
        assertEquals("请输入船名", latestToast())
        add.type(R.id.et_name, "新船1号")
        add.type(R.id.et_ais, "413811111")
        idleClickWindow()
        add.click(R.id.tv_end)
        assertEquals("请选择船舶属性", latestToast())

        add.click(R.id.ll_attr); setFirstWheel(1)
        add.click(R.id.ll_type); setFirstWheel(1)
        add.click(R.id.ll_equp); setFirstWheel(2)
        // pickDate's month is zero-based: (2019, 4, 20) shows 2019-05-20.
        add.click(R.id.ll_date); pickDate(2019, 4, 20)
        add.click(R.id.ll_besides); setFirstWheel(1)
        assertEquals(listOf("海船", "集装箱船", "雨布封仓", "2019-05-20", "是"),
            listOf(R.id.et_attr, R.id.et_type, R.id.et_equip, R.id.et_date, R.id.et_besides).map { add.text(it) })
        // Length, width, height, rated load, water depth and silo count; the rated load later
        // comes back from the server as 3000.0.
        listOf(R.id.et_length to "70.5", R.id.et_width to "13", R.id.et_height to "5.5",
            R.id.et_weight to "3000", R.id.et_water to "4.1", R.id.et_sum to "3").forEach { (id, v) -> add.type(id, v) }
        idleClickWindow()
        add.click(R.id.tv_end)
        assertEquals("请上传挂靠协议", latestToast())

        add.click(R.id.btn_add_goods)
        val hotIntent = awaitStarted { it.component?.className == GoodsActivity::class.java.name }
        val hot = launch<GoodsActivity>(hotIntent)
        val grid = hot.findViewById<RecyclerView>(R.id.flow_layout)
        waitUntil("hot goods") { grid.childCount > 0 }
        // The hot goods grid lists six names, and tapping one opens the weight dialog.
        assertEquals(listOf("黄沙", "石子", "水泥", "钢材", "煤炭", "玉米"), grid.names())
        grid.getChildAt(0).performClick()
        idle()
        // An empty weight is refused with a toast and the dialog input stays up for the next try.
        weight(null)
        assertEquals("请输入货重", latestToast())
        weight("1200")
        returnResult(add, hotIntent, hot)

        idleClickWindow()
        add.click(R.id.btn_add_goods)
        val searchIntent = awaitStarted { it.component?.className == GoodsActivity::class.java.name }
        val search = launch<GoodsActivity>(searchIntent)
        // A keyword search gives a page of 20 goods plus the keyword row, 21 entries.
        search.type(R.id.et_search, "钢")
        val found = search.findViewById<ListView>(R.id.list_goods)
        waitUntil("a page of goods and the keyword row") { found.adapter.count == 21 }
        search.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        settle()
        waitUntil("page 2") { found.adapter.count == 22 }
        // After load more the keyword row is still last, at index 21, named after the keyword.
        assertEquals("钢", (found.adapter.getItem(21) as GoodsListResponse.Goods).name)
        // A new keyword replaces the results, and the hot section is hidden while results show.
        search.type(R.id.et_search, "铁")
        waitUntil("goods found") { found.adapter.count == 2 }
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_hot).visibility)
        // performItemClick(null, 0, 0) picks the first result.
        found.performItemClick(null, 0, 0)
        idle()
        weight("300")
        returnResult(add, searchIntent, search)
        waitUntil("goods rows") { add.findViewById<RecyclerView>(R.id.list_goods).childCount == 2 }
        // Goods rows keep the order they were added; the server stores that order in sort, 0 then
        // 1.
        assertEquals(listOf("黄沙 1200.0吨", "铁矿石 300.0吨"), add.findViewById<RecyclerView>(R.id.list_goods).names(R.id.tv_title))

        add.click(R.id.ll_beside)
        val certIntent = awaitStarted { it.component?.className == UploadCertificateActivity::class.java.name }
        val cert = launch<UploadCertificateActivity>(certIntent)
        assertEquals("挂靠协议", cert.text(R.id.tv_title))
        // Opened for the agreement, the certificate screen shows the company field and refuses to
        // confirm without it.
        assertEquals(View.VISIBLE, cert.findViewById<View>(R.id.ll_comp).visibility)
        cert.click(R.id.btn_confirm)
        assertEquals("请填写挂靠公司名称", latestToast())
        cert.type(R.id.et_comp, "南京长江航运有限公司")
        cert.click(R.id.tv_type); setFirstWheel(0)
        cert.click(R.id.tv_date); pickDate(2030, 0, 31)
        assertEquals("2030-01-31", cert.text(R.id.tv_date))
        // Permissions are granted first; the first picture slot's click must then start an
        // ACTION_GET_CONTENT intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pics = cert.findViewById<RecyclerView>(R.id.list_pic)
        pics.getChildAt(0).performClick()
        val album = awaitStarted { it.action == Intent.ACTION_GET_CONTENT }
        val photo = File(app.cacheDir, "agreement.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // A 64-byte file is returned as the picked picture, and the list grows from one child to
        // two once it is uploaded.
        shadowOf(cert).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil("the uploaded photo") { pics.childCount == 2 }
        idleClickWindow()
        cert.click(R.id.btn_confirm)
        returnResult(add, certIntent, cert)
        assertEquals("有效期至：2030-01-31", add.text(R.id.tv_beside))
        // After a valid agreement returns, tv_beside shows its expiry date in green.
        assertEquals(Color.parseColor("#1D891A"), add.findViewById<TextView>(R.id.tv_beside).currentTextColor)

        idleClickWindow()
        add.click(R.id.tv_end)
        waitUntil("the ship saved") { add.isFinishing }
        assertEquals("添加成功", latestToast())
        val ship = detail(newestShipId())
        // Field order: name, AIS, attribute, type, sealing, build date, affiliation flag, length,
        // rated load, silo count, audit status; a new ship waits for audit at status 1.
        assertEquals(listOf<Any?>("新船1号", "413811111", 2, "CONTAINER_SHIP", "THIRD", "2019-05-20", 1, 70.5, 3000.0, 3, 1),
            ship.run { listOf(name, ais, shipAttribute, shipType, sealingEquipment, buildDate, isAffiliation, length, loadRated, silosNum, shipAuditStatus) })
        assertEquals(listOf("黄沙 1200.0 0", "铁矿石 300.0 1"), ship.shipInfoLoadList!!.map { "${it.goodsName} ${it.loadWeight} ${it.sort}" })
        val certs = ship.shipInfoCertificateList!!
        // The server keeps nine certificate slots in a fixed type order.
        assertEquals(listOf("FIRST", "SECOND", "THIRD", "FOURTH", "FIFTH", "SIXTH", "SEVENTH", "EIGHTH", "NINTH"), certs.map { it.certificateType })
        // Indices are shifted by one to report positions, so listOf(8) means only index 7, the
        // agreement, has pictures.
        assertEquals(listOf(8), certs.indices.filter { certs[it].certificatePics != null }.map { it + 1 })
        assertEquals("南京长江航运有限公司 2030-01-31", certs[7].run { "$affiliationCompany $validityDate" })
        // The uploaded picture is stored as a path under the server's files/ address.
        assertTrue(certs[7].certificatePics!!.startsWith(app.getString(R.string.server_url) + "files/"))
    }

    /** Jobs 24/25: a failed ship's edit (tv_end) with flows picked in the province grid and by search; editShipInfo puts it back to audit keeping the other fields. */
    @Test
    fun failedShipEditedWithNewFlowsGoesBackToAudit() {
        // Ship 14 has failed audit; its detail shows tv_end, which opens the edit screen prefilled
        // with the ship.
        val check = launch<CheckShipActivity>(Intent(app, CheckShipActivity::class.java).putExtra("key_id", 14L))
        waitUntil("the detail") { check.findViewById<View>(R.id.tv_end).visibility == View.VISIBLE }
        check.click(R.id.tv_end)
        val edit = launch<AddShipActivity>(awaitStarted { it.component?.className == AddShipActivity::class.java.name })
        assertEquals("苏海运5号", edit.text(R.id.et_name))
        edit.type(R.id.et_name, "苏海运5号新")

        edit.click(R.id.btn_add_flow)
        val selectIntent = awaitStarted { it.component?.className == SelectFlowActivity::class.java.name }
        val select = launch<SelectFlowActivity>(selectIntent)
        val grid = select.findViewById<RecyclerView>(R.id.list_item)
        val chosen = select.findViewById<RecyclerView>(R.id.list_selected)
        waitUntil("the provinces") { grid.childCount > 0 }
        // The ship's existing flow is listed as chosen, and its province's name is drawn white in
        // the grid.
        assertEquals(listOf("宜昌市"), chosen.names())
        assertEquals(Color.WHITE, grid.item("湖北省").colour)
        // Tapping a chosen city removes it; the grid then goes from a province to its cities.
        chosen.getChildAt(0).performClick()
        grid.item("江苏省").performClick()
        waitUntil("the cities") { grid.names().contains("南京市") }
        grid.item("南京市").performClick()
        select.click(R.id.btn_search)
        val searchIntent = awaitStarted { it.component?.className == SearchFlowActivity::class.java.name }
        val search = launch<SearchFlowActivity>(searchIntent)
        // The searched city is added after the one picked in the grid.
        searchCity(search, "芜湖")
        returnResult(select, searchIntent, search)
        waitUntil("two flows chosen") { chosen.names() == listOf("南京市", "芜湖市") }
        select.click(R.id.btn_submit)
        returnResult(edit, selectIntent, select)
        // Submitting returns the two flows to the edit screen in the order chosen.
        waitUntil("the flows") { edit.findViewById<RecyclerView>(R.id.list_flow).names(R.id.tv_title) == listOf("南京市", "芜湖市") }

        edit.click(R.id.tv_end)
        waitUntil("the edit saved") { edit.isFinishing }
        assertEquals("修改成功，请等待后台审核", latestToast())
        // Editing resets the audit status to 1 and replaces the flows, while length, load, the
        // second certificate's date and the goods stay as the server had them.
        val ship = detail(14)
        assertEquals(listOf<Any?>("苏海运5号新", 1, 60.0, 1800.0, "2023-06-30"),
            ship.run { listOf(name, shipAuditStatus, length, loadRated, shipInfoCertificateList!![1].validityDate) })
        assertEquals(listOf("江苏省 南京市", "安徽省 芜湖市"), ship.shipInfoFlowList!!.map { "${it.province} ${it.city}" })
        assertEquals(listOf("钢材"), ship.shipInfoLoadList!!.map { it.goodsName })
    }

    /** Rule: flow search history (RecordsDao) is newest first, without duplicates, kept for the next screen; a tag searches again; a blank query shows history. */
    @Test
    fun flowSearchHistoryIsNewestFirstWithoutDuplicates() {
        val add = launch<AddShipActivity>()
        add.click(R.id.btn_add_flow)
        val select = launch<SelectFlowActivity>(awaitStarted { it.component?.className == SelectFlowActivity::class.java.name })
        waitUntil("the provinces") { select.findViewById<RecyclerView>(R.id.list_item).childCount > 0 }
        select.click(R.id.btn_search)
        val searchIntent = awaitStarted { it.component?.className == SearchFlowActivity::class.java.name }
        // Each call opens a new search screen from a copy of the same intent, so the history it
        // shows is what was stored by the previous screen.
        fun open() = launch<SearchFlowActivity>(Intent(searchIntent))
        fun tags(s: SearchFlowActivity) = s.findViewById<ViewGroup>(R.id.flow_layout).let { f ->
            (0 until f.childCount).map { (f.getChildAt(it) as TextView).text.toString() }
        }

        val first = open()
        assertEquals(emptyList<String>(), tags(first))
        // A blank query keeps the history section visible.
        first.type(R.id.et_search, "  ")
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ll_history).visibility)
        searchCity(first, "南京")
        val second = open()
        assertEquals(listOf("南京市"), tags(second))
        searchCity(second, "武汉")
        val third = open()
        assertEquals(listOf("武汉市", "南京市"), tags(third))
        // Tapping the older tag puts its text in the search box; searching it again moves it to
        // the front without a second copy.
        third.findViewById<ViewGroup>(R.id.flow_layout).getChildAt(1).performClick()
        assertEquals("南京市", third.text(R.id.et_search))
        searchCity(third, null)
        assertEquals(listOf("南京市", "武汉市"), tags(open()))
        // RecordsDao holds the same newest-first list the tags show.
        assertEquals(listOf("南京市", "武汉市"), RecordsDao(app).recordsList)
    }

    /** Rule: reopening the flow picker (cached city tree) marks the provinces of the ship's flows and not a city ticked earlier and abandoned; with the tree's request refused, a flow can still be removed. */
    @Test
    fun reopenedFlowPickerShowsOnlyTheShipsFlows() {
        // The edit screen gets ship 14 converted with ShipInfo.exChangeToRequest under "data", as
        // a prefilled edit would.
        val edit = launch<AddShipActivity>(Intent(app, AddShipActivity::class.java)
            .putExtra("data", ShipInfo.exChangeToRequest(detail(14))))
        edit.click(R.id.btn_add_flow)
        val selectIntent = awaitStarted { it.component?.className == SelectFlowActivity::class.java.name }
        val first = launch<SelectFlowActivity>(Intent(selectIntent))
        val firstGrid = first.findViewById<RecyclerView>(R.id.list_item)
        waitUntil("the provinces") { firstGrid.childCount > 0 }
        firstGrid.item("江苏省").performClick()
        waitUntil("the cities") { firstGrid.names().contains("南京市") }
        // A city ticked and then left through iv_back must not reach the ship's flows.
        firstGrid.item("南京市").performClick()
        first.click(R.id.iv_back)
        assertTrue(first.isFinishing)

        val second = launch<SelectFlowActivity>(Intent(selectIntent))
        val grid = second.findViewById<RecyclerView>(R.id.list_item)
        waitUntil("the provinces") { grid.childCount > 0 }
        // The reopened picker marks only the flow's province white; the province of the abandoned
        // city stays #333333.
        assertEquals(listOf(Color.parseColor("#333333"), Color.WHITE), listOf("江苏省", "湖北省").map { grid.item(it).colour })
        assertEquals(listOf("宜昌市"), second.findViewById<RecyclerView>(R.id.list_selected).names())
        grid.item("江苏省").performClick()
        waitUntil("the cities") { grid.names().contains("南京市") }
        assertEquals(Color.parseColor("#333333"), grid.item("南京市").colour)

        // The cached province list is dropped and CacheManager.token is replaced, so this picker's
        // own request for the tree is refused.
        AddressHolder.listProvince = null
        CacheManager.token = ""
        val offline = launch<SelectFlowActivity>(Intent(selectIntent))
        val chosen = offline.findViewById<RecyclerView>(R.id.list_selected)
        // Waits for the loading dialog to close while the ship's one flow still shows as chosen.
        waitUntil("the refused city request") { ShadowDialog.getLatestDialog()?.isShowing == false && chosen.childCount == 1 }
        chosen.getChildAt(0).performClick()
        offline.click(R.id.btn_exchange)
        waitUntil("the flow removed") { chosen.childCount == 0 }
    }

    /**
     * With a null key, the text already in the box is searched; the results list must be visible,
     * its first entry is picked and the screen must finish.
     */
    private fun searchCity(search: SearchFlowActivity, key: String?) {
        if (key != null) search.type(R.id.et_search, key)
        val results = search.findViewById<ListView>(R.id.lv_result)
        assertEquals(View.VISIBLE, results.visibility)
        results.performItemClick(null, 0, 0)
        assertTrue(search.isFinishing)
    }

    /**
     * Waits for the child to finish before reading its result code and intent, delivers them to
     * the parent for the intent that started the child, then idles so the parent handles them.
     */
    private fun returnResult(parent: Activity, started: Intent, child: Activity) {
        waitUntil("${child.javaClass.simpleName} to finish") { child.isFinishing }
        shadowOf(parent).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    /**
     * A null value leaves the weight field as it is before confirming.
     */
    private fun weight(value: String?) {
        val dialog = shownAlert()
        if (value != null) dialog.findViewById<EditText>(R.id.et_number)!!.setText(value)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
    }

    /** Sets the first wheel's value without telling its listener, then confirms. */
    private fun setFirstWheel(index: Int) {
        val dialog = shownAlert()
        // first() throws if the shown dialog holds no NumberPicker.
        views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().first().value = index
        dialog.press(DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * The first ship in getMyShip's list is taken as the newest one; a response without a list
     * fails on the !!.
     */
    private fun newestShipId(): Long {
        var id: Long? = null
        HttpUtils.getMyShip(RequestShipList()) { id = it!!.list!!.first().id }
        waitUntil("the ship list") { id != null }
        return id!!
    }

    /**
     * Reads a ship's server record through the callback and waits until it is set.
     */
    private fun detail(id: Long): ShipInfo {
        var ship: ShipInfo? = null
        HttpUtils.getShipInfoDetail(RequestWithId(id)) { ship = it }
        waitUntil("the ship detail") { ship != null }
        return ship!!
    }

    /**
     * Reads only attached children, each by the TextView id given, R.id.name by default.
     */
    private fun RecyclerView.names(id: Int = R.id.name) =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * The first attached row whose name matches; first() throws NoSuchElementException if none
     * does.
     */
    private fun RecyclerView.item(name: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text.toString() == name }

    /**
     * The name's text colour, which the tests use to tell marked white names from #333333 ones.
     */
    private val View.colour get() = findViewById<TextView>(R.id.name).currentTextColor
}
