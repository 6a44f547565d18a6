/*
 * Counts a support fragment as visible only when it is added, not hidden, and its root view exists
 * and is VISIBLE.
 */
package com.daltedex.matrix.tracer.fragment

import android.support.v4.app.Fragment
import android.view.View

fun Fragment.isFragmentVisible(): Boolean {
    return isAdded && !isHidden && view?.visibility == View.VISIBLE
}

object FragmentVisibility {
    fun isFragmentVisible(fragment: Fragment): Boolean = fragment.isFragmentVisible()
}
