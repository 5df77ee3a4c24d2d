/*
 * Passes view requests to a DetailsClassModel it builds itself, and turns the model's callbacks
 * into view calls, hiding progress before showing either the class or a message.
 */
package com.taltenex.atom.moduleclass.detailsclass

import com.taltenex.atom.model.classe.FitnessClass

class DetailsClassPresenter(val view: DetailsClassContract.View) :
    DetailsClassContract.Presenter {

    val model: DetailsClassModel = DetailsClassModel(this)

    override fun requestClass(id: String) {
        view.showProgress()
        model.requestData(id)
    }

    override fun deliveryData(data: FitnessClass) {
        view.hideProgress()
        view.loadData(data)
    }

    override fun onInvalidSession() {
    }

    override fun coachError() {
    }

    override fun showMessage(message: String) {
        view.hideProgress()
        view.showMessage(message)
    }

}
