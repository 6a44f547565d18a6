/*
 * Pairs a presenter with a view callback: start attaches the callback before calling onShow, stop
 * detaches it before onHide, and destroy only calls onRelease.
 */
package com.daltedex.matrix.debugView.base

import android.view.View
import android.view.ViewGroup

abstract class DebugModule<T>(
    protected val dataModule: BaseDebugPresenter<T>,
    private val viewModule: DebugViewCallback<T>
) {
    abstract val moduleName: String

    fun start() {
        dataModule.setListener(viewModule)
        dataModule.onShow()
    }

    fun stop() {
        dataModule.clearListener(viewModule)
        dataModule.onHide()
    }

    fun destroy() {
        dataModule.onRelease()
    }

    fun createView(parent: ViewGroup?): View {
        return viewModule.createView(parent)
    }

}
