/*
 * Fetches the member's notifications and reports one as seen, calling back the Presenter given at
 * construction. Each request is issued inside a CreateToken listener's generateToken. In both
 * requests, 401 and 404 go to onError, which picks coachError or onInvalidSession from the error
 * message. A fetched body goes to deliveryNotifications, and transport failures of either call
 * show "Error".
 */
package com.taltenex.atom.notification

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.notificationv2.NotificationV2
import com.taltenex.atom.network.BaseClient
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Presenter is fixed at construction and non-null, so there is no setPresenter step.
 */
class NotificationModel(val presenter: NotificationContract.Presenter) {

    fun requestData() {
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().getNotifications().enqueue(object : Callback<NotificationV2> {
                    override fun onResponse(call: Call<NotificationV2>, response: Response<NotificationV2>) {
                        // Auth codes are checked first. Other failing codes, such as 500, match
                        // neither branch and call no presenter method.
                        if (response.code() == 401 || response.code() == 404) {
                            onError(response.errorBody())
                        } else if (response.isSuccessful) {
                            // A successful response with a null body delivers nothing.
                            response.body()?.let { presenter.deliveryNotifications(it) }
                        }
                    }

                    override fun onFailure(call: Call<NotificationV2>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        }).refresh()
    }

    /**
     * Reports a notification as seen ({"member_notification_id": id}); the row was already updated.
     */
    fun setNotification(body: JSONObject) {
        // Built once and reused by the call made inside generateToken.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), body.toString())
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().setNotification(requestBody).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // 2xx answers and all other codes are ignored; only 401 and 404 lead to a
                        // callback.
                        if (response.code() == 401 || response.code() == 404) {
                            onError(response.errorBody())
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
     * "User Not Authorized" or "Not found" goes to coachError; any other message ends the session.
     */
    private fun onError(errorBody: ResponseBody?) {
        try {
            // string() consumes the body. Text that is not JSON lands in the JSONException catch,
            // which only logs it.
            val jObjError = JSONObject(errorBody!!.string())
            // Matching is by case-sensitive substring, so "Class Not found" goes to coachError and
            // "not found" does not.
            if (jObjError.optString("message").contains("User Not Authorized")
                || jObjError.optString("message").contains("Not found")
            ) {
                presenter.coachError()
            } else {
                presenter.onInvalidSession()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
