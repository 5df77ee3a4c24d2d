/*
 * Fetches the class history from the API and hands the outcome to the presenter. The token is
 * refreshed first, and the history call is enqueued only inside the generateToken callback. A
 * successful response passes its class list to deliveryData. Codes 401, 403 and 404, other
 * failures and transport errors all end in showMessage, so the presenter always hears back once
 * the call completes. Callbacks arrive asynchronously after requestData returns.
 */
package com.taltenex.atom.moduleclass.history

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.mylessons.MyLessonsResponse
import com.taltenex.atom.network.BaseClient
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class HistoryModel(val presenter: HistoryContract.Presenter) : HistoryContract.Model {

    override fun requestData() {
        // refresh() at the end starts the token step; nothing is sent before generateToken fires.
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                val atomService = BaseClient().provideApiService()
                val call = atomService.historyClass
                call.enqueue(object : Callback<MyLessonsResponse> {
                    // Transport-level failures such as no connection or a timeout reach here
                    // rather than onResponse.
                    override fun onFailure(call: Call<MyLessonsResponse>, t: Throwable) {
                        presenter.showMessage("Error")
                    }

                    override fun onResponse(call: Call<MyLessonsResponse>, response: Response<MyLessonsResponse>) {
                        // For these codes the error body is read as JSON and its "message" field
                        // is shown; a missing field shows an empty string, and an unreadable body
                        // shows a generic "Error".
                        if (response.code() == 401 || response.code() == 404 || response.code() == 403) {
                            try {
                                val errorBody = response.errorBody()
                                val rawJson = errorBody!!.string()
                                val json = JSONObject(rawJson)
                                presenter.showMessage(json.optString("message"))
                            } catch (e: IOException) {
                                e.printStackTrace()
                                presenter.showMessage("Error")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                presenter.showMessage("Error")
                            }

                        } else {
                            // Other unsuccessful codes show a generic "Error".
                            if (response.isSuccessful) {
                                val body = response.body()
                                // A successful response hands over only the class list from the
                                // body.
                                presenter.deliveryData(body?.getmFitnessClasses()!!)
                            } else {
                                presenter.showMessage("Error")
                            }
                        }
                    }
                })
            }
        }).refresh()
    }
}
