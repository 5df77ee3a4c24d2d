/*
 * Splits the home screen into view, presenter and model interfaces; the view takes a loaded
 * Account through requestAccount and shows messages.
 */
package com.taltenex.atom.home

import com.taltenex.atom.model.account.Account

interface HomeContract {
    interface View {
        fun showProgress()
        fun hideProgress()
        fun requestAccount(account: Account)
        fun showMessage(message: String)
    }

    interface Presenter {
        fun requestAccount()
        fun deliveryAccount(account: Account)
        fun onInvalidSession()
        fun showMessage(message: String)
        fun coachError()
    }

    interface Model {
        fun requestDataAccount()
    }
}
