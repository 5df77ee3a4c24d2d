/*
 * Connects a MyClassContract.View to a MyClassModel, which is created in init with this presenter
 * as its callback target. Requests show the view's progress indicator and call the model. The
 * model's callbacks hide the indicator and pass data or messages on to the view.
 */
package com.taltenex.atom.moduleclass.myclasss

import com.taltenex.atom.Atom
import com.taltenex.atom.R
import com.taltenex.atom.model.mylessons.Class

import org.json.JSONException
import org.json.JSONObject

class MyClassPresenter(val view:MyClassContract.View):MyClassContract.Presenter{

    val model: MyClassModel

    init {
        model = MyClassModel(this)
    }

    override fun requestClass() {
        view.showProgress()
        model.requestData()
    }

    override fun onInvalidSession() {}

    override fun deliveryData(data: List<Class>, spaces: String, type: String) {
        view.hideProgress()
        view.loadData(data,spaces,type)
    }

    override fun showMessage(message: String?) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun cancelMyLesson(id: String) {

        var body = JSONObject()
        try {
            // The id goes under fitness_class_id. A JSONException is only printed, and the request
            // is still sent.
            body.put("fitness_class_id",id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        model.requestCancelMyLesson(body)

    }

    override fun succesCancel() {
        view.hideProgress()
        // After a cancellation succeeds, the class list is requested again so the view reloads.
        model.requestData()
        view.showMessage(Atom.getAppContext().getString(R.string.msg_success_class_cancel))
    }

    override fun coachError(){
    }

    override fun assistantMyLesson(id: String) {

        view.showProgress()
        model.requestUpdate(id)

     }

    override fun succesAssistant() {
        view.hideProgress()
        view.succesUpdate()
    }



}
