/*
 * Checks the splash screen's update flow against the local server, with each test rewriting the
 * server's update reply through StubServer.update before launching. splash() sets whether the app
 * may install packages and then launches SplashActivity. nextAlert() waits for the newest showing
 * AlertDialog not yet returned, so one test can drive two splashes in turn while older dialogs
 * stay open. Tests press dialog buttons, feed results back from the settings screen, and check
 * whether the splash finishes and which activity it started. No sign-in is done here.
 */
package com.zalralio.easyshipmentship

import android.app.Activity
import android.content.DialogInterface
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zalralio.easyshipmentship.account.LoginActivity
import com.zalralio.easyshipmentship.main.SplashActivity
import com.zalralio.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    @Before
    fun setUp() = startServer()

    /**
     * Copies the current reply before adding the flags, so the object StubServer held is not
     * edited in place; forced is 0 for an optional update and 1 for a forced one.
     */
    private fun offerUpdate(forced: Int) {
        StubServer.update = StubServer.update.deepCopy().apply {
            addProperty("isUpdate", 1)
            addProperty("isForceUpdate", forced)
        }
    }

    /**
     * The permission is set before launch, so the splash sees it from its first check; launch
     * infers SplashActivity from the return type.
     */
    private fun splash(canInstall: Boolean): SplashActivity {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(canInstall)
        return launch()
    }

    /**
     * Dialogs already handed out by nextAlert, kept per test instance.
     */
    private val seen = mutableSetOf<AlertDialog>()

    private fun nextAlert(): AlertDialog {
        // A lambda, so the search reruns on each poll and once more to take the result.
        val fresh = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it !in seen } }
        waitUntil("a dialog") { fresh() != null }
        return fresh()!!.also { seen += it }
    }

    /**
     * Each row of the update dialog's list holds one change text in tv_hint.
     */
    private fun hintRows(dialog: AlertDialog): List<String> {
        val list = dialog.findViewById<RecyclerView>(R.id.rv_item)!!
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_hint).text.toString()
        }
    }

    /** Job 1: an offered update lists contentList; cancel goes on to sign-in, confirm downloads into Downloads. */
    @Test
    fun offeredUpdateListsChangesCancelGoesOnConfirmDownloads() {
        offerUpdate(0)
        val first = splash(true)
        val hint = nextAlert()
        assertEquals(listOf("修复已知问题", "优化订单详情的显示"), hintRows(hint))
        // The negative button cancels: the splash must finish and start sign-in.
        hint.press(DialogInterface.BUTTON_NEGATIVE)
        waitUntil("the splash to move on") { first.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(first))

        val second = splash(true)
        nextAlert().press(DialogInterface.BUTTON_POSITIVE)
        // The app-specific Downloads folder must end up with one .apk file whose content equals
        // the server's package body exactly.
        val downloads = second.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val apk = { downloads.listFiles()?.singleOrNull { it.name.endsWith(".apk") } }
        waitUntil("the download") { apk()?.readText() == "PK stand-in update package" }
        // After the download the progress dialog must close, and an optional update's confirm
        // leaves the splash open.
        waitUntil("the progress dialog to close") {
            ShadowDialog.getShownDialogs().none { it is android.app.ProgressDialog && it.isShowing }
        }
        assertFalse(second.isFinishing)
    }

    /** Job 1: a forced update has no cancel button; refusing the install permission on it ends the app. */
    @Test
    fun forcedUpdateHasNoCancelAndRefusedPermissionEndsTheApp() {
        offerUpdate(1)
        val allowed = splash(true)
        val hint = nextAlert()
        assertEquals(2, hintRows(hint).size)
        // The forced dialog keeps its cancel button out of sight.
        assertNotEquals(View.VISIBLE, hint.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        assertFalse(allowed.isFinishing)

        // With the install permission refused, confirming leads to settings. Returning
        // RESULT_CANCELED brings up a notice, and pressing it finishes the splash without starting
        // anything.
        val refused = splash(false)
        nextAlert().press(DialogInterface.BUTTON_POSITIVE)
        val settings = shadowOf(refused).nextStartedActivity
        shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null)
        val notice = nextAlert()
        assertEquals(app.getString(R.string.package_install_permission),
            notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
        notice.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(refused.isFinishing)
        assertNull(startedFrom(refused))
    }

    /** Job 1: without the install permission the dialog sends the user to settings; granted shows the hint, refused goes on. */
    @Test
    fun installPermissionAskedBeforeTheDownloadIsOffered() {
        offerUpdate(0)
        val granted = splash(false)
        val ask = nextAlert()
        assertEquals(app.getString(R.string.package_install_permission),
            ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.press(DialogInterface.BUTTON_POSITIVE)
        val settings = shadowOf(granted).nextStartedActivity
        // Settings opens this app's own unknown-sources page, addressed as package: plus the
        // package name.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        // RESULT_OK from settings leads straight to the update hint with its two changes.
        shadowOf(granted).receiveResult(settings, Activity.RESULT_OK, null)
        assertEquals(2, hintRows(nextAlert()).size)

        val refused = splash(false)
        nextAlert().press(DialogInterface.BUTTON_POSITIVE)
        // On an optional update, a cancelled settings result lets the splash carry on to sign-in
        // instead of ending.
        shadowOf(refused).receiveResult(shadowOf(refused).nextStartedActivity, Activity.RESULT_CANCELED, null)
        waitUntil("the splash to move on") { refused.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(refused))
    }

    /** Job 1 / HttpUtils failure path: a reply the app cannot read gives null, the splash goes on to sign-in. */
    @Test
    fun unreadableUpdateReplyGoesOnToSignIn() {
        // contentList is a single string where the other replies give two rows, and isForceUpdate
        // is missing; the splash must still finish and open sign-in.
        StubServer.update = JsonObject().apply {
            addProperty("isUpdate", 1)
            addProperty("contentList", "修复已知问题")
        }
        val splash = splash(true)
        waitUntil("the splash to move on") { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, startedFrom(splash))
    }
}
