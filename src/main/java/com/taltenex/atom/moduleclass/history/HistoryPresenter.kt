/*
 * Connects the fragment to the model. Every request first shows progress, and both the data and
 * message paths hide it before updating the view.
 */
package com.taltenex.atom.moduleclass.history

import com.taltenex.atom.model.mylessons.Class

class HistoryPresenter (val view: HistoryContract.View): HistoryContract.Presenter {

    val model: HistoryModel = HistoryModel(this)


    override fun requestClass() {
        view.showProgress()
        model.requestData()
    }

    override fun deliveryData(data: List<Class>) {
        view.hideProgress()
        view.loadData(data.toMutableList())
    }

    override fun showMessage(message: String?) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun coachError() {

    }

    override fun onInvalidSession() {

    }
}
