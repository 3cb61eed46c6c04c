/*
 * Robolectric tests that drive the signed-in main screen through several flows: its tab bar, the
 * paged cargo list with its dial button, the search screen whose result filters that list, the
 * cargo detail screen, and tearing down the main activity while replies are still pending. Each
 * test runs after setUp has started the server, signs in, launches MainActivity, and then reads
 * fragments out of its fragment manager with the file-level fragment helper. Asynchronous replies
 * are awaited with waitUntil on adapter counts or view texts. Because of that, every expected
 * count and text depends on the data the server returns for the signed-in account.
 */
package com.zalralio.easyshipmentship

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.main.fragment.GoodsFragment
import com.zalralio.easyshipmentship.main.fragment.MineFragment
import com.zalralio.easyshipmentship.main.fragment.ScheduleFragment
import com.zalralio.easyshipmentship.model.OwnerGoodsListRequest
import com.zalralio.easyshipmentship.order.StateOrderFragment
import com.zalralio.easyshipmentship.owner_goods.OwnerGoodsActivity
import com.zalralio.easyshipmentship.owner_goods.SearchOwnerGoodsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs under Robolectric, so activities, fragments, dialogs and the main looper work on the JVM
 * without a device.
 */
@RunWith(RobolectricTestRunner::class)
class CargoTest {

    /**
     * startServer runs before every test, so the server is already up when the first request of a
     * test goes out.
     */
    @Before
    fun setUp() = startServer()

