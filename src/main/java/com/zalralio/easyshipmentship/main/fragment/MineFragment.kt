/*
 * Fragment for the user's own profile screen: it inflates a layout, binds row clicks to open other
 * activities, and refreshes an unread-message dot and the person's details on every resume. The
 * loaded person is kept in a field that the info-row click reads later. A non-null person load
 * fills the name, phone, avatar, counters and two status labels. It also binds the owner row,
 * whose click fetches auth info and opens a screen chosen by its audit status. The first non-null
 * load also builds the province, city and area lists shared through AddressHolder.
 */
package com.zalralio.easyshipmentship.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.zalralio.base.app.widget.CircleImageView
import com.zalralio.base.app.widget.RiseNumberTextView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseFragment
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.mine.AccountBookActivity
import com.zalralio.easyshipmentship.mine.AuthActivity
import com.zalralio.easyshipmentship.mine.AuthingActivity
import com.zalralio.easyshipmentship.mine.CompAuthActivity
import com.zalralio.easyshipmentship.mine.FeedbackActivity
import com.zalralio.easyshipmentship.mine.MessageActivity
import com.zalralio.easyshipmentship.mine.PersonAuthActivity
import com.zalralio.easyshipmentship.mine.PersonCompActivity
import com.zalralio.easyshipmentship.mine.PersonInfoActivity
import com.zalralio.easyshipmentship.mine.SettingActivity
import com.zalralio.easyshipmentship.model.Area
import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.easyshipmentship.ship.ShipListActivity
import com.zalralio.easyshipmentship.util.AddressHolder
import com.zalralio.easyshipmentship.util.RxBus

class MineFragment : BaseFragment() {

    /**
     * Result of the latest getPersonInfo callback; null before the first answer and after a null
     * one.
     */
    var personInfo: PersonInfo? = null

