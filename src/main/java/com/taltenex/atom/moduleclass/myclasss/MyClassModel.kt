/*
 * Sends three API requests for the presenter: fetching the lesson list, cancelling a lesson and
 * updating one class by id. Each request is started from the generateToken callback of a
 * CreateToken whose refresh() is called, so the call goes out only once that callback fires.
 * Results reach the presenter only through its callbacks: the data or success callback on a 2xx
 * answer, coachError or onInvalidSession for 401 and 404 answers of the fetch and update requests,
 * and showMessage otherwise. Network failures and unlisted status codes all end in the same
 * generic "Error" message.
 */
package com.taltenex.atom.moduleclass.myclasss

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.mylessons.MyLessonsResponse
import com.taltenex.atom.network.BaseClient

import java.io.IOException

import okhttp3.ResponseBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyClassModel(val presenter: MyClassContract.Presenter) : MyClassContract.Model {

    override fun requestData() {
        CreateToken(object: CreateToken.OnTokenListener {
            override fun generateToken() {
                // A new BaseClient is built for each request.
                BaseClient().provideApiService().fetchMyLessons()
                        .enqueue(object : Callback<MyLessonsResponse> {
                            override fun onResponse(call: Call<MyLessonsResponse>, response: Response<MyLessonsResponse>) {
                                // For 401 and 404, the error body's message decides the outcome.
                                // Text containing "User Not Authorized" or "Not found" maps to
                                // coachError, and any other message maps to onInvalidSession. If
                                // the body cannot be read or parsed, or another code comes back,
                                // a generic "Error" is shown.
                                if (response.code() == 401 || response.code() == 404) {
                                    try {
                                        val json = JSONObject(response.errorBody()!!.string())
                                        if (json.optString("message").contains("User Not Authorized") || json.optString("message").contains("Not found")){
                                            presenter.coachError()
                                        }else {
                                            presenter.onInvalidSession()
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    }
                                } else if (response.isSuccessful) {
                                    // All three body fields are required; a missing body or any
                                    // null field throws at the !! inside this callback instead of
                                    // reaching showMessage.
                                    presenter.deliveryData(response.body()?.classes!!,
                                            response.body()?.available!!, response.body()?.schedule_type_cd!!)
                                } else {
                                    presenter.showMessage("Error")
                                }
                            }

                            // Retrofit calls this when no HTTP response is available, such as a
                            // lost connection or timeout, or when the response cannot be
                            // converted; the cause is dropped and only "Error" is shown.
                            override fun onFailure(call: Call<MyLessonsResponse>, t: Throwable) {
                                presenter.showMessage("Error")
                            }
                        })
            }
        }).refresh()
    }

    /**
     * Posts the given JSON as the request body and reports either succesCancel or a message to the
     * presenter.
     */
    override fun requestCancelMyLesson(jsonObject: JSONObject) {

       // The body is serialised once, before the token refresh, so later changes to jsonObject do
       // not reach the request.
       val body =  RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())

        CreateToken(object: CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().cancelMyLesson(body)
                        .enqueue(object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                // Unlike the other two requests, a 401 here is not mapped to
                                // onInvalidSession or coachError. For 401, 404 and 422 the
                                // server's own message text is shown as is, so an error body whose
                                // message is "Too late" shows "Too late".
                                if (response.code() == 401 || response.code() == 404 || response.code() == 422) {
                                    try {
                                        val json = JSONObject(response.errorBody()!!.string())
                                        // getString throws JSONException when "message" is absent.
                                        // That case is caught below, which shows a generic "Error".
                                        if (json.getString("message") != null) {
                                            presenter.showMessage(json.getString("message"))
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    }
                                } else if (response.isSuccessful) {
                                    // Any 2xx status counts as cancelled; the response body is not
                                    // read.
                                    presenter.succesCancel()
                                } else {
                                    presenter.showMessage("Error")
                                }
                            }
                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                presenter.showMessage("Error")
                            }
                        })
            }
        }).refresh()
    }

    /**
     * Asks the server to update the class with this id; success goes to succesAssistant.
     */
    override fun requestUpdate(id: String) {

        CreateToken(object: CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().updateClass(id)
                        .enqueue(object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                // Same mapping as requestData: for example, a 404 whose message is
                                // "Class Not found here" goes to coachError, while a 401 whose
                                // message is "Token expired" goes to onInvalidSession.
                                if (response.code() == 401 || response.code() == 404) {
                                    try {
                                        val json = JSONObject(response.errorBody()!!.string())
                                        if (json.optString("message").contains("User Not Authorized") || json.optString("message").contains("Not found")){
                                            presenter.coachError()
                                        }else {
                                            presenter.onInvalidSession()
                                        }
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    }
                                } else if (response.isSuccessful) {
                                    presenter.succesAssistant()
                                } else {
                                    presenter.showMessage("Error")
                                }
                            }
                            // A transport or conversion failure gives the same generic "Error" as
                            // an unlisted status code.
                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                presenter.showMessage("Error")
                            }
                        })
            }
        }).refresh()
    }

}
