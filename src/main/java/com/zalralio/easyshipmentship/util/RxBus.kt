package com.zalralio.easyshipmentship.util

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Click handling that ignores repeated taps, and the countdown of the SMS code button.
 */
object RxBus {

    /** Taps on the same view closer together than this are ignored. */
    private const val CLICK_WINDOW_MS = 500L

    /** Seconds before another SMS code may be requested. */
    private const val COUNT_DOWN_SECONDS = 60L

    /** The one running countdown; destroyCountDown stops it. */
    private var countDownDisposable: Disposable? = null

    /**
     * Sets the view's click listener. The first tap runs [action]; further taps within
     * CLICK_WINDOW_MS of the last accepted one are ignored. Replaces any earlier listener.
     */
    fun clicks(view: View, action: () -> Unit) {
        var lastClick: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            val last = lastClick
            if (last == null || now - last >= CLICK_WINDOW_MS) {
                lastClick = now
                action()
            }
        }
    }

    /**
     * Disables the button and shows the seconds left, from 60 down; at the end the button is
     * enabled again.
     */
    fun countDown(button: TextView) {
        button.isEnabled = false
        button.text = "${COUNT_DOWN_SECONDS}s"
        countDownDisposable = Observable.intervalRange(1, COUNT_DOWN_SECONDS, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { passed ->
                val left = COUNT_DOWN_SECONDS - passed
                if (left > 0) {
                    button.text = "${left}s"
                } else {
                    button.isEnabled = true
                    button.text = "重新获取"
                }
            }
    }

    /**
     * Stops the running countdown, if any. The button keeps its current state.
     */
    fun destroyCountDown() {
        countDownDisposable?.dispose()
        countDownDisposable = null
    }
}
