/*
 * Shows one ship certificate passed in through the launching intent as a read-only screen: its
 * title, validity, affiliated company and photos in a three-column staggered grid. The company row
 * appears only when the caller sets the need flag. Tapping a photo opens a full-screen viewer
 * given the whole photo list and the tapped index.
 */
package com.zalralio.easyshipmentship.ship

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.mine.adapter.CheckPhotoAdapter
import com.zalralio.easyshipmentship.model.AddShipRequest

class CheckCertificateActivity : BaseActivity() {
    companion object{
        const val KEY_DATA="key_data"
        const val KEY_NAME="key_name"
        const val KEY_NEED="key_need"
    }
    override var isDark=false
    /**
     * Read lazily on first use in onCreate, when the launching intent is already set.
     */
    private val info:AddShipRequest.ShipInfoCertificate by lazy {
        intent.extras?.getSerializable(KEY_DATA)as AddShipRequest.ShipInfoCertificate
    }
    /**
     * Bundle.getBoolean returns false when the key is absent, which hides the company row.
     */
    private val isNeed by lazy {
        intent.extras!!.getBoolean(KEY_NEED)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_certificate)
        title=null
        val tvTitle=findViewById<TextView>(R.id.tv_title)
        tvTitle.text=intent.extras?.getString(KEY_NAME)
        if (isNeed) {
            findViewById<LinearLayoutCompat>(R.id.ll_comp).visibility=View.VISIBLE
        }else{
            findViewById<LinearLayoutCompat>(R.id.ll_comp).visibility=View.GONE
        }
        // A permanent flag of exactly 1 shows the fixed label instead of the validity date; any
        // other value shows the date.
        findViewById<AppCompatTextView>(R.id.tv_date).text=if (info.isPermanent==1) "永久" else info.validityDate
        findViewById<AppCompatTextView>(R.id.tv_comp).text=info.affiliationCompany
        findViewById<RecyclerView>(R.id.list_pic).layoutManager= StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL)

        val list= arrayListOf<String>()
        // Photos arrive as one comma-joined string, so "a.jpg,b.jpg" yields two entries; null or
        // empty leaves the grid empty.
        if (!info.certificatePics.isNullOrEmpty()) {
            info.certificatePics!!.split(",").forEach {
                list.add(it)
            }
        }
        findViewById<RecyclerView>(R.id.list_pic).adapter=CheckPhotoAdapter(list,this).apply {
            setOnItemClickListener(object :OnItemClickListener{
                override fun onItemClick(position: Int) {
                    val bundle=Bundle()
                    bundle.putInt("key_position",position)
                    // Passes the same list the adapter shows, so the clicked position indexes the
                    // same photo in the viewer.
                    bundle.putStringArrayList("key_data",list)
                    ActivityUtils.startActivity(bundle,PathPhotoViewActivity::class.java)
                }

            })
        }
    }
}
