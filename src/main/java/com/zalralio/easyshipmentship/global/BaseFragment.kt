/*
 * Fragment counterpart of BaseActivity.isLoading that logs each change, and does nothing when the
 * fragment has no activity at call time.
 */
package com.zalralio.easyshipmentship.global

import android.util.Log
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {


    open fun isLoading(isShow: Boolean) {
        activity?.runOnUiThread {
            if (isShow) {
                Loading.show(requireActivity())
                Log.i("Loading", "true")
            } else {
                Loading.hide()
                Log.i("Loading", "false")
            }
        }
    }

}
