/*
 * Drives the ship screens end to end under Robolectric against the local server started in setUp,
 * signing in first so requests carry a token. Each test launches a real activity, runs the main
 * looper until replies arrive, then reads rows and fields straight from the views. The list test
 * walks from the main tab to the ship list and then into the detail and edit screens. The detail
 * test opens a known ship by id. The certificate test saves its own ship through HttpUtils,
 * fetches its id, and checks the detail and edit screens against one expected list. Activities
 * started along the way are taken from the app's queue by awaitStarted.
 */
package com.zalralio.easyshipmentship

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.mine.AuthingActivity
import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.easyshipmentship.model.RequestShipList
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.easyshipmentship.ship.AddShipActivity
import com.zalralio.easyshipmentship.ship.CheckCertificateActivity
import com.zalralio.easyshipmentship.ship.CheckShipActivity
import com.zalralio.easyshipmentship.ship.ShipListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The 2000dp tall screen lets each RecyclerView lay out all its rows as children, which the
 * childCount waits and cells() depend on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ShipTest {

    /**
     * Expected certificate text colours; parseColor turns each hex string into the same int that
     * TextView.currentTextColor returns.
     */
    private val green = Color.parseColor("#1D891A")
    private val red = Color.parseColor("#FF0101")
    private val grey = Color.parseColor("#999999")
    /**
     * The nine certificate views in slot order; index i here matches types[i] and specs[i] in the
     * certificate test, so one expected list serves both screens.
     */
    private val certViews = intArrayOf(
        R.id.tv_cap, R.id.tv_check, R.id.tv_line, R.id.tv_ais, R.id.tv_member,
        R.id.tv_country, R.id.tv_run, R.id.tv_beside, R.id.tv_else
    )

    /**
     * Runs before each test: the server is restarted with its data reloaded, so id 14 and the four
     * listed ships are the same every time, and sign-in follows so the token comes from that fresh
     * server.
     */
    @Before
    fun setUp() {
        startServer()
        signIn()
    }

    /** Job 23: mine page → my ships; rows by status, status 1 → AuthingActivity, others → detail, edit loads the detail. */
    @Test
    fun myShipsOpenByStatusAndEditLoadsTheDetail() {
        val main = launch<MainActivity>()
        main.click(R.id.tv_mine)
        main.click(R.id.ll_ship)
        // The list is built from the exact intent the click started, so its extras reach it as
        // they would in the app.
        val list = launch<ShipListActivity>(awaitStarted(ShipListActivity::class.java))
        val rv = list.findViewById<RecyclerView>(R.id.list_ship)
        // Four rows exist only once the list reply has been bound.
        waitUntil("the ships") { rv.childCount == 4 }
        val rows = (0 until 4).map { rv.getChildAt(it) }
        // Rows come newest first: ship 5 failed, ship 3 under review, ships 2 and 1 approved.
        assertEquals(
            listOf("苏海运5号 审核失败", "苏海运3号 审核中", "苏海运2号 审核通过", "苏海运1号 审核通过"),
            rows.map { it.text(R.id.ship_name) + " " + it.text(R.id.ship_status) }
        )
        assertEquals("船舶类型：集装箱船", rows[2].text(R.id.tv_type))
        // Edit is offered only on the two approved rows; the failed and under-review rows hide it.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            rows.map { it.findViewById<View>(R.id.btn_edit).visibility })

        // The under-review row goes to AuthingActivity. The failed row opens the detail carrying
        // its id, 14, which is the same ship openDetail(14) loads in the next test.
        rows[1].findViewById<View>(R.id.btn_check).performClick()
        awaitStarted(AuthingActivity::class.java)
        rows[0].findViewById<View>(R.id.btn_check).performClick()
        assertEquals(14L, awaitStarted(CheckShipActivity::class.java).getLongExtra("key_id", 0))

        // Editing row 2 prefills the form from that ship's detail, with sizes and weight shown as
        // doubles and the count as a whole number.
        rows[2].findViewById<View>(R.id.btn_edit).performClick()
        val edit = launch<AddShipActivity>(awaitStarted(AddShipActivity::class.java))
        assertEquals("修改船舶", edit.text(R.id.tv_title))
        assertEquals(
            listOf("苏海运2号", "413800002", "海船", "集装箱船", "雨布封仓", "2018-03-15", "否", "88.0", "15.6", "4800.0", "3"),
            listOf(R.id.et_name, R.id.et_ais, R.id.et_attr, R.id.et_type, R.id.et_equip, R.id.et_date,
                R.id.et_besides, R.id.et_length, R.id.et_width, R.id.et_weight, R.id.et_sum).map { edit.text(it) }
        )
        assertEquals(listOf("煤炭 4800.0吨"), cells(edit, R.id.list_goods))
        assertEquals(listOf("上海市", "武汉市"), cells(edit, R.id.list_flow))
    }

    /** Job 25: ship detail fields, goods, flows, failed reason, certificate photos and the edit entry. */
    @Test
    fun shipDetailShowsFieldsReasonAndCertificatePhotos() {
        val check = openDetail(14)
        assertEquals(
            listOf("413800005", "江船", "散货船", "无封仓", "2012-11-20", "否", "60.0", "11.0", "1800.0", "3.5", "2"),
            listOf(R.id.et_ais, R.id.et_attr, R.id.et_type, R.id.et_equip, R.id.et_date, R.id.et_besides,
                R.id.et_length, R.id.et_width, R.id.et_weight, R.id.et_water, R.id.et_sum).map { check.text(it) }
        )
        assertEquals(listOf("钢材 1800.0吨"), cells(check, R.id.list_goods))
        assertEquals(listOf("宜昌市"), cells(check, R.id.list_flow))
        // The reason box is shown because this ship failed review.
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.ll_reason).visibility)
        assertEquals("审核失败：船检证书已过期，请重新上传", check.text(R.id.tv_reason))

        // Ship 14 has no pictures for ll_member, so tapping it must queue no activity.
        check.click(R.id.ll_member)
        assertNull("a certificate without pictures opens nothing", shadowOf(app).nextStartedActivity)
        check.click(R.id.ll_check)
        val cert = launch<CheckCertificateActivity>(awaitStarted(CheckCertificateActivity::class.java))
        assertEquals("船检证书", cert.text(R.id.tv_title))
        // The certificate screen takes its title and date from the slot tapped, and ll_comp stays
        // hidden for this certificate.
        assertEquals("2023-06-30", cert.text(R.id.tv_date))
        assertEquals(View.GONE, cert.findViewById<View>(R.id.ll_comp).visibility)
        val pics = cert.findViewById<RecyclerView>(R.id.list_pic)
        waitUntil("the photo") { pics.childCount == 1 }
        // The stored path files/cert.png reaches the viewer as a full URL, baseUrl() plus the
        // path, opened at position 0.
        pics.getChildAt(0).performClick()
        val viewer = awaitStarted(PathPhotoViewActivity::class.java)
        assertEquals(0, viewer.getIntExtra("key_position", -1))
        assertEquals(listOf("${baseUrl()}files/cert.png"), viewer.getStringArrayListExtra("key_data"))

        // tv_end passes the loaded ship to the edit screen as a serialized AddShipRequest under
        // data, keeping id 14 and the name.
        check.click(R.id.tv_end)
        val request = awaitStarted(AddShipActivity::class.java).getSerializableExtra("data") as AddShipRequest
        assertEquals(14L, request.id)
        assertEquals("苏海运5号", request.name)
    }

    /** Rule: certificate validity colours (valid to today, expired, permanent, no date, none) in the nine-slot order, on the detail and the edit screen. */
    @Test
    fun certificateValidityColoursFollowTheNineSlots() {
        // Dates use the yyyy-MM-dd form of validityDate. Yesterday is now minus 24 hours, so a
        // date one day past shows red while today still counts as valid.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val today = day.format(Date())
        val yesterday = day.format(Date(System.currentTimeMillis() - 86_400_000L))
        val pic = baseUrl() + "files/cert.png"
        val specs = listOf(today, yesterday, "永久", "?", null, "2031-06-01", "2032-06-01", "2033-06-01", "2034-06-01")
        val types = listOf("FIRST", "SECOND", "THIRD", "FOURTH", "FIFTH", "SIXTH", "SEVENTH", "EIGHTH", "NINTH")
        var saved: Boolean? = null
        // Each spec fills one slot. A date gives a picture plus that date, 永久 gives a picture with
        // isPermanent 1, and ? gives a picture with no date because it does not start with 20.
        // Null gives no picture. For example, slot 4 (?) saves certificatePics set, validityDate
        // null and isPermanent 0, and later reads 未填写有效期 in red.
        HttpUtils.addShipInfo(AddShipRequest().apply {
            name = "证书船"
            ais = "413899999"
            shipAttribute = 1
            shipInfoCertificateList = specs.mapIndexed { i, spec ->
                AddShipRequest.ShipInfoCertificate().apply {
                    certificateType = types[i]
                    certificatePics = spec?.let { pic }
                    isPermanent = if (spec == "永久") 1 else 0
                    validityDate = spec?.takeIf { it.startsWith("20") }
                }
            }
        }) { saved = it }
        // Only the arrival of the save reply is awaited; its value is not checked.
        waitUntil("the ship saved") { saved != null }
        var id: Long? = null
        // Takes the first ship in the list as the one just saved, relying on the newest-first
        // order shown in the list test.
        HttpUtils.getMyShip(RequestShipList()) { id = it!!.list!!.first().id }
        waitUntil("the new ship") { id != null }

        // One text and colour pair per slot, in certViews order.
        val expected = listOf(
            "有效期至：$today" to green, "有效期至：$yesterday" to red, "有效期至：永久" to green,
            "未填写有效期" to red, "未上传" to grey, "有效期至：2031-06-01" to green,
            "有效期至：2032-06-01" to green, "有效期至：2033-06-01" to green, "有效期至：2034-06-01" to green
        )
        val check = openDetail(id!!)
        assertEquals(expected, certViews.map { check.findViewById<TextView>(it).let { tv -> tv.text.toString() to tv.currentTextColor } })

        // The edit screen is fed the fetched detail converted by exChangeToRequest, the same kind
        // of data extra that tv_end passes, so both screens must colour the slots alike.
        var detail: ShipInfo? = null
        HttpUtils.getShipInfoDetail(RequestWithId(id!!)) { detail = it }
        waitUntil("the detail") { detail != null }
        val edit = launch<AddShipActivity>(Intent(app, AddShipActivity::class.java)
            .putExtra("data", ShipInfo.exChangeToRequest(detail!!)))
        assertEquals(expected, certViews.map { edit.findViewById<TextView>(it).let { tv -> tv.text.toString() to tv.currentTextColor } })
    }

    private fun baseUrl() = app.getString(R.string.server_url).trimEnd('/') + "/"

    /**
     * The detail counts as bound once et_name has text, and every caller waits for that before
     * reading fields.
     */
    private fun openDetail(id: Long): CheckShipActivity {
        val check = launch<CheckShipActivity>(Intent(app, CheckShipActivity::class.java).putExtra("key_id", id))
        waitUntil("the ship detail") { check.text(R.id.et_name).isNotEmpty() }
        return check
    }

    /**
     * Reads tv_title from laid-out rows only, since rows off screen are not children.
     */
    private fun cells(activity: android.app.Activity, id: Int): List<String> {
        val rv = activity.findViewById<RecyclerView>(id)
        return (0 until rv.childCount).map { rv.getChildAt(it).text(R.id.tv_title) }
    }
}
