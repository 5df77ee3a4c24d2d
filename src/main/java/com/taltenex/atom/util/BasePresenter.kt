package com.taltenex.atom.util

/**
 * What every model reports back to its presenter besides its data.
 */
interface BasePresenter {
    fun showMessage(message: String?)
    fun onInvalidSession()
    fun coachError()
}
