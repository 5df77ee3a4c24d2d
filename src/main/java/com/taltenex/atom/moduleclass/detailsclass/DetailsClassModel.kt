/*
 * Fetches one fitness class by id and reports the result back through the presenter. The request
 * is built inside the generateToken callback of a CreateToken listener, which refresh() starts,
 * and Retrofit's enqueue runs it asynchronously. A successful body ends in presenter.deliveryData.
 * Transport failures and non-2xx codes end in presenter.showMessage, with either the server's
 * message or a generic "Error".
 */
package com.taltenex.atom.moduleclass.detailsclass

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.classe.FitnessClassResponse
import com.taltenex.atom.network.BaseClient

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailsClassModel(val presenter: DetailsClassContract.Presenter) :
    DetailsClassContract.Model {

    /**
     * Returns at once; the id string is passed unchanged to fitnessClassDetails.
     */
    override fun requestData(id: String) {

        CreateToken(object : CreateToken.OnTokenListener {
            override fun generateToken() {
                BaseClient()
                    .provideApiService()
                    .fitnessClassDetails(id)
                    .enqueue(object : Callback<FitnessClassResponse> {
                        // Runs when no HTTP response arrives, such as on a network failure. The
                        // Throwable is dropped, and only "Error" reaches the presenter.
                        override fun onFailure(call: Call<FitnessClassResponse>, t: Throwable) {
                            presenter.showMessage("Error")
                        }

                        // Runs for every HTTP response, error codes included. On Android, Retrofit
                        // calls this on the main thread, so the presenter can touch views
                        // directly.
                        override fun onResponse(
                            call: Call<FitnessClassResponse>,
                            response: Response<FitnessClassResponse>
                        ) {

                            // 401, 404 and 403 show the "message" field of the JSON error body.
                            // optString gives an empty string when the field is absent. IO or JSON
                            // errors here show a generic "Error", as a transport failure does.
                            when (response.code()) {
                                401 -> {
                                    try {
                                        // string() reads and consumes the error body, so it can be
                                        // read only once here; the message comes from the
                                        // top-level JSON object.
                                        val jObjError =
                                            JSONObject(response.errorBody()!!.string())
                                        presenter.showMessage(jObjError.optString("message"))
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    }
                                }

                                // Same parsing as the 401 branch.
                                404 -> {
                                    try {
                                        val jObjError =
                                            JSONObject(response.errorBody()!!.string())
                                        presenter.showMessage(jObjError.optString("message"))
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    }
                                }

                                // Same parsing as the 401 branch.
                                403 -> {
                                    try {
                                        val jObjError =
                                            JSONObject(response.errorBody()!!.string())
                                        presenter.showMessage(jObjError.optString("message"))
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        presenter.showMessage("Error")
                                    }
                                }

                                else -> {
                                    // Only a 2xx code delivers data, and a successful body is
                                    // expected to hold a non-null fitnessClass. Any other code
                                    // shows a generic "Error".
                                    if (response.isSuccessful) {
                                        // Both !! assert non-null, so a 2xx reply with no body or
                                        // no fitnessClass throws here instead of reaching the
                                        // presenter.
                                        val data = response.body()!!.fitnessClass!!
                                        presenter.deliveryData(data)
                                    } else {
                                        presenter.showMessage("Error")
                                    }
                                }
                            }

                        }

                    })
            }

        }).refresh()

    }

}
