/*
 * Shows the photos of a paper contract as a vertical list and lets the user sign it. The photo
 * links arrive in key_url as a string list. Tapping a photo opens PathPhotoViewActivity on the
 * whole list at that position. The sign button goes through ContractActivity.initSign with the
 * links joined back into one string.
 */
package com.zalralio.easyshipmentship.order

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.global.OnItemClickListener
import com.zalralio.easyshipmentship.global.PathPhotoViewActivity
import com.zalralio.easyshipmentship.mine.adapter.CheckPhotoAdapter

/**
 * 线下纸质合同: the photos in key_url; when key_sign is true the contract can be signed here.
 */
class PhotoContractActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
        const val KEY_URL = "key_url"
        const val KEY_SIGN = "key_sign"
    }

    private val id: Long by lazy { intent.extras!!.getLong(KEY_ID) }
    /**
     * A missing key_url gives an empty list, so the screen still builds but shows no photos.
     */
    private val photos: ArrayList<String> by lazy {
        intent.extras!!.getStringArrayList(KEY_URL) ?: arrayListOf()
    }

    override var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_contract)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }

        val list = findViewById<RecyclerView>(R.id.list_photo)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = CheckPhotoAdapter(photos, this).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val bundle = Bundle()
                    bundle.putInt(PathPhotoViewActivity.KEY_POSITION, position)
                    // The viewer receives the whole list together with the tapped index; e.g.
                    // tapping the third of three links sends position 2 and all three links.
                    bundle.putStringArrayList(PathPhotoViewActivity.KEY_DATA, photos)
                    ActivityUtils.startActivity(bundle, PathPhotoViewActivity::class.java)
                }
            })
        }

        // The contract's url is sent back as the server gave it: the photo links joined by ",".
        ContractActivity.initSign(this, id, photos.joinToString(","))
    }
}
