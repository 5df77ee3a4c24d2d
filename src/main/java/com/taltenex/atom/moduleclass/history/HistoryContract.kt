/*
 * Declares the roles for the member's past classes, and no request takes a parameter. The
 * Presenter receives a read-only List, but View.loadData is typed to take a MutableList.
 */
package com.taltenex.atom.moduleclass.history

import com.taltenex.atom.model.mylessons.Class

/**
 * MVP contract of the member's class history.
 */
interface HistoryContract {

    interface View {
        fun loadData(data: MutableList<Class>)
        fun showProgress()
        fun hideProgress()
        fun showMessage(message: String?)
        fun showInvalidSession()
    }

    interface Presenter {
        fun requestClass()
        fun deliveryData(data: List<Class>)
        fun showMessage(message: String?)
        fun coachError()
        fun onInvalidSession()
    }

    interface Model {
        fun requestData()
    }
}
