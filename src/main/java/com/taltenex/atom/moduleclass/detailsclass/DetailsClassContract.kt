/*
 * Declares the roles for one class looked up by a String id. The Presenter's deliveryData and the
 * View's loadData both carry a single FitnessClass, and messages here are non-null Strings.
 */
package com.taltenex.atom.moduleclass.detailsclass

import com.taltenex.atom.model.classe.FitnessClass

/**
 * MVP contract of a class's content screen.
 */
interface DetailsClassContract {

    interface View {
        fun loadData(data: FitnessClass)
        fun showMessage(message: String)
        fun showProgress()
        fun hideProgress()
        fun showInvalidSession()
    }

    interface Presenter {
        fun requestClass(id: String)
        fun deliveryData(data: FitnessClass)
        fun showMessage(message: String)
        fun onInvalidSession()
        fun coachError()
    }

    interface Model {
        fun requestData(id: String)
    }
}