    /** Job 7: the four tabs show cargo, schedules, the order status tabs and mine. */
    @Test
    fun tabsShowEachPage() {
        // signedInMain signs in before launching, so the fragments created on launch already have
        // a session for their first requests.
        val main = signedInMain()
        // The cargo tab is the page shown on launch, so no tab tap comes before this check.
        assertTrue(fragment<GoodsFragment>(main).isVisible)
        tab(main, R.id.tv_schedule)
        assertTrue(fragment<ScheduleFragment>(main).isVisible)
        assertFalse(fragment<GoodsFragment>(main).isVisible)
        tab(main, R.id.tv_order)
        // The order tab does not use the shared fl_content container; it hides that container and
        // shows its own status tab layout, so the container's visibility is checked instead of a
        // fragment.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fl_content).visibility)
        val tabs = main.findViewById<TabLayout>(R.id.tab_order)
        // There are 11 status tabs, and only the first (index 0) and the last (index 10) are
        // checked by label.
        assertEquals(11, tabs.tabCount)
        assertEquals("待确认", tabs.getTabAt(0)!!.text)
        assertEquals("已完成", tabs.getTabAt(10)!!.text)
        val orders = fragment<StateOrderFragment>(main)
        // StateOrderFragment loads its rows asynchronously; a count of 20 is one full page, the
        // same page size the cargo list uses.
        waitUntil("orders") { orders.requireView().findViewById<RecyclerView>(R.id.list_order).adapter!!.itemCount == 20 }
        tab(main, R.id.tv_mine)
        // Switching to mine hides the order layout ll_order again, the counterpart of fl_content
        // being hidden on the order tab.
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_order).visibility)
        val mine = fragment<MineFragment>(main)
        assertTrue(mine.isVisible && !fragment<ScheduleFragment>(main).isVisible)
        // The phone text is filled only after the profile reply arrives, so the test waits for it
        // instead of asserting at once.
        waitUntil("mine") { mine.requireView().findViewById<TextView>(R.id.tv_phone).text.toString() == "13800000000" }
        tab(main, R.id.tv_goods)
        // Going back to cargo must hide mine again, which shows the tab switch works in both
        // directions.
        assertTrue(fragment<GoodsFragment>(main).isVisible && !mine.isVisible)
    }

    /** Job 8 and the paging rule: 20 a page, load more appends page 2, refresh replaces with page 1; call dials. */
    @Test
    fun cargoListPagesAndCallDials() {
        val main = signedInMain()
        val list = goodsList(main)
        // The first page holds 20 rows, the page size the later counts are compared against.
        waitUntil("page 1") { list.adapter!!.itemCount == 20 }
        val first = list.boundRow(0)
        assertEquals("南京市", first.text(R.id.tv_start))
        assertEquals("芜湖市", first.text(R.id.tv_end))
        // The goods text joins the name with the weight followed by "吨". The weight is printed as
        // a decimal number, so 1200 shows as "1200.0".
        assertEquals("黄沙 1200.0吨", first.text(R.id.tv_goods))
        assertEquals("2025-07-01", first.text(R.id.tv_date))
        assertEquals("32.5元/吨", first.text(R.id.tv_price))
        // Row 2 has no price, so its price text falls back to "价格面议", and its date carries a ± day
        // range.
        assertEquals("价格面议", list.boundRow(2).text(R.id.tv_price))
        assertEquals("2025-07-03 ±2天", list.boundRow(2).text(R.id.tv_date))

        val refresh = fragment<GoodsFragment>(main).requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        // autoLoadMore fires the SmartRefreshLayout load-more callback, which appends page 2. The
        // 6 extra rows (26 − 20) mean page 2 is the last page.
        refresh.autoLoadMore()
        settle()
        waitUntil("page 2") { list.adapter!!.itemCount == 26 }
        refresh.autoLoadMore()
        settle()
        // A second load-more past the last page must add nothing, so the count stays at 26.
        assertEquals(26, list.adapter!!.itemCount)
        // Refresh asks for page 1 again and replaces the list, so the count falls to 20 rather
        // than growing to 46.
        refresh.autoRefresh()
        settle()
        waitUntil("page 1 again") { list.adapter!!.itemCount == 20 }

        list.boundRow(3).findViewById<View>(R.id.btn_contract).performClick()
        waitUntil("dialer") { shadowOf(main).peekNextStartedActivity() != null }
        val dial = shadowOf(main).nextStartedActivity
        // ACTION_DIAL with a tel: Uri only opens the dialer with the number filled in; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-1234", dial.data.toString())
    }

    /** Job 9 and the cargo "全部" rules: pickers, dates, weights, clear and confirm reload the list. */
    @Test
    fun searchFiltersTheList() {
        val main = signedInMain()
        val list = goodsList(main)
        waitUntil("page 1") { list.adapter!!.itemCount == 20 }
        // Tapping tv_end on the cargo page starts the search screen for a result. The recorded
        // intent is passed to launch so the search screen gets the same extras.
        fragment<GoodsFragment>(main).requireView().findViewById<View>(R.id.tv_end).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val search = launch<SearchOwnerGoodsActivity>(started.intent)
        // Picking is only possible once addressPv is non-null, so the test waits for the city data
        // first.
        waitUntil("cities") { search.addressPv != null }

        search.click(R.id.tv_start)
        // The two indexes choose a province and then a city. As traced below, index 0 at the first
        // level gives "全部", and index 0 at the second level gives the province alone, as in "安徽省".
        pick(3, 1)
        assertEquals("湖北省武汉市", search.text(R.id.tv_start))
        // Waits out the click window, so the repeated tap on tv_start is not dropped.
        idleClickWindow()
        search.click(R.id.tv_start)
        pick(0, 0)
        assertEquals("全部", search.text(R.id.tv_start))
        search.click(R.id.tv_goal)
        pick(3, 1)
        search.findViewById<EditText>(R.id.et_weight2).setText("500")
        // btn_clear resets the pickers to "全部" and empties the weight fields, as the next two
        // checks show.
        search.click(R.id.btn_clear)
        assertEquals("全部", search.text(R.id.tv_goal))
        assertEquals("", search.text(R.id.et_weight2))

        idleClickWindow()
        search.click(R.id.tv_start)
        pick(1, 1)
        search.click(R.id.tv_goal)
        pick(2, 0)
        assertEquals("江苏省南京市", search.text(R.id.tv_start))
        assertEquals("安徽省", search.text(R.id.tv_goal))
        search.click(R.id.tv_date1)
        // The month argument is zero-based, like the platform date picker, so 6 is shown as "07".
        pickDate(2025, 6, 1)
        search.click(R.id.tv_date2)
        pickDate(2025, 6, 21)
        assertEquals("2025-07-01", search.text(R.id.tv_date1))
        assertEquals("2025-07-21", search.text(R.id.tv_date2))
        search.findViewById<EditText>(R.id.et_weight1).setText("1000")
        search.findViewById<EditText>(R.id.et_weight2).setText("3000")
        // On the search screen, tv_end confirms the filter and finishes the screen with the filter
        // as its result.
        search.click(R.id.tv_end)
        assertTrue(search.isFinishing)

        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // search screen's result code and intent to the main activity's result handling.
        shadowOf(main).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // Four rows match. The first and last dates equal the picked bounds, so both ends of the
        // date range are included. All four weights (1100 to 2100) fall inside 1000–3000.
        waitUntil("filtered list") { list.adapter!!.itemCount == 4 }
        val rows = (0 until 4).map { list.boundRow(it) }
        assertEquals(listOf("2025-07-01", "2025-07-11", "2025-07-16", "2025-07-21"), rows.map { it.text(R.id.tv_date) })
        // The rows show city names only, even though the filter was chosen as a province with a
        // city, or a province alone.
        assertTrue(rows.all { it.text(R.id.tv_start) == "南京市" && it.text(R.id.tv_end) == "芜湖市" })
        assertEquals(listOf("黄沙 1200.0吨", "石子 2100.0吨", "玉米 1700.0吨", "钢材 1100.0吨"), rows.map { it.text(R.id.tv_goods) })

        idleClickWindow()
        fragment<GoodsFragment>(main).requireView().findViewById<View>(R.id.tv_end).performClick()
        val again = launch<SearchOwnerGoodsActivity>(shadowOf(main).nextStartedActivityForResult.intent)
        // Reopening the search screen fills all six fields with the filter just applied.
        assertEquals(listOf("江苏省南京市", "安徽省", "2025-07-01", "2025-07-21", "1000", "3000"),
            listOf(R.id.tv_start, R.id.tv_goal, R.id.tv_date1, R.id.tv_date2, R.id.et_weight1, R.id.et_weight2).map { again.text(it) })
        again.type(R.id.et_weight1, "")
        again.type(R.id.et_weight2, "")
        again.click(R.id.tv_end)
        // The filter comes back as a Serializable OwnerGoodsListRequest under "data". The emptied
        // weight fields become null, not zero, while the date bounds are kept.
        val unbounded = shadowOf(again).resultIntent.extras!!.getSerializable("data") as OwnerGoodsListRequest
        assertEquals(listOf(null, null, "2025-07-01"), listOf(unbounded.goodsWeight1, unbounded.goodsWeight2, unbounded.shipmentDate1))
    }

    /** Jobs 7, 8, 11, 13, 16: leaving the main screen while its tabs reload on resume does not crash when the replies arrive. */
    @Test
    fun leavingWhileTabsReload() {
        signIn()
        // The controller is kept so the test can drive pause, resume, stop and destroy by hand.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitUntil("the cargo list") { goodsList(main).adapter!!.itemCount == 20 }
        // Visiting every tab makes each page load once, so each of them reloads when the activity
        // resumes.
        listOf(R.id.tv_schedule, R.id.tv_order, R.id.tv_mine).forEach { tab(main, it) }
        waitUntil("the mine page") { fragment<MineFragment>(main).requireView().text(R.id.tv_phone) == "13800000000" }
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Uncaught exceptions from late callbacks are collected instead of ending the test run, so
        // they can be asserted on afterwards.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // Resuming starts the reloads, and the activity is then stopped and destroyed before
            // their replies come back.
            controller.pause().resume().pause().stop().destroy()
            // Waits one wall-clock second, so replies arrive after the activity has been
            // destroyed.
            val end = System.currentTimeMillis() + 1000
            waitUntil("the replies") { System.currentTimeMillis() > end }
        } finally {
            // The handler is restored even when the wait fails, so later tests on this thread keep
            // the default behaviour.
            thread.uncaughtExceptionHandler = handler
        }
        // Comparing the toString forms means a failure message lists each exception that was
        // thrown.
        assertEquals(emptyList<String>(), crashes.map { it.toString() })
    }

    /** Job 10 and the total rule: detail fields, weight x price to 2 places or "面议", contact dials. */
    @Test
    fun cargoDetailShowsOfferAndDials() {
        val main = signedInMain()
        val list = goodsList(main)
        waitUntil("page 1") { list.adapter!!.itemCount == 20 }
        // Each call waits out the click window, taps the row, and builds OwnerGoodsActivity from
        // the intent the main activity started. Then it waits until the asynchronously loaded
        // goods name appears.
        fun openRow(row: Int): OwnerGoodsActivity {
            idleClickWindow()
            list.boundRow(row).performClick()
            val opened = Robolectric.buildActivity(OwnerGoodsActivity::class.java, startedIntent(main)).setup().get()
            waitUntil("detail") { opened.text(R.id.tv_goods).isNotEmpty() }
            return opened
        }
        val detail = openRow(0)
        assertEquals("江苏省南京市鼓楼区下关码头3号泊位", detail.text(R.id.tv_start))
        assertEquals("安徽省芜湖市鸠江区朱家桥港区", detail.text(R.id.tv_end))
        assertEquals("2025-07-01", detail.text(R.id.tv_date))
        assertEquals("黄沙", detail.text(R.id.tv_goods))
        assertEquals("1200.0吨", detail.text(R.id.tv_weight))
        assertEquals("32.5元/吨", detail.text(R.id.tv_price))
        // The total is weight times price, 1200.0 × 32.5 = 39000, printed with two decimals and
        // "元".
        assertEquals("39000.00元", detail.text(R.id.tv_money))
        assertEquals("请提前联系货主确认装货时间", detail.text(R.id.tv_remark))
        detail.click(R.id.btn_contract)
        waitUntil("dialer") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals("tel:400-800-1234", shadowOf(detail).nextStartedActivity.data.toString())

        val discuss = openRow(2)
        assertEquals("2025-07-03 ±2天", discuss.text(R.id.tv_date))
        // Without a price, both the price and the total show "面议".
        assertEquals("面议", discuss.text(R.id.tv_price))
        assertEquals("面议", discuss.text(R.id.tv_money))

        val cement = openRow(5)
        assertEquals("933.3吨", cement.text(R.id.tv_weight))
        // 933.3 × 38.55 = 35978.715, half up to 2 places.
        assertEquals("35978.72元", cement.text(R.id.tv_money))
    }

    /**
     * Signing in has to happen before launch, so the main activity starts with a session.
     */
    private fun signedInMain(): MainActivity {
        signIn()
        return launch()
    }

    /**
     * Looks the list up through the cargo fragment's own view, because the other tabs have
     * RecyclerViews of their own.
     */
    private fun goodsList(main: MainActivity): RecyclerView =
        fragment<GoodsFragment>(main).requireView().findViewById(R.id.list_goods)
}

/**
 * Returns the first fragment of type T that the main activity's fragment manager holds. first()
 * throws if no such fragment has been added.
 */
private inline fun <reified T : Fragment> fragment(main: MainActivity): T =
    main.supportFragmentManager.fragments.filterIsInstance<T>().first()