    companion object {
        @JvmStatic
        fun newInstance() =
                MineFragment().apply {
                    // The bundle is empty, and onCreate reads nothing from it.
                    arguments = Bundle()
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * This runs after onCreateView, so requireView() returns the inflated fragment_mine layout
     * that every lookup below relies on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        RxBus.clicks(requireView().findViewById<CardView>(R.id.cv_account_book)) {
            ActivityUtils.startActivity(AccountBookActivity::class.java)
        }
        RxBus.clicks(requireView().findViewById<LinearLayoutCompat>(R.id.ll_ship)) {
            ActivityUtils.startActivity(ShipListActivity::class.java)
        }
        RxBus.clicks(requireView().findViewById<LinearLayoutCompat>(R.id.ll_setting)) {
            ActivityUtils.startActivity(SettingActivity::class.java)
        }
        RxBus.clicks(requireView().findViewById<LinearLayoutCompat>(R.id.ll_opinion)) {
            ActivityUtils.startActivity(FeedbackActivity::class.java)
        }
        RxBus.clicks(requireView().findViewById<ConstraintLayout>(R.id.cl_message)) {
            ActivityUtils.startActivity(MessageActivity::class.java)
        }
        // personInfo is read when the row is clicked, not when the handler is bound, so it uses
        // the latest loaded value.
        RxBus.clicks(requireView().findViewById<LinearLayoutCompat>(R.id.layout_info)) {
            personInfo?.let {
                var bundle = Bundle()
                bundle.putSerializable("key_data", it)
                ActivityUtils.startActivity(bundle, PersonInfoActivity::class.java)
            }
        }
    }

    /**
     * Both requests run again on every resume, so coming back from any opened screen refreshes the
     * dot and the profile.
     */
    override fun onResume() {
        super.onResume()
        getMessageStatus()
        loadPersonInfo()
    }

    private fun getMessageStatus() {
        // The safe call on view skips the update when the callback arrives after the view is gone.
        HttpUtils.getMessageStatus { unRead ->
            view?.findViewById<AppCompatImageView>(R.id.iv_point)?.visibility = if (unRead) View.VISIBLE else View.GONE
        }
    }

    private fun loadPersonInfo() {
        HttpUtils.getPersonInfo {
            // This is stored even when null, so the layout_info click does nothing until a load
            // succeeds. A view destroyed meanwhile is not filled in.
            personInfo = it
            if (it != null && view != null) {
                // realName is shown when it is non-null; otherwise name is shown.
                requireView().findViewById<TextView>(R.id.tv_name).text = it.realName ?: it.name
                requireView().findViewById<TextView>(R.id.tv_phone).text = it.phone
                // An empty or null headPic leaves iv_head as it is.
                if (!it.headPic.isNullOrEmpty()) {
                    Glide
                            .with(requireActivity())
                            .load(it.headPic)
                            .into(requireView().findViewById<CircleImageView>(R.id.iv_head))
                }
                requireView().findViewById<RiseNumberTextView>(R.id.num_sum).withNumber(it.quantity).start()
                requireView().findViewById<RiseNumberTextView>(R.id.num_price).withNumber(it.income, 2).start()
                // Statuses 1, 2 and 3 each have their own label; any other value gets the fourth
                // label.
                requireView().findViewById<AppCompatTextView>(R.id.tv_auth_person).text =
                        when(it.auditStatus){
                            1 -> {
                                "待审核"
                            }
                            2 -> {
                                "已认证"
                            }
                            3 -> {
                                "审核失败"
                            }
                            else -> {
                                "未认证"
                            }
                        }
                // Only ship statuses 1 and 2 are labelled; any other value clears the text.
                requireView().findViewById<AppCompatTextView>(R.id.tv_auth_ship).text =
                        when(it.shipFinalAuditStatus){
                            1 -> {
                                "未认证"
                            }
                            2 -> {
                                "已认证"
                            }
                            else -> {
                                ""
                            }
                        }
                // This is bound here, not in onActivityCreated, so the owner row does nothing
                // until a non-null profile has loaded.
                RxBus.clicks(requireView().findViewById<LinearLayoutCompat>(R.id.ll_owner)) {
                    getAuthInfo()
                }

                // The city tree is fetched until one load succeeds, and only after a non-null
                // person load.
                if (AddressHolder.llAreaItems == null){
                    getCities()
                }
            }
        }
    }

    private fun getCities() {
        // The loading state is switched off first in the callback, whatever the result.
        isLoading(true)
        HttpUtils.getCities {
            isLoading(false)
            // A failed request caches nothing, so the next resume asks again.
            if (it == null) return@getCities
            // The three lists run in parallel: provinceList[i] owns the cities in cityList[i], and
            // cityList[i][j] owns the areas in areaList[i][j]. For example, two provinces whose
            // first has three cities give cityList[0].size == 3 and areaList[0].size == 3.
            val provinceList = arrayListOf<Area>()
            val cityList = arrayListOf<MutableList<Area>>()
            val areaList = arrayListOf<MutableList<MutableList<Area>>>()
            it.forEach { provinceBean ->
                val cities = arrayListOf<Area>()
                val areasByCity = arrayListOf<MutableList<Area>>()
                provinceBean.childList.forEach { city ->
                    cities.add(Area(city.code, city.area, city.point))
                    val areas = arrayListOf<Area>()
                    // A null childList still adds an empty list, which keeps areaList[i][j]
                    // aligned with cityList[i][j].
                    city.childList?.forEach {
                        areas.add(it)
                    }
                    areasByCity.add(areas)
                }
                // The province is copied the same way, without its childList.
                provinceList.add(Area(provinceBean.code, provinceBean.area, provinceBean.point))
                cityList.add(cities)
                areaList.add(areasByCity)
            }
            AddressHolder.llProvinceItems = provinceList
            AddressHolder.llCityItems = cityList
            // llAreaItems is set last, and it is the field loadPersonInfo checks, so the cache
            // counts as loaded only once all three lists are set.
            AddressHolder.llAreaItems = areaList
        }
    }

    private fun getAuthInfo() {
        isLoading(true)
        HttpUtils.getAuthInfo {
            isLoading(false)
            // A null result opens AuthActivity with no extras.
            if (it == null) {
                ActivityUtils.startActivity(AuthActivity::class.java)
            } else {
                // Status 1 opens the pending screen, 2 opens a detail screen chosen by authType,
                // and 3 reopens AuthActivity with the record. Any other status opens nothing.
                when(it.auditStatus) {
                    1 -> {
                        ActivityUtils.startActivity(AuthingActivity::class.java)
                    }
                    2 -> {
                        // authType 1 and 2 pick their own screens; any other value, including one
                        // that is neither, goes to PersonCompActivity.
                        if (it.authType == 1) {
                            var bundle = Bundle()
                            bundle.putSerializable("key_data", it)
                            ActivityUtils.startActivity(bundle, PersonAuthActivity::class.java)
                        } else if (it.authType == 2) {
                            var bundle = Bundle()
                            bundle.putSerializable("key_data", it)
                            ActivityUtils.startActivity(bundle, CompAuthActivity::class.java)
                        } else {
                            var bundle = Bundle()
                            bundle.putSerializable("key_data", it)
                            ActivityUtils.startActivity(bundle, PersonCompActivity::class.java)
                        }
                    }
                    3 -> {
                        var bundle = Bundle()
                        // This branch passes the record under "key_id", not under the "key_data"
                        // key the other branches use.
                        bundle.putSerializable("key_id", it)
                        ActivityUtils.startActivity(bundle, AuthActivity::class.java)
                    }
                }
            }
        }
    }
}
