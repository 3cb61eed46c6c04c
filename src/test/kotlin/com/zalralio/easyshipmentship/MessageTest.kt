/*
 * Robolectric tests for the account book, the message list, the two photo viewers and the push
 * receiver declared in the manifest. Screens reached from the mine tab are opened through
 * fromMine. That helper checks which activity the tap started and then builds that activity from
 * the same intent. The photo helper writes small real PNG files, so the viewers have decodable
 * local pictures. Server state is read back through HttpUtils, or replaced with StubServer.reset,
 * to check what a screen sent or how it handles a request that fails.
 */
package com.zalralio.easyshipmentship

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.global.UriPhotoViewActivity
import com.zalralio.easyshipmentship.global.receiver.TransportReceiver
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.mine.AccountBookActivity
import com.zalralio.easyshipmentship.mine.MessageActivity
import com.zalralio.easyshipmentship.model.MessageListResponse
import com.zalralio.easyshipmentship.model.Page
import com.zalralio.easyshipmentship.order.OrderDetailActivity
import com.zalralio.stubserver.StubServer
import com.zalralio.ychbase.manager.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageTest {

    @Before
    fun setUp() = startServer()

    /** Opens the mine tab and taps [entry], returning the screen it starts. */
    private inline fun <reified T : android.app.Activity> fromMine(entry: Int): T {
        val main = launch<MainActivity>()
        main.click(R.id.tv_mine)
        main.click(entry)
        val intent = nextStarted()
        assertEquals(T::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun photo(name: String): File = File(app.cacheDir, name).apply {
        // Writes a 4×4 ARGB PNG at full quality, which is enough for an image loader to decode.
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Job 17: the account book shows the summary, pages its orders and shows a row's costs; an expired session gives "暂无明细信息". */
    @Test
    fun accountBookSummaryPagesAndCosts() {
        signIn()
        val book = fromMine<AccountBookActivity>(R.id.cv_account_book)
        val list = book.findViewById<RecyclerView>(R.id.list_order)
        waitUntil("the first page") { list.adapter!!.itemCount == 20 }
        // Advances the main looper clock by two seconds, so tasks the screen posted with a delay
        // run before the summary texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("25", book.text(R.id.tv_num))
        assertEquals("1602000.00", book.text(R.id.tv_sum))
        assertEquals("YC202507301060", list.row(0).text(R.id.tv_id))
        assertEquals("42000.0", list.row(0).text(R.id.tv_money))

        (list.parent as SmartRefreshLayout).autoLoadMore()
        waitUntil("the second page") { list.adapter!!.itemCount == 25 }

        list.row(0).findViewById<View>(R.id.layout_button).performClick()
        waitUntil("the cost dialog") { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        // single() also checks that only one AlertDialog was shown for the tap.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("42000.0", dialog.findViewById<TextView>(R.id.tv_sum)!!.text.toString())
        val costs = dialog.findViewById<RecyclerView>(R.id.list_cost)!!
        // The row's total of 42000.0 is split into two cost rows, and the first one, "运费预付", is
        // half of it.
        assertEquals(2, costs.adapter!!.itemCount)
        assertEquals("运费预付", costs.row(0).text(R.id.tv_feeTypeName))
        assertEquals("21000.0", costs.row(0).text(R.id.tv_amount))
        dialog.dismiss()

        // Resetting the server drops the earlier sign-in, so the next cost request takes the
        // expired-session path.
        StubServer.reset()
        list.row(1).findViewById<View>(R.id.layout_button).performClick()
        waitUntil("the no-detail toast") { latestToast() == "暂无明细信息" }
    }

    /** Job 17: an account without orders shows the empty state row and zero totals. */
    @Test
    fun accountBookEmptyForAccountWithoutOrders() {
        signIn("13900000000")
        val book = launch<AccountBookActivity>()
        // ll_content becomes visible once the summary reply arrives, and the test waits for that.
        waitUntil("the summary") { book.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("0", book.text(R.id.tv_num))
        val list = book.findViewById<RecyclerView>(R.id.list_order)
        // With no orders the adapter still reports one item: a plain TextView holding the
        // placeholder text.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("暂无数据", (list.row(0) as TextView).text.toString())
    }

    /** Job 22: messages: banner when notifications are off, paged list, a tap marks it read on the server and opens its order. */
    @Test
    fun messagesMarkReadAndOpenTheOrder() {
        signIn()
        // Notifications are switched off through the shadow NotificationManager, which is the
        // condition for the ll_notify banner.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val messages = fromMine<MessageActivity>(R.id.cl_message)
        assertEquals(View.VISIBLE, messages.findViewById<View>(R.id.ll_notify).visibility)
        val list = messages.findViewById<RecyclerView>(R.id.list_message)
        waitUntil("the first page") { list.adapter!!.itemCount == 20 }
        val first = list.row(0)
        assertEquals("运费结算通知", first.text(R.id.title))
        assertEquals("订单 YC202506241024 的运费已结算，请注意查收", first.text(R.id.content))
        // The status view is the unread mark on a message row.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.status).visibility)
        (list.parent as SmartRefreshLayout).autoLoadMore()
        // The second page adds 4 rows, making 20 + 4.
        waitUntil("the second page") { list.adapter!!.itemCount == 24 }

        list.row(0).performClick()
        waitUntil("the order") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = nextStarted()
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        assertEquals(1024L, intent.getLongExtra("key_id", 0))
        // Tapping a row hides its unread mark locally and also starts OrderDetailActivity with the
        // order id under "key_id".
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.status).visibility)
        var page: MessageListResponse? = null
        // Asks the server directly, so the check covers the read state kept by the server and not
        // just the row's view.
        HttpUtils.getMessageList(Page()) { page = it }
        waitUntil("the server's messages") { page != null }
        // Status 2 is the value the server holds after the tap has marked the message read.
        assertEquals(2, page!!.list!!.first().status)

        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // A new screen opened with notifications enabled shows no banner.
        val again = launch<MessageActivity>()
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_notify).visibility)
    }

    /** Job 26: both photo viewers page their pictures from key_position, and a tap on the photo closes them. */
    @Test
    fun photoViewersStartAtPositionAndCloseOnTap() {
        val file = photo("a.png")
        // Two local files surround one server URL, so the path viewer is given both local and
        // remote entries.
        val paths = arrayListOf(file.path, app.getString(R.string.server_url) + "files/release.png", photo("b.png").path)
        val byPath = launch<PathPhotoViewActivity>(Intent(app, PathPhotoViewActivity::class.java)
            .putStringArrayListExtra("key_data", paths).putExtra("key_position", 2))
        val uris = arrayListOf(Uri.fromFile(file), Uri.fromFile(photo("c.png")))
        val byUri = launch<UriPhotoViewActivity>(Intent(app, UriPhotoViewActivity::class.java)
            .putParcelableArrayListExtra("key_data", uris).putExtra("key_position", 1))
        // Each triple holds the viewer, its expected page count, and the position passed in
        // "key_position".
        for ((viewer, count, position) in listOf(Triple(byPath, 3, 2), Triple(byUri, 2, 1))) {
            val pager = viewer.findViewById<ViewPager>(R.id.view_pager)
            assertEquals(count, pager.adapter!!.count)
            assertEquals(position, pager.currentItem)
            // Finds the page shown on screen: the ViewPager child whose left edge equals the
            // pager's horizontal scroll offset.
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
            page.performClick()
            // Runs the posted click handling, after which the viewer must be finishing.
            idle()
            assertTrue(viewer.isFinishing)
        }
    }

    /** Job 27: the manifest's push receiver opens the order of an opened notification (nothing for one without extras) and keeps the alias result. */
    @Test
    fun pushReceiverOpensOrderAndKeepsAliasResult() {
        // Asks the package manager for receivers in this app's package that handle the push
        // RECEIVE_MESSAGE action under the app's category. This checks the manifest entry itself,
        // not just the class.
        val found = app.packageManager.queryBroadcastReceivers(
            Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName).setPackage(app.packageName), 0
        )
        assertEquals(TransportReceiver::class.java.name, found.single().activityInfo.name)
        // Builds the receiver by reflection from the manifest's class name, as the system would,
        // which needs a public no-argument constructor.
        val receiver = Class.forName(found.single().activityInfo.name).newInstance() as TransportReceiver

        receiver.onNotifyMessageOpened(app, NotificationMessage())
        // A notification without extras starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
        receiver.onNotifyMessageOpened(app, NotificationMessage().apply {
            // The extras JSON carries the push type and the related order id as a string, and the
            // receiver turns that id into the long "key_id".
            notificationExtras = """{"pushType":"ORDER","relId":"1024"}"""
        })
        val intent = nextStarted()
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        assertEquals(1024L, intent.getLongExtra("key_id", 0))
        // The activity is started from the application context and not from an activity, which is
        // why FLAG_ACTIVITY_NEW_TASK has to be set.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Signing in happens only after the intent exists, so the receiver's path does not depend
        // on a session, while the detail screen does need one to load the order.
        signIn()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        waitUntil("the order") { detail.text(R.id.tv_id) == "YC202506241024" }

        // A successful alias result sets CacheManager.aliasSetSuccess, and the result with an
        // error code below sets it back to false.
        receiver.onAliasOperatorResult(app, JPushMessage().apply { alias = "13800000000" })
        assertTrue(CacheManager.aliasSetSuccess)
        receiver.onAliasOperatorResult(app, JPushMessage().apply { errorCode = 6002 })
        assertFalse(CacheManager.aliasSetSuccess)
    }
}
