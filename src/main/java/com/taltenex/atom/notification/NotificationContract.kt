/*
 * Declares the View and Presenter roles for notifications, with no Model type; NotificationModel
 * takes the Presenter in its constructor instead. notificationSeen takes an Int id, and messages
 * may be null.
 */
package com.taltenex.atom.notification

import com.taltenex.atom.model.notificationv2.NotificationV2

interface NotificationContract {

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showInvalidSession()
        fun showMessage(message: String?)
        fun loadData(data: NotificationV2)
    }

    interface Presenter {
        fun requestNotification()
        fun deliveryNotifications(data: NotificationV2)
        fun notificationSeen(id: Int)
        fun onInvalidSession()
        fun showMessage(message: String?)
        fun coachError()
    }
}
