/*
 * Lets the user choose among three verification forms in a pager kept in step with a segment
 * control, prefilled from an AuthInfo passed in the intent. authType 1, 2 and 3 map to the first,
 * second and third fragment, and only the fragment matching the type receives the existing info
 * while the others get null. The starting page follows the same mapping and falls back to the
 * first page.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sevenheaven.segmentcontrol.SegmentControl
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.mine.fragment.CompanyFragment
import com.zalralio.easyshipmentship.mine.fragment.PersonCompFragment
import com.zalralio.easyshipmentship.mine.fragment.PersonalFragment
import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.easyshipmentship.util.RxBus

class AuthActivity : BaseActivity() {

    override var isDark = false

    /**
     * Read lazily from the extras under KEY_ID; it is null when absent, in which case all three
     * fragments start empty and page 0 shows.
     */
    private val data: AuthInfo? by lazy { intent?.extras?.getSerializable(KEY_ID) as AuthInfo? }

    companion object {
        const val KEY_ID = "key_id"
    }

    private var fragments: MutableList<Fragment> = ArrayList()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) { finish() }
        fragments.add(PersonalFragment.newInstance(if (data?.authType == 1) data else null))
        fragments.add( CompanyFragment.newInstance(if (data?.authType == 2) data else null))
        fragments.add(PersonCompFragment.newInstance( if (data?.authType == 3) data else null))
        findViewById<ViewPager>(R.id.pager).adapter = PagerAdapter(supportFragmentManager)
        // A limit of 3 with three pages keeps every form instantiated while the user switches
        // between them.
        findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 3
        // Segment clicks drive the pager and page changes drive the segment, so the two stay in
        // step in either direction.
        findViewById<SegmentControl>(R.id.segment_control).setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener {
            override fun onSegmentControlClick(index: Int) {
                findViewById<ViewPager>(R.id.pager).currentItem = index
            }
        })
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                findViewById<SegmentControl>(R.id.segment_control).setSelectedIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // For example, authType 3 opens on index 2, while type 1 or no data stays on index 0.
        if (data?.authType == 2) {
            findViewById<ViewPager>(R.id.pager).currentItem = 1
        } else if (data?.authType == 3) {
            findViewById<ViewPager>(R.id.pager).currentItem = 2
        }
    }


    /**
     * Serves the prebuilt fragments from the list in order; every page title is empty.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }

}
