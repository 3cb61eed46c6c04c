/*
 * Displays the activity_authing layout with no data loading or state of its own; the only wired
 * control is the back button, which finishes the activity.
 */
package com.zalralio.easyshipmentship.mine

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.global.BaseActivity
import com.zalralio.easyshipmentship.util.RxBus

class AuthingActivity : BaseActivity() {


    override var isDark = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authing)
        RxBus.clicks(findViewById<AppCompatImageView>(R.id.iv_back)) { finish() }
    }
}
