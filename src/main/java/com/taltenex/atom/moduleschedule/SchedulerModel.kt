/*
 * Runs the two schedule requests against the backend and reports each outcome to the Presenter set
 * through setPresenter. Each call is built and enqueued inside a CreateToken listener's
 * generateToken. The Retrofit callbacks then sort the result: a 2xx answer goes to
 * deliverySchedulers or successInscription, and a refusal goes to coachError, onInvalidSession or
 * errorInscription. Transport failures show "Error". Until setPresenter runs, every safe-call
 * report is skipped.
 */
package com.taltenex.atom.moduleschedule

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.scheduler.Scheduler
import com.taltenex.atom.network.BaseClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class SchedulerModel : SchedulerContract.Model {

    /**
     * Nullable because it is assigned after construction.
     */
    private var presenter: SchedulerContract.Presenter? = null

    override fun setPresenter(presenter: SchedulerContract.Presenter) {
        this.presenter = presenter
    }

    override fun requestSchedulers(className: String?) {
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().getSchedulers(className)
                    .enqueue(object : Callback<List<Scheduler>> {
                        override fun onResponse(call: Call<List<Scheduler>>, response: Response<List<Scheduler>>) {
                            // 401/404: "User Not Authorized" or "Not found" is a coach error, any
                            // other message an invalid session.
                            if (response.code() == 401 || response.code() == 404) {
                                try {
                                    // string() consumes the error body, so it is read once.
                                    // Matching is by case-sensitive substring: {"message":"Class
                                    // Not found"} goes to coachError, but "not found" in lower
                                    // case does not. A body without message reads as empty,
                                    // matches neither phrase, and is treated as an invalid
                                    // session.
                                    val message = JSONObject(response.errorBody()!!.string()).optString("message")
                                    if (message.contains("User Not Authorized") || message.contains("Not found")) {
                                        presenter?.coachError()
                                    } else {
                                        presenter?.onInvalidSession()
                                    }
                                } catch (e: IOException) {
                                    // A body that can't be read or isn't JSON only logs the trace
                                    // and calls no presenter method.
                                    e.printStackTrace()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else if (response.isSuccessful) {
                                // A null body is passed on as is. Failing codes other than 401 and
                                // 404, such as 500, reach neither branch and call no presenter
                                // method.
                                presenter?.deliverySchedulers(response.body())
                            }
                        }

                        // Runs for network or conversion failures; HTTP error codes arrive in
                        // onResponse instead.
                        override fun onFailure(call: Call<List<Scheduler>>, t: Throwable) {
                            presenter?.showMessage("Error")
                        }
                    })
            }
        }).refresh()
    }

    override fun requestInscription(jsonObject: JSONObject) {
        // Built once, before the token step, and reused by the call made inside generateToken.
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient().provideApiService().schedulerInscription(body)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            if (response.isSuccessful) {
                                presenter?.successInscription()
                            } else {
                                // Any refusal shows the server's message.
                                try {
                                    // For example, a refusal body of {"message":"Class full"}
                                    // reaches errorInscription as "Class full".
                                    presenter?.errorInscription(JSONObject(response.errorBody()!!.string()).optString("message"))
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            presenter?.showMessage("Error")
                        }
                    })
            }
        }).refresh()
    }
}
