/*
 * Connects the notification view to NotificationModel. A request shows progress and asks the model
 * for data. Every model outcome, whether data, invalid session, message or coach error, stops the
 * progress indicator before anything else.
 */
package com.taltenex.atom.notification

import com.taltenex.atom.model.notificationv2.NotificationV2

import org.json.JSONObject

class NotificationPresenter(val view: NotificationContract.View) :
    NotificationContract.Presenter {

    val model: NotificationModel

    init {
        model = NotificationModel(this)
    }

    override fun requestNotification() {
        view.showProgress()
        model.requestData()
    }

    override fun deliveryNotifications(data: NotificationV2) {
        view.hideProgress()
        view.loadData(data)
    }

    override fun notificationSeen(id: Int) {
        val body = JSONObject()
        // Produces a body such as {"member_notification_id": 42} for the model to send.
        body.put("member_notification_id", id)
        model.setNotification(body)
    }

    override fun onInvalidSession() {
        view.hideProgress()
    }

    override fun showMessage(message: String?) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun coachError() {
        view.hideProgress()
    }
}
