/*
 * Sends the payment JSON to the savePayment endpoint and reports the outcome back to the
 * presenter. A success response calls successPayment. An error response is parsed for a message to
 * pass to errorPayment, and a network failure sends a generic "Error" message.
 */
package com.taltenex.atom.modulepayment

import com.taltenex.atom.CreateToken
import com.taltenex.atom.network.BaseClient

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentModel(val presenter: PaymentContract.Presenter) : PaymentContract.Model {
    override fun requestPayment(jsonObject: JSONObject) {
        // The body is built once, before the token refresh, and captured by the callback below.
        val jsonRequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        CreateToken(object : CreateToken.OnTokenListener{
            override fun generateToken() {
                // The request is sent only when the listener's generateToken is invoked.
                BaseClient().provideApiService().savePayment(jsonRequestBody).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if(response.isSuccessful) {
                            presenter.successPayment()
                        }
                        else{
                            try {
                                // Expects an error body shaped like {"error":[{"message":"..."}]};
                                // the first element's message is passed on, or an empty string if
                                // it has none.
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                val errArray = jObjError.getJSONArray("error")
                                val obj = JSONObject(errArray.opt(0).toString())
                                presenter.errorPayment(obj.optString("message"))
                            } catch (e: IOException) {
                                e.printStackTrace()
                            } catch (e: JSONException) {
                                // A parse failure forwards the exception's own message, but only
                                // when that message is non-null.
                                e.message?.let {
                                    presenter.errorPayment(it)
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        }).refresh()
    }
}
