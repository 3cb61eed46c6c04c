package com.zalralio.easyshipmentship

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.stubserver.StubServer
import com.zalralio.ychbase.manager.CacheManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starts the stand-in server on the app's own server_url setting, with its data reloaded. */
fun startServer() {
    val url = RuntimeEnvironment.getApplication().getString(R.string.server_url)
    StubServer.start(url.substringAfterLast(':').trimEnd('/').toInt())
    StubServer.reset()
}

/** Runs the main looper until [condition] holds: the app's requests run on real threads. */
fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

/** Signs in through HttpUtils as the app does, leaving the token stored. */
fun signIn(phone: String = "13800000000", password: String = "123456") {
    var ok: Boolean? = null
    HttpUtils.login(phone, password) { ok = it }
    waitUntil("sign-in") { ok != null }
    assertTrue("sign-in failed", ok == true && CacheManager.token.isNotEmpty())
}

inline fun <reified T : Activity> launch(intent: android.content.Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/** The class of the activity [from] started last, or null. */
fun startedFrom(from: Activity): String? =
    shadowOf(from).nextStartedActivity?.component?.className

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
