/*
 * Runs the account flows under Robolectric: setUp starts the server, and the tests launch screens,
 * drive their views and use waitUntil for replies that come later. A follow-on screen is not
 * opened by itself; the test takes the intent the current screen started (nextStarted,
 * startedFrom) and launches it, so a flow moves one screen at a time. CacheManager's stored phone,
 * password and token are read back after sign-in, reset, password change and logout. tearDown
 * resets RxJavaPlugins, whose computation scheduler forgottenPasswordIsReset replaces.
 */
package com.zalralio.easyshipmentship

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentship.account.AgreementActivity
import com.zalralio.easyshipmentship.account.ChangePassActivity
import com.zalralio.easyshipmentship.account.InputCodeActivity
import com.zalralio.easyshipmentship.account.LoginActivity
import com.zalralio.easyshipmentship.account.RegisterActivity
import com.zalralio.easyshipmentship.account.SendCodeActivity
import com.zalralio.easyshipmentship.account.SetPassActivity
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.main.SplashActivity
import com.zalralio.easyshipmentship.mine.SettingActivity
import com.zalralio.easyshipmentship.model.ChangePassRequest
import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.stubserver.StubServer
import com.zalralio.ychbase.manager.CacheManager
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = startServer()

    /**
     * Puts back the default scheduler handlers, so the TestScheduler set in
     * forgottenPasswordIsReset does not stay installed after that test.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun firstStartWithNoUpdateOpensSignIn() {
        val splash = launch<SplashActivity>()
        waitUntil("the splash to move on") { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(splash))
    }

    /**
     * Used for each repeated tap on a view the test has already tapped. RxBus.clicks ignores a tap
     * within 500 ms of the last accepted one, and idleClickWindow runs before this click.
     */
    private fun Activity.clickAgain(id: Int) {
        idleClickWindow()
        click(id)
    }

    private fun AlertDialog.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    /**
     * Polls until the newest toast has this text, for messages that arrive with a server reply
     * rather than during the click.
     */
    private fun toastBecomes(text: String) = waitUntil("toast $text") { latestToast() == text }

    private fun assertPage(intent: Intent, title: String, url: String) {
        assertEquals(AgreementActivity::class.java.name, intent.component?.className)
        val page = launch<AgreementActivity>(intent)
        assertEquals(title, page.text(R.id.tv_title))
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /** Signs in on a login screen whose agreement dialog is answered; returns the screen. */
    private fun agreedLogin() = Robolectric.buildActivity(LoginActivity::class.java).setup().also {
        // The agreement dialog shows as the login screen starts, and agreeing dismisses it. The
        // controller is returned, not the activity, so later tests can pass it an intent with
        // newIntent.
        shownAlert().tap(R.id.btn_agree)
    }

    /**
     * Signs in through HttpUtils.login with no screen, blocking until the callback gives true or
     * false; it shows which password the server accepts now.
     */
    private fun passes(phone: String, password: String): Boolean {
        var ok: Boolean? = null
        HttpUtils.login(phone, password) { ok = it }
        waitUntil("sign-in") { ok != null }
        return ok!!
    }

    /** Job 2: a stored sign-in opens MainActivity; a wrong stored password opens LoginActivity. */
    @Test
    fun storedSignInOpensMainOrSignInOnWrongPassword() {
        // With a phone and password stored, the splash signs in by itself and goes to
        // MainActivity.
        CacheManager.phone = "13800000000"
        CacheManager.password = "123456"
        val splash = launch<SplashActivity>()
        waitUntil("the splash to move on") { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, startedFrom(splash))

        // The same phone with a password the server refuses: the splash falls back to
        // LoginActivity, and the reply's message is the latest toast.
        CacheManager.password = "654321"
        val again = launch<SplashActivity>()
        waitUntil("the splash to move on") { again.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(again))
        assertEquals("密码错误", latestToast())
    }

    /** Job 3: the agreement dialog: disagree then close leaves, think again reopens it, agree is remembered. */
    @Test
    fun agreementDialogDisagreeThinkAgainAndAgree() {
        val leaving = launch<LoginActivity>()
        shownAlert().tap(R.id.btn_disagree)
        shownAlert().tap(R.id.btn_close)
        assertTrue(leaving.isFinishing)

        launch<LoginActivity>()
        val agreement = shownAlert()
        agreement.tap(R.id.btn_disagree)
        assertFalse(agreement.isShowing)
        // Disagree hides the agreement dialog and shows a second one; think again hides that one
        // and brings the agreement back, so isShowing is checked on both.
        val disagree = shownAlert()
        disagree.tap(R.id.btn_think)
        assertFalse(disagree.isShowing)
        assertTrue(agreement.isShowing)
        agreement.tap(R.id.btn_agree)
        assertFalse(agreement.isShowing)

        // The third launch must show no dialog because agreeing was remembered. Earlier dialogs
        // remain in getShownDialogs, so the check is that none of them is showing.
        launch<LoginActivity>()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    /** Job 3: cb_agree gates btn_login; empty field and wrong password stay; success opens MainActivity and stores the sign-in. */
    @Test
    fun signInChecksFieldsAndPassword() {
        val login = agreedLogin().get()
        assertFalse(login.findViewById<View>(R.id.btn_login).isEnabled)
        login.findViewById<CheckBox>(R.id.cb_agree).performClick()
        assertTrue(login.findViewById<View>(R.id.btn_login).isEnabled)

        // Phone with an empty password: the toast is asserted without waiting, so this check must
        // finish within the click itself.
        login.type(R.id.et_username, "13800000000")
        login.click(R.id.btn_login)
        assertEquals(login.getString(R.string.phone_or_password_error), latestToast())

        // A wrong password is refused by the server; the test waits for that toast and the screen
        // must stay open.
        login.type(R.id.et_password, "000000")
        login.clickAgain(R.id.btn_login)
        toastBecomes("密码错误")
        assertFalse(login.isFinishing)

        // After success CacheManager holds exactly what was typed, plus a token. These are the
        // values a stored sign-in relies on in storedSignInOpensMainOrSignInOnWrongPassword.
        login.type(R.id.et_password, "123456")
        login.clickAgain(R.id.btn_login)
        waitUntil("sign-in") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, startedFrom(login))
        assertEquals("13800000000", CacheManager.phone)
        assertEquals("123456", CacheManager.password)
        assertTrue(CacheManager.token.isNotEmpty())
    }

    /** Job 4: terms and privacy links of the login screen and its agreement dialog open AgreementActivity. */
    @Test
    fun termsAndPrivacyOpenTheAgreementPage() {
        val login = launch<LoginActivity>()
        shownAlert().tap(R.id.tv_privacy)
        assertPage(nextStarted(), "隐私政策", "http://app-host.example/htm/privacy.html")
        login.click(R.id.tv_service)
        assertPage(nextStarted(), "用户服务协议", "http://app-host.example/htm/agreement.html")
    }

    /** Job 5: register a new phone (registered phone and wrong code refused), then the login screen signs it in. */
    @Test
    fun registerThenSignIn() {
        val phone = "13700000001"
        val login = agreedLogin()
        login.get().click(R.id.ll_register)
        val send = launch<SendCodeActivity>(nextStarted())
        assertEquals("注册", send.text(R.id.tv_title))
        send.type(R.id.et_phone, "13800000000")
        send.click(R.id.btn_next)
        toastBecomes("该手机号已注册")
        send.type(R.id.et_phone, phone)
        send.clickAgain(R.id.btn_next)
        toastBecomes("发送成功")

        val input = launch<InputCodeActivity>(nextStarted())
        // StubServer.lastCode gives the code sent to this phone. The wrong code is chosen to
        // differ from it: 111111 if the sent code is 000000, otherwise 000000.
        val code = StubServer.lastCode(phone)!!
        input.type(R.id.et_verify_code, if (code == "000000") "111111" else "000000")
        input.click(R.id.btn_submit)
        toastBecomes("验证码错误，请重新输入")
        input.type(R.id.et_verify_code, code)
        input.click(R.id.btn_submit)
        waitUntil("the code check") { input.isFinishing }

        // Mismatched passwords, abc123 and abc124, are refused at once; matching ones register and
        // close the screen.
        val register = launch<RegisterActivity>(nextStarted())
        register.type(R.id.et_password, "abc123")
        register.type(R.id.et_input_again, "abc124")
        register.click(R.id.btn_register)
        assertEquals("两次密码不一致", latestToast())
        register.type(R.id.et_input_again, "abc123")
        register.clickAgain(R.id.btn_register)
        waitUntil("registration") { register.isFinishing }

        // The intent started by the registration screen is delivered to the existing login screen
        // through newIntent, which is then expected to sign the new phone in.
        login.newIntent(nextStarted())
        waitUntil("sign-in") { login.get().isFinishing }
        assertEquals(MainActivity::class.java.name, startedFrom(login.get()))
        assertEquals(phone, CacheManager.phone)
    }

    /** Job 6: reset a forgotten password by SMS code (each resend after the countdown sends one); the new one signs in, the old one no longer does. */
    @Test
    fun forgottenPasswordIsReset() {
        val phone = "13900000000"
        val login = agreedLogin()
        login.get().click(R.id.tv_forget)
        val send = launch<SendCodeActivity>(nextStarted())
        assertEquals("忘记密码", send.text(R.id.tv_title))
        // Seven digits are refused with an immediate toast, before any code is sent.
        send.type(R.id.et_phone, "1390000")
        send.click(R.id.btn_next)
        assertEquals("请输入正确的手机号", latestToast())
        send.type(R.id.et_phone, phone)
        send.clickAgain(R.id.btn_next)
        toastBecomes("发送成功")

        // The handler is set before InputCodeActivity starts, so a countdown subscribed at launch
        // (RxBus.countDown uses intervalRange) runs on this TestScheduler and moves only when it
        // is advanced.
        val countdown = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { countdown }
        val input = launch<InputCodeActivity>(nextStarted())
        // Each round, 60 seconds takes the countdown to its last tick, where left = 60 - 60 = 0;
        // that enables the button and it reads 重新获取. A tap then sends a fresh code, which shows
        // when lastCode changes.
        repeat(2) {
            countdown.advanceTimeBy(60, TimeUnit.SECONDS)
            idle()
            assertEquals("重新获取", input.text(R.id.btn_get_code))
            val before = StubServer.lastCode(phone)
            input.click(R.id.btn_get_code)
            waitUntil("a code sent again") { StubServer.lastCode(phone) != before }
        }
        input.type(R.id.et_verify_code, StubServer.lastCode(phone)!!)
        input.click(R.id.btn_submit)
        waitUntil("the code check") { input.isFinishing }

        val set = launch<SetPassActivity>(nextStarted())
        // Three characters are refused for being under six; 654321 then completes the reset.
        set.type(R.id.et_new_password, "abc")
        set.type(R.id.et_input_again, "abc")
        set.click(R.id.btn_complete)
        assertEquals("新密码至少6位", latestToast())
        set.type(R.id.et_new_password, "654321")
        set.type(R.id.et_input_again, "654321")
        set.click(R.id.btn_complete)
        waitUntil("the reset") { set.isFinishing }

        login.newIntent(nextStarted())
        waitUntil("sign-in") { login.get().isFinishing }
        assertEquals(MainActivity::class.java.name, startedFrom(login.get()))
        assertEquals("654321", CacheManager.password)
        // The old password, 123456, is now refused by the server.
        assertFalse(passes(phone, "123456"))
    }

    /** Job 20: settings from the mine tab: version, clear cache, pages, change password (wrong old refused), logout. */
    @Test
    fun settingsChangePasswordAndLogout() {
        signIn()
        val main = launch<MainActivity>()
        main.click(R.id.tv_mine)
        main.click(R.id.ll_setting)
        val settings = launch<SettingActivity>(nextStarted())
        assertEquals("V1.1.1", settings.text(R.id.tv_version))

        // Files are written to both cacheDir and externalCacheDir. External storage is marked
        // mounted first, so the external cache folder is there to write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val cached = listOf(File(settings.cacheDir, "a.png"), File(settings.externalCacheDir, "b.png"))
        cached.forEach { it.writeText("x") }
        settings.click(R.id.cl_clear_cache)
        shownAlert().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("清理成功", latestToast())
        assertTrue(cached.none { it.exists() })

        settings.click(R.id.cl_user_privacy)
        assertPage(nextStarted(), "隐私政策", "http://test.app.example/htm/privacy.html")

        settings.click(R.id.cl_change_password)
        val change = launch<ChangePassActivity>(nextStarted())
        // 111111 is not this account's old password, so the server refuses the change; with 123456
        // it succeeds and CacheManager keeps abcdef.
        change.type(R.id.et_old_password, "111111")
        change.type(R.id.et_new_password, "abcdef")
        change.type(R.id.et_input_again, "abcdef")
        change.click(R.id.btn_complete)
        toastBecomes("密码修改失败")
        change.type(R.id.et_old_password, "123456")
        change.clickAgain(R.id.btn_complete)
        waitUntil("the change") { change.isFinishing }
        assertEquals("密码修改成功", latestToast())
        assertEquals("abcdef", CacheManager.password)

        // Confirming logout must clear all three stored values; the joined string is empty only if
        // each one is. It must also start LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, matching
        // util.AppManager.logout.
        settings.click(R.id.btn_exit)
        shownAlert().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", CacheManager.phone + CacheManager.password + CacheManager.token)
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The server still accepts abcdef after logout, so logout forgets only the sign-in kept on
        // the device.
        assertTrue(passes("13800000000", "abcdef"))
    }

    /** HttpUtils: signed out (401 reply), a call with a result gets null and a Boolean call false; signed in it succeeds. */
    @Test
    fun failureRepliesGiveNullOrFalse() {
        // infoDone is kept apart from info, since a null result also means the callback has run.
        var info: PersonInfo? = null
        var infoDone = false
        HttpUtils.getPersonInfo { info = it; infoDone = true }
        var changed: Boolean? = null
        // Both requests go out before signIn, and the wait below covers both replies.
        HttpUtils.changePass(ChangePassRequest("e10adc3949ba59abbe56e057f20f883e", "x")) { changed = it }
        waitUntil("the replies") { infoDone && changed != null }
        assertNull(info)
        assertFalse(changed!!)

        signIn()
        HttpUtils.getPersonInfo { info = it }
        waitUntil("the reply") { info != null }
        assertEquals("13800000000", info!!.phone)
    }
}
