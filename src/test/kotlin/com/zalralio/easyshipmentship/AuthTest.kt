/*
 * Runs owner verification from the mine tab under Robolectric. Each test signs in as a phone whose
 * record on the server is in a known state, taps ll_owner and checks which screen the getAuthInfo
 * reply leads to. Forms are driven field by field with tap, type and submitShows. Pictures go
 * through pickPhoto, which answers the album request with a file Uri and waits for the upload
 * dialog to close. Each test then reads the stored record back through authInfo to check what the
 * server kept.
 */
package com.zalralio.easyshipmentship

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sevenheaven.segmentcontrol.SegmentControl
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.mine.AuthActivity
import com.zalralio.easyshipmentship.mine.AuthingActivity
import com.zalralio.easyshipmentship.mine.CompAuthActivity
import com.zalralio.easyshipmentship.mine.PersonAuthActivity
import com.zalralio.easyshipmentship.mine.fragment.CompanyFragment
import com.zalralio.easyshipmentship.mine.fragment.PersonCompFragment
import com.zalralio.easyshipmentship.mine.fragment.PersonalFragment
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.model.SubmitAuthRequest
import com.zalralio.easyshipmentship.util.AddressHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    private lateinit var mine: ActivityController<MainActivity>

    @Before
    fun setUp() {
        startServer()
        // Cleared so that minePage's wait passes only once this test's mine page has loaded the
        // area list again.
        AddressHolder.llAreaItems = null
        // Granted up front, so tapping a photo view goes straight to the album intent that
        // pickPhoto expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * The controller is kept in mine, so tests can later pause, resume or destroy this
     * MainActivity.
     */
    private fun minePage(phone: String): MainActivity {
        signIn(phone)
        mine = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mine.get()
        main.click(R.id.tv_mine)
        // Waits for the phone text and for the area list that the company form's region picker
        // reads.
        waitUntil("the mine page") { main.text(R.id.tv_phone) == phone && AddressHolder.llAreaItems != null }
        return main
    }

    /** Taps ll_owner and starts the screen getAuthInfo chose. */
    private fun openOwnerAuth(main: MainActivity, expected: Class<out Activity>): Activity {
        main.click(R.id.ll_owner)
        // The screen is chosen only after the getAuthInfo reply, so the test peeks until an intent
        // exists, then takes it with nextStartedActivity and launches it itself.
        waitUntil("the auth screen") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(expected.name, intent.component?.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /**
     * done is tracked apart from info because a null AuthInfo is also a finished reply.
     */
    private fun authInfo(): AuthInfo? {
        var done = false
        var info: AuthInfo? = null
        HttpUtils.getAuthInfo { info = it; done = true }
        waitUntil("auth info") { done }
        return info
    }

    /**
     * Waits out the click window first, so quick repeated taps on one button all count; idle then
     * runs the work the click posted.
     */
    private fun tap(view: View) {
        idleClickWindow()
        view.performClick()
        idle()
    }

    /**
     * The toast is asserted right after the tap, so each refusal here comes from a check on the
     * form, not from a server reply.
     */
    private fun submitShows(form: View, toast: String) {
        tap(form.findViewById(R.id.btn_submit))
        assertEquals(toast, latestToast())
    }

    private fun type(form: View, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    /**
     * single() fails unless exactly one fragment of type F is attached, and requireView fails if
     * its view has not been created.
     */
    private inline fun <reified F : Fragment> formOf(activity: FragmentActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()

    /** Picks a small picture for [view] through the album stand-in and waits for its upload. */
    private fun pickPhoto(activity: Activity, view: View) {
        tap(view)
        // The tap must start ACTION_GET_CONTENT for a result. The reply is a file Uri to a new
        // PNG, which getPathFromUri turns straight into its path.
        val album = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        val file = pngFile(activity.cacheDir, "pick${System.nanoTime()}.png")
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Needs the latest dialog to exist and be hidden; with no dialog yet the comparison is
        // null == false, which keeps waiting, so the upload dialog must open and then close.
        waitUntil("the upload") { ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    /** Job 18: an account without a record fills the personal form with three ID photos; the server holds it pending. */
    @Test
    fun personalAuthWithPhotosGoesToAudit() {
        val main = minePage("13900000000")
        val auth = openOwnerAuth(main, AuthActivity::class.java) as AuthActivity
        val form = formOf<PersonalFragment>(auth)

        // Missing fields are refused in order, one toast per step: name, ID number, front photo,
        // back photo. No check is asserted for the third photo before the submit goes through.
        submitShows(form, "请填写真实姓名")
        type(form, R.id.et_name, "李海东")
        submitShows(form, "请填写身份证号")
        type(form, R.id.et_id, "320102198509010033")
        submitShows(form, "请上传身份证正面照")
        pickPhoto(auth, form.findViewById(R.id.img1))
        submitShows(form, "请上传身份证背面照")
        pickPhoto(auth, form.findViewById(R.id.img2))
        pickPhoto(auth, form.findViewById(R.id.img3))
        tap(form.findViewById(R.id.btn_submit))

        waitUntil("the form to close") { auth.isFinishing }
        assertEquals(AuthingActivity::class.java.name, startedFrom(auth))
        // The record is now pending (auditStatus 1) with authType 1, and each photo field holds an
        // uploaded file path.
        val held = authInfo()!!
        assertEquals(1, held.auditStatus)
        assertEquals(1, held.authType)
        assertEquals("李海东", held.name)
        assertEquals("320102198509010033", held.identityCard)
        listOf(held.idCardFront, held.idCardBack, held.idCardHolding).forEach { assertTrue(it, it.contains("/files/")) }
    }

    /** Job 18: the company tab's checks, the address picker from AddressHolder and the license upload. */
    @Test
    fun companyAuthPicksItsRegionAndGoesToAudit() {
        val main = minePage("13900000000")
        val auth = openOwnerAuth(main, AuthActivity::class.java) as AuthActivity
        // Child 1 of the segment control moves the pager to page 1, the company form.
        tap(auth.findViewById<SegmentControl>(R.id.segment_control).getChildAt(1))
        assertEquals(1, auth.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).currentItem)
        val form = formOf<CompanyFragment>(auth)

        submitShows(form, "请填写公司名称")
        type(form, R.id.et_name, "南京顺达航运有限公司")
        assertEquals("南京顺达航运有限公司", form.findViewById<TextView>(R.id.et_card_name).text.toString())
        submitShows(form, "请填写统一信用编码")
        type(form, R.id.et_code, "91320100MA1XXXXX0Q")
        type(form, R.id.et_person, "李海东")
        type(form, R.id.et_id, "320102198509010033")
        submitShows(form, "请选择地区")

        // Three NumberPickers are found by walking the dialog's decor view recursively; values 1,
        // 1 and 2 give the region asserted below.
        tap(form.findViewById(R.id.et_city))
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        val wheels = mutableListOf<NumberPicker>()
        fun collect(v: View) {
            if (v is NumberPicker) wheels.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog.window!!.decorView)
        assertEquals(3, wheels.size)
        wheels[0].value = 1
        wheels[1].value = 1
        wheels[2].value = 2
        // OK is pressed and the main looper idled, so the chosen region is written into et_city.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("安徽省芜湖市弋江区", form.findViewById<TextView>(R.id.et_city).text.toString())

        submitShows(form, "请填写地址")
        type(form, R.id.et_address, "长江中路1号")
        submitShows(form, "请上传营业执照副本")
        pickPhoto(auth, form.findViewById(R.id.img1))
        tap(form.findViewById(R.id.btn_submit))

        waitUntil("the form to close") { auth.isFinishing }
        assertEquals(AuthingActivity::class.java.name, startedFrom(auth))
        val held = authInfo()!!
        // Company records come back pending with authType 2, the region split into province, city
        // and area, and the licence as an uploaded path.
        assertEquals(listOf(1, 2), listOf(held.auditStatus, held.authType))
        assertEquals(listOf("安徽省", "芜湖市", "弋江区", "长江中路1号"), listOf(held.province, held.city, held.area, held.address))
        assertEquals(listOf("91320100MA1XXXXX0Q", "李海东", "南京顺达航运有限公司"),
            listOf(held.unifiedCreditCode, held.legalPersonName, held.accountName))
        assertTrue(held.businessLicense, held.businessLicense.contains("/files/"))
    }

    /** Job 18: an approved personal record is shown read-only; after edit the bank fields and card photo are saved, still approved. */
    @Test
    fun approvedRecordLetsTheBankFieldsBeEdited() {
        val main = minePage("13800000000")
        val screen = openOwnerAuth(main, PersonAuthActivity::class.java)
        assertEquals("张海生", screen.text(R.id.et_name))
        assertEquals("320102198005120011", screen.text(R.id.et_id))
        assertEquals("中国工商银行南京分行", screen.text(R.id.et_bank))
        assertFalse(screen.findViewById<View>(R.id.et_bank).isEnabled)
        val oldCard = authInfo()!!.bankCardPic

        // tv_edit enables the fields and shows submit. The save must disable them again and keep
        // auditStatus 2, and the newly uploaded card photo changes bankCardPic.
        screen.click(R.id.tv_edit)
        assertTrue(screen.findViewById<View>(R.id.et_bank).isEnabled)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_submit).visibility)
        screen.findViewById<EditText>(R.id.et_bank).setText("中国建设银行南京分行")
        screen.findViewById<EditText>(R.id.et_card).setText("6217000000001234")
        pickPhoto(screen, screen.findViewById(R.id.img4))
        screen.click(R.id.btn_submit)

        waitUntil("the save") { latestToast() == "修改成功" }
        assertFalse(screen.findViewById<View>(R.id.et_bank).isEnabled)
        val held = authInfo()!!
        assertEquals(listOf(2, "张海生", "中国建设银行南京分行", "6217000000001234"),
            listOf(held.auditStatus, held.name, held.openingBank, held.accountNumber))
        assertNotEquals(oldCard, held.bankCardPic)
    }

    /** Job 18: an approved company record saves a changed account name with the card and bank. */
    @Test
    fun approvedCompanyRecordSavesTheAccountName() {
        val main = minePage("13600000000")
        val screen = openOwnerAuth(main, CompAuthActivity::class.java)
        assertEquals("芜湖远洋物流公司", screen.text(R.id.et_card_name))
        screen.click(R.id.tv_edit)
        screen.type(R.id.et_card_name, "芜湖远洋物流公司结算户")
        screen.type(R.id.et_card, "6228480300007654321")
        screen.type(R.id.et_bank, "中国银行芜湖分行")
        screen.click(R.id.btn_submit)

        waitUntil("the save") { latestToast() == "修改成功" }
        val held = authInfo()!!
        assertEquals(listOf("芜湖远洋物流公司结算户", "6228480300007654321", "中国银行芜湖分行"),
            listOf(held.accountName, held.accountNumber, held.openingBank))
    }

    /** Job 18: a rejected company or individual-business record reopens its tab with the reason and is resubmitted with its stored region. */
    @Test
    fun rejectedRecordsAreResubmittedWithTheirRegion() {
        // Two rejected accounts: tab 1 is the company form and tab 2 the individual-business form.
        // Each is resubmitted unchanged and comes back pending with authType tab + 1, that is 2
        // and 3.
        for ((phone, tab, region) in listOf(Triple("13500000000", 1, "江苏省南通市崇川区"), Triple("13300000000", 2, "湖北省宜昌市西陵区"))) {
            val main = minePage(phone)
            assertEquals("审核失败", main.text(R.id.tv_auth_person))
            val auth = openOwnerAuth(main, AuthActivity::class.java) as AuthActivity
            assertEquals(tab, auth.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).currentItem)
            val form = if (tab == 1) formOf<CompanyFragment>(auth) else formOf<PersonCompFragment>(auth)
            // The region is prefilled from the stored record, so submitting without edits passes
            // the form's checks.
            assertEquals(region, form.findViewById<TextView>(R.id.et_city).text.toString())
            tap(form.findViewById(R.id.btn_submit))
            waitUntil("the form to close") { auth.isFinishing }
            assertEquals(AuthingActivity::class.java.name, startedFrom(auth))
            val held = authInfo()!!
            assertEquals(listOf(1, tab + 1), listOf(held.auditStatus, held.authType))
            assertEquals(region, held.province + held.city + held.area)
            // This round's MainActivity is torn down before minePage builds a new one in the next
            // round.
            mine.pause().stop().destroy()
        }
    }

    /** Rules of jobs 16/18: status texts and the ll_owner route for no record (-1), pending (1); no ships, no unread dot. */
    @Test
    fun statusTextsAndRoutesFollowTheAuditStatus() {
        val main = minePage("13900000000")
        // With no record, both status texts read 未认证 and the unread dot stays hidden.
        assertEquals("未认证", main.text(R.id.tv_auth_person))
        assertEquals("未认证", main.text(R.id.tv_auth_ship))
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_point).visibility)
        assertEquals("李船东", main.text(R.id.tv_name))

        var sent: Boolean? = null
        // A pending record is created directly through HttpUtils.submitAuth with authType 3.
        // Pausing and resuming the mine page is what the test relies on to show the new status.
        HttpUtils.submitAuth(SubmitAuthRequest().apply { authType = 3; name = "李记水运"; identityCard = "1" }) { sent = it }
        waitUntil("the submission") { sent == true }
        mine.pause().resume()
        waitUntil("the pending text") { main.text(R.id.tv_auth_person) == "待审核" }
        openOwnerAuth(main, AuthingActivity::class.java)
    }
}
