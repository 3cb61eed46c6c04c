/*
 * Robolectric tests for the mine tab and the screens it leads to: account counters and entries,
 * the avatar change through the system picker and UCrop, feedback submission, and the FileProvider
 * authority. setUp starts the server and clears the AddressHolder city trees, so each test sees
 * them filled again by the mine page. minePage gives a signed-in main screen already on the mine
 * tab with its profile loaded. personInfo reads the profile straight from the server, so changes
 * made by a screen can be checked on the server side.
 */
package com.zalralio.easyshipmentship

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.yalantis.ucrop.UCrop
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.main.MainActivity
import com.zalralio.easyshipmentship.mine.AccountBookActivity
import com.zalralio.easyshipmentship.mine.FeedbackActivity
import com.zalralio.easyshipmentship.mine.MessageActivity
import com.zalralio.easyshipmentship.mine.PersonAuthActivity
import com.zalralio.easyshipmentship.mine.PersonInfoActivity
import com.zalralio.easyshipmentship.mine.SettingActivity
import com.zalralio.easyshipmentship.model.AccountBook
import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.easyshipmentship.ship.ShipListActivity
import com.zalralio.easyshipmentship.util.AddressHolder
import androidx.core.content.FileProvider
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() {
        startServer()
        // These trees are static holders. Clearing them makes the later check of the province,
        // city and area lists prove that the mine page loaded them itself.
        AddressHolder.llProvinceItems = null
        AddressHolder.llCityItems = null
        AddressHolder.llAreaItems = null
    }

    /**
     * Waits for the phone text, which appears only after the profile reply. It then advances the
     * looper two seconds so delayed posts have run.
     */
    private fun minePage(phone: String = "13800000000"): MainActivity {
        signIn(phone)
        val main = launch<MainActivity>()
        main.click(R.id.tv_mine)
        waitUntil("the mine page") { main.text(R.id.tv_phone) == phone }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return main
    }

    /**
     * Calls HttpUtils directly and waits for the callback, so the result shows what the server
     * holds and not what a screen is showing.
     */
    private fun personInfo(): PersonInfo {
        var info: PersonInfo? = null
        HttpUtils.getPersonInfo { info = it }
        waitUntil("person info") { info != null }
        return info!!
    }

    /** Job 16: name, phone, head picture, counters, auth texts, unread dot, entries, city tree. */
    @Test
    fun minePageShowsTheAccountAndOpensItsEntries() {
        val main = minePage()
        var book: AccountBook? = null
        HttpUtils.getAccountBook { book = it }
        waitUntil("the account book") { book != null }

        assertEquals("张海生", main.text(R.id.tv_name))
        assertEquals(book!!.quantity.toString(), main.text(R.id.num_sum))
        // The income is formatted with "%.2f" to match the page's two-decimal display.
        // String.format here uses the default locale.
        assertEquals(String.format("%.2f", book!!.income), main.text(R.id.num_price))
        assertEquals("已认证", main.text(R.id.tv_auth_person))
        assertEquals("已认证", main.text(R.id.tv_auth_ship))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_point).visibility)
        // The head picture loads asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitUntil("the head picture") { main.findViewById<android.widget.ImageView>(R.id.iv_head).drawable is android.graphics.drawable.BitmapDrawable }

        assertEquals(listOf("江苏省", "安徽省"), AddressHolder.llProvinceItems!!.take(2).map { it.area })
        // The city list is indexed by province and then city, and the area list by province, city
        // and area, so [0][1][1] is the second area of the second city of the first province.
        assertEquals("苏州市", AddressHolder.llCityItems!![0][1].area)
        assertEquals("吴中区", AddressHolder.llAreaItems!![0][1][1].area)

        val entries = listOf(
            R.id.cv_account_book to AccountBookActivity::class.java,
            R.id.ll_ship to ShipListActivity::class.java,
            R.id.ll_setting to SettingActivity::class.java,
            R.id.ll_opinion to FeedbackActivity::class.java,
            R.id.cl_message to MessageActivity::class.java,
            R.id.layout_info to PersonInfoActivity::class.java
        )
        for ((id, screen) in entries) {
            main.click(id)
            // Each of these entries starts its screen at once on the tap, so the next started
            // activity is read straight away.
            assertEquals(screen.name, startedFrom(main))
        }
        main.click(R.id.ll_owner)
        // The auth entry starts its screen only later, so the test waits for a started activity
        // instead of reading it at once.
        waitUntil("the auth screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(PersonAuthActivity::class.java.name, startedFrom(main))
    }

    /** Job 19: pick a photo, square crop with UCrop, upload, submitPersonInfo; the server keeps the new avatar. */
    @Test
    fun newAvatarIsCroppedUploadedAndSaved() {
        val main = minePage()
        main.click(R.id.layout_info)
        val intent = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(PersonInfoActivity::class.java, intent).setup().get()
        assertEquals("张海生", screen.text(R.id.tv_name))
        val oldHead = personInfo().headPic

        // Granting the camera and storage permissions up front lets the head picker start without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        screen.click(R.id.layout_head)
        val album = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        val picked = pngFile(screen.cacheDir, "picked.png")
        // The picked image is returned as a file Uri, the form a gallery app would send back.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Runs the result handling, which starts the crop activity.
        shadowOf(Looper.getMainLooper()).idle()

        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.component?.className)
        // Both aspect ratio extras are 1, so the crop is square.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f))
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
        val output = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // UCrop does not actually run here, so the test writes a PNG at the output path the crop
        // would have written to.
        pngFile(File(output.path!!).parentFile!!, File(output.path!!).name)
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))

        // The upload and submitPersonInfo run asynchronously, so the test polls the server until
        // headPic changes from its old value.
        waitUntil("the new avatar on the server") { personInfo().headPic != oldHead }
        val head = personInfo().headPic!!
        // The head value is passed as the assertion message, so a failure shows the stored path.
        assertTrue(head, head.endsWith(".jpg") && head.contains("/files/"))
    }

    /** Job 21: submit is enabled only after a type is picked; addFeedback then closes the screen. */
    @Test
    fun feedbackNeedsATypeAndClosesWhenSent() {
        signIn()
        val screen = launch<FeedbackActivity>()
        // Submit stays disabled until a feedback type has been chosen.
        assertFalse(screen.findViewById<View>(R.id.btn_submit).isEnabled)
        val types = screen.findViewById<RecyclerView>(R.id.rv_type)
        // Any type position would work here; choosing one is what enables submit.
        types.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<View>(R.id.btn_submit).isEnabled)
        screen.findViewById<EditText>(R.id.et_content).setText("希望增加夜间客服")
        screen.click(R.id.btn_submit)
        // Sending the feedback finishes the screen and shows the thank-you toast.
        waitUntil("the screen to close") { screen.isFinishing }
        assertEquals("你的反馈让我们变得更好", latestToast())
    }

    /** Job 28: TransportProvider serves the downloaded update and cache files as content Uris. */
    @Test
    fun fileProviderSharesDownloadsAndCacheFiles() {
        // The update file is placed in the app's external downloads directory, which is one of the
        // two locations the provider is tested on.
        val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
        apk.parentFile!!.mkdirs()
        apk.writeText("apk bytes")
        val photo = File(app.cacheDir, "camera.jpg").apply { writeText("photo bytes") }
        for ((file, text) in listOf(apk to "apk bytes", photo to "photo bytes")) {
            // Builds the Uri through the provider's authority, and fails if the file's directory
            // is not among the provider's declared paths.
            val uri = FileProvider.getUriForFile(app, "com.zalralio.easyshipmentship.fileprovider", file)
            assertEquals("content", uri.scheme)
            // The Uri path must not expose the file's absolute path.
            assertNotEquals(file.absolutePath, uri.path)
            // Reading through the content resolver must return the file's own bytes.
            assertEquals(text, String(app.contentResolver.openInputStream(uri)!!.readBytes()))
        }
    }
}
