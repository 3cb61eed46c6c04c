/*
 * Robolectric tests for the schedule tab: paging and refreshing its list, cancelling from a row,
 * publishing through AddScheduleActivity and the toast for an account without approved ships.
 * Cancellations are confirmed against the server through HttpUtils.getScheduleList. File-level
 * helpers read a ListView row as text, check that no loading dialog is still up and collect the
 * NumberPicker wheels of the shown alert.
 */
package com.zalralio.easyshipmentship

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.main.fragment.ScheduleFragment
import com.zalralio.easyshipmentship.model.RequestScheduleList
import com.zalralio.easyshipmentship.model.ScheduleListResponse
import com.zalralio.easyshipmentship.schedule.AddScheduleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {

    /**
     * Starts the server before every test; each test signs in itself, since one uses another phone
     * number.
     */
    @Before
    fun setUp() = startServer()

    /** Job 11 and the paging rule: 20 a page, load more, refresh; cancel dialog sets status 2 on the row and the server. */
    @Test
    fun scheduleListPagesAndCancels() {
        signIn()
        val main = launch<MainActivity>()
        val fragment = scheduleTab(main)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list_ship)
        waitUntil("page 1") { list.adapter!!.itemCount == 20 }
        val first = list.boundRow(0)
        assertEquals("苏海运2号", first.text(R.id.name))
        assertEquals("发布于：2025-07-23", first.text(R.id.date))
        assertEquals("2025-07-26 ±1天", first.text(R.id.tv_date))
        assertEquals("安徽省马鞍山市", first.text(R.id.tv_port))
        assertEquals("江苏省苏州市", first.text(R.id.tv_end))
        // The button label of rows 0 to 3 follows each schedule's state: two cancellable, one
        // expired, one cancelled.
        assertEquals(listOf("取消发布", "取消发布", "已失效", "已取消"), (0..3).map { list.boundRow(it).text(R.id.btn_cancel) })

        val refresh = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // Loading more grows the list from 20 to 22, so page 2 holds two schedules; a second load
        // adds nothing and the count stays 22.
        refresh.autoLoadMore()
        settle()
        waitUntil("page 2") { list.adapter!!.itemCount == 22 }
        refresh.autoLoadMore()
        settle()
        assertEquals(22, list.adapter!!.itemCount)
        // A refresh replaces the list with page 1 alone, back to 20 rows.
        refresh.autoRefresh()
        settle()
        waitUntil("page 1 again") { list.adapter!!.itemCount == 20 }

        // Counts shown dialogs so the click on the already-cancelled row 3 can be shown to open
        // none.
        val dialogs = ShadowDialog.getShownDialogs().size
        list.boundRow(3).findViewById<View>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // Row 1's cancel asks first; choosing the negative button keeps the schedule, which the
        // server later shows as status 1.
        list.boundRow(1).findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals("不取消", shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).text)
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Row 0 confirmed: its label turns to cancelled and the server holds status 2 with that
        // status name.
        list.boundRow(0).findViewById<View>(R.id.btn_cancel).performClick()
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("cancelled") { list.boundRow(0).text(R.id.btn_cancel) == "已取消" }
        val held = serverSchedules()
        assertEquals(listOf(2, 1), held.take(2).map { it.status })
        assertEquals("已取消", held[0].statusName)
    }

    /** Job 12 and the schedule "全部" rules: ship picker and load list, date, error days, ports, empty-field toasts, publish. */
    @Test
    fun publishScheduleAppearsInList() {
        signIn()
        // Built through a controller rather than launch so the test can pause and resume
        // MainActivity after publishing.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val fragment = scheduleTab(main)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list_ship)
        waitUntil("page 1") { list.adapter!!.itemCount == 20 }
        // tv_end starts the publish screen only after the ship names arrive, so the started intent
        // is polled for.
        fragment.requireView().findViewById<View>(R.id.tv_end).performClick()
        var started: Intent? = null
        waitUntil("ship names") { started = startedIntent(main); started != null }
        val add = Robolectric.buildActivity(AddScheduleActivity::class.java, started).setup().get()
        val goods = add.findViewById<ListView>(R.id.list_goods)
        // Ship 1 is preselected; waiting for two goods and no loading dialog means both of the
        // screen's requests have answered.
        waitUntil("ship 1 loads") { goods.adapter?.count == 2 && loaded() }
        assertEquals("苏海运1号", add.text(R.id.tv_ship))
        assertEquals("黄沙 2500.0吨", goods.item(0))
        assertEquals("石子 2400.0吨", goods.item(1))

        // With nothing chosen, the first missing field reported is the date.
        add.click(R.id.btn_add)
        assertEquals("请选择空船日期", latestToast())
        add.click(R.id.tv_ship)
        // Choosing the second ship reloads the goods list to ship 2's single item.
        pick(1)
        assertEquals("苏海运2号", add.text(R.id.tv_ship))
        waitUntil("ship 2 loads") { goods.adapter?.count == 1 && loaded() }
        assertEquals("煤炭 4800.0吨", goods.item(0))

        val day = LocalDate.now().plusDays(10)
        add.click(R.id.et_date)
        // pickDate takes a zero-based month, hence monthValue - 1; ten days ahead keeps the date
        // in the future.
        pickDate(day.year, day.monthValue - 1, day.dayOfMonth)
        assertEquals(day.toString(), add.text(R.id.et_date))
        idleClickWindow()
        add.click(R.id.btn_add)
        // With a date set, the next missing field is the error days.
        assertEquals("请选择可误差天数", latestToast())
        add.findViewById<EditText>(R.id.et_time).setText("2")
        add.click(R.id.tv_start)
        // The start picker's first wheel offers five values.
        assertEquals(5, wheels()[0].displayedValues.size)
        pick(1, 0)
        add.click(R.id.tv_end)
        pick(0, 0)
        // Picking index 1 then 0 gives a province with its "全部" city; 0 and 0 gives "全部" for both.
        assertEquals("江苏省 全部", add.text(R.id.tv_start))
        assertEquals("全部 全部", add.text(R.id.tv_end))
        idleClickWindow()
        add.click(R.id.btn_add)
        waitUntil("published") { add.isFinishing }
        assertEquals("发布成功", latestToast())

        // Pausing and resuming MainActivity reloads the list; the new schedule must be the first
        // row, with the whole-country end label.
        controller.pause().resume()
        waitUntil("new row") { list.adapter!!.itemCount == 20 && list.boundRow(0).text(R.id.tv_end) == "全国" }
        val row = list.boundRow(0)
        assertEquals("苏海运2号", row.text(R.id.name))
        // The error days typed as 2 appear after the date, and a whole-province start is shown as
        // the province followed by its comma-joined cities.
        assertEquals("$day ±2天", row.text(R.id.tv_date))
        assertEquals("江苏省南京市,苏州市,南通市", row.text(R.id.tv_port))
        assertEquals("取消发布", row.text(R.id.btn_cancel))
    }

    /** Job 12: an account without approved ships gets the toast and no publish screen. */
    @Test
    fun noApprovedShipShowsToast() {
        // This number's account has no approved ship, so tv_end shows the toast and starts
        // nothing.
        signIn("13900000000")
        val main = launch<MainActivity>()
        val fragment = scheduleTab(main)
        fragment.requireView().findViewById<View>(R.id.tv_end).performClick()
        waitUntil("toast") { latestToast() != null }
        assertEquals("暂无审核通过的船舶，请先添加有效船舶", latestToast())
        assertNull(startedIntent(main))
    }

    /**
     * single() fails if no ScheduleFragment or more than one is attached after the tab switch.
     */
    private fun scheduleTab(main: MainActivity): ScheduleFragment {
        tab(main, R.id.tv_schedule)
        return main.supportFragmentManager.fragments.filterIsInstance<ScheduleFragment>().single()
    }

    /**
     * Reads the schedule list with a default request, the way the tab's own first page would, and
     * waits for the callback.
     */
    private fun serverSchedules(): List<ScheduleListResponse.Schedule> {
        var page: ScheduleListResponse? = null
        HttpUtils.getScheduleList(RequestScheduleList()) { page = it }
        waitUntil("server list") { page != null }
        return page!!.list!!
    }
}

/**
 * Builds the row for pos with no recycled view and joins goods name and weight with a space, e.g.
 * a name and "2500.0吨".
 */
private fun ListView.item(pos: Int): String {
    val view = adapter.getView(pos, null, this)
    return view.text(R.id.tv_name) + " " + view.text(R.id.tv_weight)
}

/** No Loading dialog is up: both of the screen's requests have answered. */
private fun loaded() = ShadowDialog.getShownDialogs().none { it !is AlertDialog && it.isShowing }

/**
 * Every NumberPicker under the shown alert's decor view, in the order views returns them; index 0
 * is the first wheel.
 */
private fun wheels() = views(shownAlert().window!!.decorView).filterIsInstance<NumberPicker>()
