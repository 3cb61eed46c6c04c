/*
 * Shows a paged, pull-to-refresh list of owner goods and opens a detail screen, a search screen or
 * a service phone call from it. A single OwnerGoodsListRequest holds the current filter. The
 * search screen receives it and returns a replacement through onActivityResult, and each fetch
 * only sets its page number before sending it. A reply for page 1 replaces list_data and later
 * pages append to it. The total from the reply, kept in sum, decides whether load-more asks for
 * another page, and the list reloads from page 1 on every resume.
 */
package com.zalralio.easyshipmentship.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseFragment
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.http.HttpUtils
import com.zalralio.easyshipmentship.model.OwnerGoodsListRequest
import com.zalralio.easyshipmentship.model.OwnerGoodsListResponse
import com.zalralio.easyshipmentship.model.ServiceTelRequest
import com.zalralio.easyshipmentship.owner_goods.OwnerGoodsActivity
import com.zalralio.easyshipmentship.owner_goods.SearchOwnerGoodsActivity
import com.zalralio.easyshipmentship.owner_goods.adapter.OwnerGoodsAdapter
import com.zalralio.easyshipmentship.util.NameUtil
import com.zalralio.easyshipmentship.util.RxBus
import com.zalralio.easyshipmentsupervise.model.ServiceTel
import kotlin.jvm.JvmStatic

/**
 * 货源列表
 */
class GoodsFragment : BaseFragment() {
    /**
     * The adapter is built over this same list, so it is changed in place and then followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private var list_data = mutableListOf<OwnerGoodsListResponse.OwnerGoods>()
    private lateinit var mAdapter:OwnerGoodsAdapter

    /**
     * Total item count reported by the last reply. It starts at -1, so load-more before any reply
     * only finishes the indicator, because itemCount < -1 is never true.
     */
    private var sum = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_goods, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.GONE

        // Passes the current request so the search screen starts from the active filter. Its
        // answer comes back under REQUEST_SEARCH_CODE.
        RxBus.clicks(requireView().findViewById<AppCompatTextView>(R.id.tv_end)){
            val bundle = Bundle()
            bundle.putSerializable("data",request)
            ActivityUtils.startActivityForResult(
                bundle,
                this,
                SearchOwnerGoodsActivity::class.java,
                REQUEST_SEARCH_CODE
            )
        }

        requireView().findViewById<RecyclerView>(R.id.list_goods).also {
            mAdapter = OwnerGoodsAdapter(requireActivity(),list_data)
            mAdapter.setOnItemClickListener(object :OnItemClickListener{
                override fun onItemClick(position: Int) {
                    val bundle = Bundle()
                    // Only the tapped item's id is handed to the detail screen.
                    bundle.putLong("key_id",list_data[position].id)
                    ActivityUtils.startActivity(bundle,OwnerGoodsActivity::class.java)
                }

            })
            mAdapter.setOnButtonClickListener(object :OwnerGoodsAdapter.OnButtonClickListener{
                override fun onButtonClick(position: Int) {
                    // Every row's button fetches the same service number, so the position is not
                    // used.
                    getServiceTel()
                }

            })
            it.adapter = mAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener {
                // Asks for page 1, and the reply for page 1 clears the old rows before adding the
                // new ones.
                getOwnerGoodsList(1)
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener {
                // pages hold 20 items each
                if(mAdapter.itemCount < sum)
                    // With 40 rows loaded and sum 55, this asks for page 40/20+1 = 3. With 45 rows
                    // loaded it still asks for page 3, because of integer division.
                    this.getOwnerGoodsList(mAdapter.itemCount/ 20 +1)
                else
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from detail or search also reloads, resetting the list to its first page.
        getOwnerGoodsList(1)
    }

    private var request = OwnerGoodsListRequest()

    private fun getOwnerGoodsList(page:Int){
        // The page is written into the shared request, so a request replaced by search keeps being
        // paged from here.
        request.pageNum = page
        HttpUtils.getOwnerGoodsList(request){
            if(it!=null) {
                // The total is stored even when the reply carries no list.
                sum = it.total
                if (it.list != null) {
                    if (page == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both indicators are finished on every reply, including a null one, so neither
            // spinner stays up; a view already destroyed has none to finish.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)
                ?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.refresh)
                ?.finishLoadMore()
        }
    }

    private fun getServiceTel(){
        // The loading state is cleared in the callback for every reply, including a null one.
        isLoading(true)
        HttpUtils.getServiceTel(ServiceTelRequest("SHIP_OWNER_SERVICE_TEL")){ tel: ServiceTel? ->
            isLoading(false)
            if(tel!=null){
                // A missing serviceTel is passed on as an empty string.
                NameUtil.callPhone(requireActivity(),tel.serviceTel ?: "")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match. Results from other requests, or a cancelled search, leave the
        // current filter unchanged.
        if(requestCode== REQUEST_SEARCH_CODE && resultCode== RESULT_SEARCH_CODE){
            if(data!=null) {
                val bundle = data.extras
                if (bundle != null) {
                    // The whole request object is replaced, so later page changes apply to the new
                    // filter.
                    request = bundle.getSerializable("data") as OwnerGoodsListRequest
                    getOwnerGoodsList(1)
                }
            }
        }
    }

    companion object {
        const val REQUEST_SEARCH_CODE = 0x111
        const val RESULT_SEARCH_CODE = 0x222
        @JvmStatic
        fun newInstance()=
            GoodsFragment().apply {
                // The fragment starts with an empty arguments bundle, and onCreate reads nothing
                // from it.
                arguments = Bundle()
            }
    }
}
