/*
 * Connects the home view to HomeModel. requestAccount shows progress and starts the fetch, and
 * every model callback hides it again. onInvalidSession and coachError do nothing beyond hiding
 * the progress indicator.
 */
package com.taltenex.atom.home

import com.taltenex.atom.model.account.Account

class HomePresenter(val view: HomeContract.View): HomeContract.Presenter {


    val model: HomeModel = HomeModel(this)
    override fun requestAccount() {
        view.showProgress()
        model.requestDataAccount()
    }

    override fun deliveryAccount(account: Account) {
        view.hideProgress()
        view.requestAccount(account)
    }

    override fun onInvalidSession() {
        view.hideProgress()
    }

    override fun showMessage(message: String) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun coachError() {
        view.hideProgress()
    }



}
