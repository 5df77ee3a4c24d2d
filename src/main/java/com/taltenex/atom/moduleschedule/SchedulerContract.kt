/*
 * Declares the roles that SchedulerPresenter and SchedulerModel implement: listing the sessions of
 * a class by name, and booking one of them. Presenter requests go down to the Model. Its answers
 * return through the Presenter's delivery, success and error callbacks to the View.
 */
package com.taltenex.atom.moduleschedule

import com.taltenex.atom.model.scheduler.Scheduler
import org.json.JSONObject

/**
 * MVP contract of the V1 schedule of one class: its sessions, and booking one of them.
 */
interface SchedulerContract {

    interface View {
        fun loadScheduler(data: List<Scheduler>?)
        fun redirectMyLessons()
        fun errorInscription(message: String?)
        fun showMessage(message: String?)
        fun showProgress()
        fun hideProgress()
        fun showInvalidSession()
    }

    interface Presenter {
        fun requestSchedulers(className: String?)
        fun deliverySchedulers(data: List<Scheduler>?)
        fun requestInscription(selected: String?)
        fun successInscription()
        fun errorInscription(message: String?)
        fun showMessage(message: String?)
        fun onInvalidSession()
        fun coachError()
    }

    interface Model {
        /**
         * SchedulerPresenter makes this call from its init block.
         */
        fun setPresenter(presenter: Presenter)
        fun requestSchedulers(className: String?)
        fun requestInscription(jsonObject: JSONObject)
    }
}
