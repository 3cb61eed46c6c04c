package com.zalralio.easyshipmentship.main

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.main.fragment.GoodsFragment
import com.zalralio.easyshipmentship.main.fragment.MineFragment
import com.zalralio.easyshipmentship.main.fragment.ScheduleFragment
import com.zalralio.easyshipmentship.order.StateOrderFragment
import com.zalralio.easyshipmentship.util.NameUtil

/**
 * Tab host: 货源 (GoodsFragment), 船期 (ScheduleFragment), 订单 (one StateOrderFragment per
 * order status, as sub-tabs) and 我的 (MineFragment).
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * The order statuses shown as sub-tabs of 订单, in this order; each tab's title is
         * NameUtil.formatOrderStatus(status).
         */
        val ORDER_STATUS = intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)

        private const val TAG_GOODS = "goods"
        private const val TAG_SCHEDULE = "schedule"
        private const val TAG_MINE = "mine"
    }

    override var isDark = false

    private val tabs by lazy {
        listOf<AppCompatTextView>(
            findViewById(R.id.tv_goods),
            findViewById(R.id.tv_schedule),
            findViewById(R.id.tv_order),
            findViewById(R.id.tv_mine)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { selectTab(index) }
        }
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(
                if (i == index) ContextCompat.getColor(this, R.color.colorPrimary)
                else Color.parseColor("#999999")
            )
        }

        // Cargo, schedules and mine are fragments in fl_content, added on first use and then
        // shown or hidden; the orders page is ll_order with its own status tabs.
        val transaction = supportFragmentManager.beginTransaction()
        listOf(TAG_GOODS, TAG_SCHEDULE, TAG_MINE).forEach { tag ->
            supportFragmentManager.findFragmentByTag(tag)?.let { transaction.hide(it) }
        }
        val tag = when (index) {
            0 -> TAG_GOODS
            1 -> TAG_SCHEDULE
            3 -> TAG_MINE
            else -> null
        }
        if (tag != null) {
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment == null) {
                transaction.add(R.id.fl_content, createFragment(tag), tag)
            } else {
                transaction.show(fragment)
            }
        }
        transaction.commitNow()

        findViewById<View>(R.id.fl_content).visibility = if (tag != null) View.VISIBLE else View.GONE
        findViewById<LinearLayoutCompat>(R.id.ll_order).visibility =
            if (tag == null) View.VISIBLE else View.GONE
        if (tag == null) {
            initOrderTabs()
        }
    }

    private fun createFragment(tag: String): Fragment = when (tag) {
        TAG_GOODS -> GoodsFragment.newInstance()
        TAG_SCHEDULE -> ScheduleFragment.newInstance()
        else -> MineFragment.newInstance()
    }

    /**
     * Set up when the orders tab is first opened, so no order list loads before that. Only the
     * page on screen is resumed, and StateOrderFragment reloads its list on resume.
     */
    private fun initOrderTabs() {
        val viewPager = findViewById<ViewPager>(R.id.vp_order)
        if (viewPager.adapter != null) {
            return
        }
        viewPager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = ORDER_STATUS.size

            override fun getItem(position: Int): Fragment =
                StateOrderFragment.newInstance(ORDER_STATUS[position])

            override fun getPageTitle(position: Int): CharSequence =
                NameUtil.formatOrderStatus(ORDER_STATUS[position])
        }
        findViewById<TabLayout>(R.id.tab_order).setupWithViewPager(viewPager)
    }
}
