package com.taltenex.atom.bike

import org.json.JSONObject

/**
 * MVP contract of booking a class, a place or a bike, and of joining a class's waiting list.
 */
interface BikeContract {

    interface View {
        fun succesBike()
        fun successList()
        fun errorMessge(message: String)
        fun showMessage(message: String)
        fun showProgress()
        fun hideProgress()
        fun showInvalidSession()
    }

    interface Presenter {
        fun onRequestBike(id: String, num: String, isList: Boolean)
        fun onWaitingList(id: String, num: String)
        fun successInscription(message: String)
        fun errorInscription(message: String)
        fun successList(message: String)
    }

    interface Model {
        fun requestBike(jsonObject: JSONObject)
        fun requestList(jsonObject: JSONObject)
    }
}
