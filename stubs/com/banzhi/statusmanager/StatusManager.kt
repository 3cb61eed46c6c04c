// Stand-in for banzhi StatusManager (loading / content / empty / error switcher).
package com.banzhi.statusmanager

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.banzhi.statusmanager.interfaces.ViewLoader

/**
 * Shows a loading, empty or error view in place of the content view: the status view goes into
 * the content view's parent at the content view's position, and the content view is hidden.
 */
class StatusManager private constructor(
    private val context: Context,
    private val contentView: View,
    private val emptyView: View?,
    private val errorView: View?
) {
    private var parent: ViewGroup? = null
    private var shown: View? = null
    private val loadingView: View by lazy {
        FrameLayout(context).apply {
            addView(
                ProgressBar(context),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
    }

    /** Binds to the screen: the content view must already be in the activity's layout. */
    fun init(activity: Activity) {
        parent = contentView.parent as ViewGroup?
    }

    fun showLoading() = show(loadingView)

    fun showContent() = show(null)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)

    private fun show(statusView: View?) {
        val parent = parent ?: contentView.parent as ViewGroup? ?: return
        this.parent = parent
        if (shown !== statusView) {
            shown?.let { parent.removeView(it) }
            shown = null
            if (statusView != null) {
                (statusView.parent as ViewGroup?)?.removeView(statusView)
                parent.addView(statusView, parent.indexOfChild(contentView), copyOf(contentView.layoutParams))
                shown = statusView
            }
        }
        contentView.visibility = if (statusView == null) View.VISIBLE else View.GONE
    }

    /** The status view takes the content view's size and margins in a params object of its own. */
    private fun copyOf(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        if (params is ViewGroup.MarginLayoutParams) ViewGroup.MarginLayoutParams(params)
        else ViewGroup.LayoutParams(params)

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var emptyView: ViewLoader? = null
        private var errorView: ViewLoader? = null

        fun setContentView(view: View): Builder {
            contentView = view
            return this
        }

        fun setEmptyView(loader: ViewLoader): Builder {
            emptyView = loader
            return this
        }

        fun setErrorView(loader: ViewLoader): Builder {
            errorView = loader
            return this
        }

        fun build(): StatusManager =
            StatusManager(context, contentView!!, emptyView?.getView(), errorView?.getView())
    }
}
