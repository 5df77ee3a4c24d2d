/*
 * Mediates between the schedule View and SchedulerModel. Each request shows progress and forwards
 * to the model. Each model callback hides progress before handing the result to the View. The init
 * block registers this presenter with the model, so the model's callbacks land here.
 */
package com.taltenex.atom.moduleschedule

import com.taltenex.atom.model.scheduler.Scheduler
import org.json.JSONException
import org.json.JSONObject

class SchedulerPresenter(val view: SchedulerContract.View, val model: SchedulerModel) : SchedulerContract.Presenter {

    init {
        model.setPresenter(this)
    }

    override fun requestSchedulers(className: String?) {
        view.showProgress()
        model.requestSchedulers(className)
    }

    override fun deliverySchedulers(data: List<Scheduler>?) {
        view.hideProgress()
        view.loadScheduler(data)
    }

    /**
     * selected is the id of the chosen session, sent as fitness_class_id.
     */
    override fun requestInscription(selected: String?) {
        view.showProgress()
        val body = JSONObject()
        try {
            // A null selected removes the key under JSONObject.put, so the body goes out as {}. A
            // caught exception is only logged, and the request is still sent.
            body.put("fitness_class_id", selected)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        model.requestInscription(body)
    }

    override fun successInscription() {
        view.hideProgress()
        view.redirectMyLessons()
    }

    override fun errorInscription(message: String?) {
        view.hideProgress()
        view.errorInscription(message)
    }

    override fun showMessage(message: String?) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun onInvalidSession() {
        view.hideProgress()
        view.showInvalidSession()
    }

    /**
     * Only ends the progress indicator; the View receives no message.
     */
    override fun coachError() {
        view.hideProgress()
    }
}
