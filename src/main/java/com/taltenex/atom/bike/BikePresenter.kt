/*
 * Builds request bodies for booking a class or joining its waiting list, hands them to BikeModel,
 * and turns the model's result calls into view updates. Each request shows the progress indicator,
 * and each result method hides it. The indicator therefore stays up until one of those result
 * methods is called.
 */
package com.taltenex.atom.bike

import org.json.JSONException
import org.json.JSONObject

class BikePresenter(private val view : BikeContract.View): BikeContract.Presenter {

    /**
     * The model is built with this presenter, which is the only route back to the view.
     */
    private var model: BikeModel = BikeModel(this)

    override fun onRequestBike(id: String,num: String,isList: Boolean) {
        view.showProgress()
        val params = JSONObject()
        try{
            params.put("fitness_class_id", id)
            // An empty num leaves "ref" out of the body rather than sending an empty value. For
            // example, id "12" with num "" gives {"fitness_class_id":"12"}.
            if(num.isNotEmpty()){
                params.put("ref", num)
            }
        }catch (e :JSONException){
            e.printStackTrace()
        }
        // If a JSONException was caught, the request is still sent with whatever keys were added
        // before it.
        model.requestBike(params)
    }

    override fun onWaitingList(id: String, num: String) {
        view.showProgress()
        val params = JSONObject()
        try{
            params.put("fitness_class_id", id)
            if(num.isNotEmpty()){
                params.put("ref", num)
            }
        }catch (e :JSONException){
            e.printStackTrace()
        }
        // The body is the same as in onRequestBike, but it goes to requestList instead.
        model.requestList(params)
    }

    override fun successInscription(message: String) {
        view.hideProgress()
        view.showMessage(message)
        view.succesBike()
    }

    override fun errorInscription(message: String) {
        view.hideProgress()
        view.errorMessge(message)
    }

    override fun successList(message: String) {
        view.hideProgress()
        view.showMessage(message)
        view.successList()
    }
}
