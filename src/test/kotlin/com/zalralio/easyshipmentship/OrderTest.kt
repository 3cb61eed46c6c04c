/*
 * Robolectric tests drive the orders tab, the order detail screen and the contract screens against
 * the stub server, checking the texts shown, which views are visible and the intents each click
 * starts. ordersTab and openStatus bring a status list on screen and wait for it to fill.
 * serverOrders and serverContract read the same data straight through HttpUtils, so rows and
 * signing results can be compared with what the server holds. The electronic contract test signs
 * with the code StubServer records for the phone, then reopens the detail to check the signed
 * state.
 */
package com.zalralio.easyshipmentship

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderListRequest
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.easyshipmentship.order.ContractActivity
import com.zalralio.easyshipmentship.order.OrderDetailActivity
import com.zalralio.easyshipmentship.order.PhotoContractActivity
import com.zalralio.easyshipmentship.order.StateOrderFragment
import com.zalralio.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    /**
     * startServer runs before every test method, so each test starts its own server session before
     * signing in.
     */
    @Before
    fun setUp() = startServer()

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Signs in before launching MainActivity so the main screen starts with a session, then
     * switches it to the orders tab for openStatus.
     */
    private fun ordersTab(): MainActivity {
        signIn()
        val main = launch<MainActivity>()
        main.click(R.id.tv_order)
        return main
    }

    /**
     * The tab position is the index of status in MainActivity.ORDER_STATUS; a status missing from
     * that list gives -1, getTabAt returns null and the !! throws. Several StateOrderFragment
     * instances can be attached once tabs have been visited, so the one whose "status" argument
     * matches is picked.
     */
    private fun MainActivity.openStatus(status: Int): RecyclerView {
        findViewById<TabLayout>(R.id.tab_order).getTabAt(MainActivity.ORDER_STATUS.indexOf(status))!!.view.performClick()
        idle()
        val list = supportFragmentManager.fragments.filterIsInstance<StateOrderFragment>()
            .first { it.requireArguments().getInt("status") == status }.requireView()
            .findViewById<RecyclerView>(R.id.list_order)
        // Waits for more than one bound item, not just any, before handing the list back.
        waitUntil("orders of status $status") { list.adapter!!.itemCount > 1 }
        return list
    }

    /**
     * Page 1 of a status, fetched directly; the callback fills the local, waitUntil holds the test
     * until it is set, and a response without a list fails on the !!.
     */
    private fun serverOrders(status: Int): List<OrderListResponse.Order> {
        var page: OrderListResponse? = null
        HttpUtils.getOrderList(OrderListRequest(status).apply { pageNum = 1 }) { page = it }
        waitUntil("order list") { page != null }
        return page!!.list!!
    }

    /**
     * Reads a contract's server record the same way, so its status can be checked before and after
     * signing.
     */
    private fun serverContract(id: Long): OrderContractInfo {
        var contract: OrderContractInfo? = null
        HttpUtils.getContract(RequestWithId(id)) { contract = it }
        waitUntil("contract") { contract != null }
        return contract!!
    }

    /** Job 13: the orders tab pages the list of a status (20, then more) and opens an order's detail. */
    @Test
    fun orderListPagesAndOpensDetail() {
        val main = ordersTab()
        val list = main.openStatus(1)
        // A page holds 20 orders, so the first load stops at 20.
        assertEquals(20, list.adapter!!.itemCount)
        val first = list.row(0)
        assertEquals("YC202506211021", first.text(R.id.tv_id))
        assertEquals("待确认", first.text(R.id.tv_status))
        assertEquals("黄沙 1200.0吨", first.text(R.id.tv_goods))

        (list.parent as SmartRefreshLayout).autoLoadMore()
        waitUntil("the second page") { list.adapter!!.itemCount == 21 }

        // After paging, the third row's click must start OrderDetailActivity with that order's id
        // under key_id; the 0 default makes a missing extra fail.
        list.row(2).performClick()
        idle()
        val intent = nextStarted()
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        assertEquals(1019L, intent.getLongExtra("key_id", 0))
    }

    /** Rules: tab titles are NameUtil.formatOrderStatus of the tab statuses; sign button only for contractStatus 1 (not in 11), amount for 9/10/11 otherwise. */
    @Test
    fun statusTextsSignButtonAndAmountRules() {
        val main = ordersTab()
        val tabs = main.findViewById<TabLayout>(R.id.tab_order)
        // Tab titles are read in tab order and must list the eleven status names.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(
            listOf("待确认", "待签约", "待装货", "装货中", "待起运", "运输中", "已到港", "卸货中", "待结算", "结算中", "已完成"),
            titles
        )
        // Only the first two server orders of each status are compared, row by row, so the list
        // must keep the server's order.
        for (status in MainActivity.ORDER_STATUS) {
            val list = main.openStatus(status)
            serverOrders(status).take(2).forEachIndexed { i, order ->
                val row = list.row(i)
                // Sign rule: contractStatus 1 shows the button, except in status 11, where it
                // never shows.
                val sign = order.contractStatus == 1 && status != 11
                // titles[status - 1] holds because statuses 1 to 11 sit on tabs 0 to 10 in that
                // order.
                assertEquals("status $status", titles[status - 1], row.text(R.id.tv_status))
                assertEquals("sign of ${order.id}", sign, row.shown(R.id.btn_sign))
                // The amount block needs status 9 or above and no sign button: status 10 with
                // contractStatus 1 shows the button and no amount, while status 11 with
                // contractStatus 1 shows the amount.
                assertEquals("amount of ${order.id}", status >= 9 && !sign, row.shown(R.id.ll_money))
                // The amount text is receiveAmount's own toString, so a Double prints with its
                // trailing ".0".
                if (status >= 9 && !sign) assertEquals(order.receiveAmount.toString(), row.text(R.id.tv_money))
            }
        }
    }

    /** Job 14: the detail shows the six parts, tabs scroll to the cards, release dialog photos open the viewer. */
    @Test
    fun orderDetailShowsPartsAndReleasePhotos() {
        signIn()
        // The detail gets its order through the same key_id extra the list passes.
        val detail = launch<OrderDetailActivity>(
            Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("key_id", 1039L)
        )
        // tv_id stays empty until the detail response is bound, so the assertions below wait for
        // it.
        waitUntil("the detail") { detail.text(R.id.tv_id).isNotEmpty() }
        assertEquals("YC202507091039", detail.text(R.id.tv_id))
        assertEquals("待结算", detail.text(R.id.tv_status))
        assertEquals("航次：V1039", detail.text(R.id.tv_voyageNumber))
        assertEquals("计划装船时间：2025-07-09 ±2天", detail.text(R.id.tv_planLoadingDate))
        assertEquals("合同类型：线下纸质合同", detail.text(R.id.tv_contractType))
        assertEquals("状态：已签署", detail.text(R.id.tv_contractStatus))
        assertEquals("运费单价：55.0元/吨", detail.text(R.id.tv_price))
        assertEquals("44000.0元", detail.text(R.id.tv_sum))
        assertEquals("792.0", detail.text(R.id.tv_sumWeight))
        assertEquals("795.0", detail.text(R.id.tv_actualLoadQuality))
        assertEquals("3.77‰", detail.text(R.id.tv_rate))
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.list_cost).adapter!!.itemCount)
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.list_load).adapter!!.itemCount)

        val scroll = detail.findViewById<NestedScrollView>(R.id.scroll)
        val tabs = detail.findViewById<TabLayout>(R.id.tab)
        val cards = listOf(R.id.cv_base, R.id.cv_contract, R.id.cv_cost, R.id.cv_release, R.id.cv_goods)
        // maxScroll is content height minus viewport height, the largest scrollY the
        // NestedScrollView can reach.
        val maxScroll = scroll.getChildAt(0).height - scroll.height
        // Tabs are clicked out of order so each scroll starts from a different position; tab i
        // maps to cards[i], and a card lower than maxScroll can only be brought to maxScroll,
        // hence minOf.
        for (i in listOf(3, 1, 2, 4, 0)) {
            tabs.getTabAt(i)!!.view.performClick()
            idle()
            assertEquals("tab $i", minOf(detail.findViewById<View>(cards[i]).top, maxScroll), scroll.scrollY)
        }
        // The reverse link: scrolling one pixel past the release card's top must select tab 3.
        scroll.scrollTo(0, detail.findViewById<View>(R.id.cv_release).top + 1)
        idle()
        assertEquals(3, tabs.selectedTabPosition)

        // The second contract photo opens the viewer at position 1 with both photo paths.
        detail.findViewById<RecyclerView>(R.id.list_contract).row(1).performClick()
        idle()
        val contractPhotos = nextStarted()
        assertEquals(PathPhotoViewActivity::class.java.name, contractPhotos.component?.className)
        assertEquals(1, contractPhotos.getIntExtra("key_position", -1))
        assertEquals(2, contractPhotos.getStringArrayListExtra("key_data")!!.size)

        // Each release row's detail link opens an AlertDialog with that release's fields and its
        // photos.
        detail.findViewById<RecyclerView>(R.id.list_release).row(0).findViewById<View>(R.id.tv_detail).performClick()
        idle()
        val dialog = shownAlert()
        assertEquals("提货人：王提货", dialog.findViewById<TextView>(R.id.tv_person)!!.text.toString())
        assertEquals("车牌号：苏A12345", dialog.findViewById<TextView>(R.id.tv_car)!!.text.toString())
        assertEquals("日期：2025-07-17", dialog.findViewById<TextView>(R.id.tv_date)!!.text.toString())
        assertEquals("放货数量（吨）：396.0", dialog.findViewById<TextView>(R.id.tv_weight)!!.text.toString())
        dialog.findViewById<RecyclerView>(R.id.list_pic)!!.row(0).performClick()
        idle()
        val releasePhoto = nextStarted()
        assertEquals(PathPhotoViewActivity::class.java.name, releasePhoto.component?.className)
        // The release photo opens the viewer with exactly one path, which single() enforces.
        assertTrue(releasePhoto.getStringArrayListExtra("key_data")!!.single().endsWith("/files/release.png"))
    }

    /** Job 15: the detail's 签章 opens the electronic contract (no loading dialog left by the overlapping call button); a wrong SMS code is refused, the right one signs it on the server and closes the dialog. */
    @Test
    fun electronicContractSignedWithSmsCode() {
        signIn()
        val detail = launch<OrderDetailActivity>(
            Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("key_id", 1020L)
        )
        // The sign button's label is set once the contract card is bound, which marks the detail
        // as loaded.
        waitUntil("the contract card") { detail.text(R.id.btn_sign) == "签章" }
        detail.findViewById<View>(R.id.btn_sign).performClick()
        // The call button overlaps the sign button, and both clicks are made back to back before
        // anything runs.
        detail.click(R.id.iv_end)
        val started = mutableListOf<Intent>()
        waitUntil("the contract screen and the dialer") {
            // generateSequence drains nextStartedActivity until it returns null, appending to
            // started on every poll, so intents from earlier polls are kept until both have
            // arrived.
            generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).size == 2
        }
        assertTrue("a loading dialog is left up", ShadowDialog.getShownDialogs().none { it.isShowing })
        // One intent is the dialer; the other must be ContractActivity with key_sign set.
        val intent = started.single { it.action != Intent.ACTION_DIAL }
        assertEquals(ContractActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("key_sign", false))

        val contract = Robolectric.buildActivity(ContractActivity::class.java, intent).setup().get()
        // The WebView must have loaded the contract page for order 1020.
        assertTrue(shadowOf(contract.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("/files/contract-1020.html"))
        contract.click(R.id.btn_sign)
        // StubServer records the last code sent to the phone, which is non-null once sending has
        // finished.
        waitUntil("the code to be sent") { StubServer.lastCode("13800000000") != null }
        val dialog = shownAlert()
        val code = dialog.findViewById<TextInputEditText>(R.id.et_verify_code)!!
        // Picks a code that cannot match: "000000", or "111111" when the real code is "000000".
        code.setText("000000".takeIf { it != StubServer.lastCode("13800000000") } ?: "111111")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the refusal") { latestToast() == "验证码错误，请重新输入" }
        assertFalse(contract.isFinishing)
        // A refused code leaves the screen open and the server contract at status 1.
        assertEquals(1, serverContract(1020L).status)

        // The recorded code signs the contract: the screen finishes, the dialog closes and the
        // server status becomes 2.
        code.setText(StubServer.lastCode("13800000000"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("signing") { contract.isFinishing }
        assertFalse(dialog.isShowing)
        assertEquals("签署成功", latestToast())
        assertEquals(2, serverContract(1020L).status)

        // A fresh detail from a copy of the first intent must now show the signed state and the
        // view label.
        val again = launch<OrderDetailActivity>(Intent(detail.intent))
        waitUntil("the signed contract") { again.text(R.id.tv_contractStatus).isNotEmpty() }
        assertEquals("状态：已签署", again.text(R.id.tv_contractStatus))
        assertEquals("查看", again.text(R.id.btn_sign))
        again.click(R.id.btn_sign)
        // peek leaves the intent queued, so nextStarted can still take it.
        waitUntil("the contract view") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val view = Robolectric.buildActivity(ContractActivity::class.java, nextStarted()).setup().get()
        // Opened for viewing, ContractActivity hides its sign button.
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_sign).visibility)
    }

    /** Job 15: a paper contract to sign opens PhotoContractActivity from the list; one not uploaded shows the notice. */
    @Test
    fun paperContractFromListAndNotUploadedNotice() {
        val main = ordersTab()
        val list = main.openStatus(1)
        // Row 0 holds a paper contract to sign; its button starts PhotoContractActivity, which
        // shows two photos and its own sign button.
        list.row(0).findViewById<View>(R.id.btn_sign).performClick()
        waitUntil("the photo contract") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = nextStarted()
        assertEquals(PhotoContractActivity::class.java.name, intent.component?.className)
        val photos = Robolectric.buildActivity(PhotoContractActivity::class.java, intent).setup().get()
        assertEquals(2, photos.findViewById<RecyclerView>(R.id.list_photo).adapter!!.itemCount)
        assertTrue(photos.findViewById<View>(R.id.btn_sign).visibility == View.VISIBLE)

        // Row 3's sign button starts nothing and shows the not-uploaded notice instead.
        list.row(3).findViewById<View>(R.id.btn_sign).performClick()
        waitUntil("the notice") {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().any { it.isShowing }
        }
        val notice = shownAlert()
        assertEquals("线下合同还未上传，如有疑问可以联系客服",
            notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(notice.isShowing)
        // After the notice is confirmed no activity is queued.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
    }
}
