package com.zalralio.easyshipmentship

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.stubserver.StubServer
import com.zalralio.ychbase.manager.CacheManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.time.Duration
import java.util.Base64

val app: Application get() = RuntimeEnvironment.getApplication()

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

/** The intent of the activity [from] started next, else of one the app started, or null. */
fun startedIntent(from: Activity): Intent? =
    shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity

/** The intent of the activity the app started next. */
fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

/** Waits for an activity started with an intent that [match]es, passing over the ones started before it. */
fun awaitStarted(what: String = "an activity started", match: (Intent) -> Boolean): Intent {
    var found: Intent? = null
    waitUntil(what) {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)?.also { found = it } != null
    }
    return found!!
}

fun awaitStarted(cls: Class<*>): Intent =
    awaitStarted("${cls.simpleName} started") { it.component?.className == cls.name }

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper past the app's click guard, which ignores a second tap within 500 ms. */
fun idleClickWindow() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

/** Runs the main looper 3 s on, for a refresh or load-more of the lists to play out. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** Taps a bottom tab: the bar's own view, not a list row that reuses the id. */
fun tab(main: MainActivity, id: Int) {
    (main.findViewById<View>(R.id.tv_mine).parent as View).findViewById<View>(id).performClick()
    idle()
}

/** Scrolls the list to row [pos] and returns the row's view on screen. */
fun RecyclerView.row(pos: Int): View {
    scrollToPosition(pos)
    idle()
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

/** Binds row [pos] through the list's own adapter, as the RecyclerView does when it scrolls there. */
fun RecyclerView.boundRow(pos: Int): View {
    val a = adapter!!
    val holder = a.createViewHolder(this, a.getItemViewType(pos))
    a.bindViewHolder(holder, pos)
    return holder.itemView
}

/** [root] and every view below it, depth first. */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

fun shownAlert(): AlertDialog =
    ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }

/** Taps the dialog's button [which] (DialogInterface.BUTTON_...). */
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    idle()
}

/** Turns the picker's wheels to [indices] as a user's scroll does (notifying the linked columns), then confirms. */
fun pick(vararg indices: Int) {
    val dialog = shownAlert()
    val wheels = views(dialog.window!!.decorView).filterIsInstance<NumberPicker>()
    indices.forEachIndexed { i, value ->
        ReflectionHelpers.callInstanceMethod<Unit>(wheels[i], "setValueInternal",
            ClassParameter.from(Int::class.javaPrimitiveType, value), ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    }
    dialog.press(DialogInterface.BUTTON_POSITIVE)
}

/** Sets the showing date picker ([month] from 0) and confirms. */
fun pickDate(year: Int, month: Int, day: Int) {
    val dialog = shownAlert()
    views(dialog.window!!.decorView).filterIsInstance<DatePicker>().single().updateDate(year, month, day)
    dialog.press(DialogInterface.BUTTON_POSITIVE)
}

/** Writes a 1x1 PNG picture to [dir]/[name]. */
fun pngFile(dir: File, name: String): File = File(dir, name).apply {
    dir.mkdirs()
    writeBytes(Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="
    ))
}
