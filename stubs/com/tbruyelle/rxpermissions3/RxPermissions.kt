// Stand-in for the RxPermissions library (com.github.tbruyelle:rxpermissions, RxJava 3 flavour).
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Asks for runtime permissions through a headless fragment and reports, as one Boolean, whether
 * all of them are granted.
 */
class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    /** Emits true only when every permission is granted; those still missing are asked for. */
    fun request(vararg permissions: String): Observable<Boolean> {
        val manager = fragmentManager()
        val fragment = headlessFragment(manager)
        val context = fragment.requireContext()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return Observable.just(true)
        }
        val subject = PublishSubject.create<Boolean>()
        fragment.ask(missing.toTypedArray(), subject)
        return subject
    }

    private fun headlessFragment(manager: FragmentManager): PermissionsFragment {
        val found = manager.findFragmentByTag(TAG) as PermissionsFragment?
        if (found != null) return found
        val created = PermissionsFragment()
        manager.beginTransaction().add(created, TAG).commitNow()
        return created
    }

    /** A fragment without a view that only makes the request and receives its answer. */
    class PermissionsFragment : Fragment() {
        private val pending = mutableMapOf<Int, PublishSubject<Boolean>>()
        private var nextCode = 1

        internal fun ask(permissions: Array<String>, subject: PublishSubject<Boolean>) {
            val code = nextCode++
            pending[code] = subject
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            val subject = pending.remove(requestCode) ?: return
            val granted = grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            subject.onNext(granted)
            subject.onComplete()
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
