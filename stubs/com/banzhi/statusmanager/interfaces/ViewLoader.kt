// Stand-in for banzhi StatusManager's view supplier interface.
package com.banzhi.statusmanager.interfaces

import android.view.View

/** Supplies a status view (empty, error) for StatusManager. */
interface ViewLoader {
    fun getView(): View
}
