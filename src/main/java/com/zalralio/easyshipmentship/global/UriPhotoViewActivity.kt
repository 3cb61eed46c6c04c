/*
 * Shows a swipeable full-screen gallery of images given as a parcelable Uri list under KEY_DATA,
 * starting at KEY_POSITION. Each page is a PhotoView loaded by Glide, and tapping the photo closes
 * the screen. The keys match those of PathPhotoViewActivity, so only the list type differs between
 * the two callers.
 */
package com.zalralio.easyshipmentship.global

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.util.HackyViewPager

class UriPhotoViewActivity : BaseActivity() {

    companion object {
        const val KEY_DATA = "key_data"
        const val KEY_POSITION = "key_position"
    }

    override var isDark = true

    /**
     * Required extra: missing extras or a missing list throws when first read.
     */
    private val data: List<Uri> by lazy {
        intent.extras!!.getParcelableArrayList<Uri>(KEY_DATA)!!
    }

    private val position: Int by lazy {
        // 0 if the caller sets no position.
        intent.extras!!.getInt(KEY_POSITION, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_uri_photo_view)

        val viewPager: HackyViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = SamplePagerAdapter()

        // No animation, so the gallery opens directly on the chosen page. An index past the end is
        // clamped to the last page.
        viewPager.setCurrentItem(position, false)

    }


    inner class SamplePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return data.size
        }

        /**
         * The PhotoView serves as both the page view and the page key, matching the identity check
         * in isViewFromObject and the cast in destroyItem.
         */
        override fun instantiateItem(container: ViewGroup, i: Int): View {
            val photoView = PhotoView(container.context)
            photoView.setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView, x: Float, y: Float) {
                    finish()
                }
            })
            Glide.with(this@UriPhotoViewActivity)
                .load(data[i])
                .into(photoView)
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, i: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }
}
