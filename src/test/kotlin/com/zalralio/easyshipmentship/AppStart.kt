package com.zalralio.easyshipmentship

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zalralio.easyshipmentship.main.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (build/start.sh): starts the stand-in server, launches SplashActivity as the
 * launcher does, follows the screens it starts and shows the one the user lands on (its visible
 * texts, and target/screen.png). Lines on standard input then drive it by hand:
 * `click <id>`, `type <id> <text>`, `back` (ids of the app, or android's such as button1 in a
 * dialog); the server prints each SMS code it sends.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val screens = ArrayList<Activity>()

    @Test
    fun start() {
        startServer()
        screens.add(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        settle()
        System.`in`.bufferedReader().lineSequence().forEach { line ->
            val words = line.trim().split(" ", limit = 3)
            val view = words.getOrNull(1)?.let { name ->
                val res = screens.last().resources
                val id = res.getIdentifier(name, "id", screens.last().packageName)
                top().findViewById<View>(if (id != 0) id else res.getIdentifier(name, "id", "android"))
            }
            when {
                words[0] == "click" && view != null -> view.performClick()
                words[0] == "type" && view is TextView -> view.text = words.getOrElse(2) { "" }
                words[0] == "back" -> screens.last().onBackPressed()
                else -> println("? click <id> | type <id> <text> | back")
            }
            settle()
        }
    }

    /** Lets requests finish, opens what the current screen started, then shows the top screen. */
    private fun settle() {
        repeat(20) {
            waitUntil { true }
            Thread.sleep(50)
            val intent = shadowOf(screens.last()).nextStartedActivity
            val next = intent?.component?.className?.let { Class.forName(it) }
            if (next != null && Activity::class.java.isAssignableFrom(next)) {
                @Suppress("UNCHECKED_CAST")
                screens.add(Robolectric.buildActivity(next as Class<Activity>, intent).setup().get())
            }
            screens.removeAll { it.isFinishing && it !== screens.last() }
        }
        show(screens.last())
    }

    /** The showing dialog's window, else the top screen's. */
    private fun top(): View =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView
            ?: screens.last().window.decorView

    private fun show(activity: Activity) {
        val root = top()
        println("== ${activity.javaClass.simpleName}" + if (root !== activity.window.decorView) " (dialog)" else "")
        printTexts(root)
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(screenshot: target/screen.png)")
        }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
            val text = if (view is EditText && view.text.isEmpty()) "(${view.hint ?: ""})" else view.text
            if (text.isNotBlank()) println("  [$name] $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
