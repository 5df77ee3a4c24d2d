/*
 * Network layer for the bike screen. Each request wraps the given JSON in a UTF-8 JSON body and
 * posts it asynchronously through BaseClient's API service, from inside the generateToken callback
 * of a CreateToken started with refresh(). Results go back to the presenter: any non-200 status
 * reaches errorInscription with the server's message field. A 200 reaches successInscription for
 * bookings or successList for the waiting list.
 */
package com.taltenex.atom.bike

import com.taltenex.atom.CreateToken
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

/**
 * presenter receives every result, and both requests report their failures through
 * errorInscription.
 */
class BikeModel(val presenter: BikeContract.Presenter): BikeContract.Model {

    override fun requestBike(jsonObject: JSONObject) {

        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        // The call is built inside generateToken, so it is sent only when CreateToken invokes that
        // callback after refresh().
        CreateToken(object : CreateToken.OnTokenListener{
            override fun generateToken() {
                BaseClient().provideApiService().inscription(body).enqueue(object : Callback<ResponseBody>{
                    // Network failures and other thrown errors produce a generic "Error" message.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        presenter.errorInscription("Error")
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Any status other than 200, including other 2xx codes, is handled as an
                        // error. The error body's message is read, and optString gives an empty
                        // string if that field is missing.
                        if (response.code() != 200){
                            try {
                                val jErrorObj = JSONObject(response.errorBody()!!.string())
                                presenter.errorInscription(jErrorObj.optString("message"))
                            } catch (e: IOException) {
                                // An unreadable or non-JSON error body falls back to "Error".
                                e.printStackTrace()
                                presenter.errorInscription("Error")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                presenter.errorInscription("Error")
                            }

                        }else if (response.isSuccessful){
                            // This branch is reached only on 200, so isSuccessful is always true
                            // here. The body's message field is passed on as the success text.
                            val jObject = JSONObject(response.body()!!.string())
                            presenter.successInscription(jObject.optString("message"))
                        }
                    }
                })
            }
        }).refresh()
    }

    override fun requestList(jsonObject: JSONObject) {
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        CreateToken(object : CreateToken.OnTokenListener{
            override fun generateToken() {
                // Same flow as requestBike, but it posts to the waiting-list endpoint. Errors
                // share errorInscription, and success goes to successList.
                BaseClient().provideApiService().fitnessWaitingList(body).enqueue(object : Callback<ResponseBody>{
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        presenter.errorInscription("Error")
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.code() != 200){
                            try {
                                val jErrorObj = JSONObject(response.errorBody()!!.string())
                                presenter.errorInscription(jErrorObj.optString("message"))
                            } catch (e: IOException) {
                                e.printStackTrace()
                                presenter.errorInscription("Error")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                presenter.errorInscription("Error")
                            }

                        }else if (response.isSuccessful){
                            val jObject = JSONObject(response.body()!!.string())
                            presenter.successList(jObject.optString("message"))
                        }
                    }
                })
            }
        }).refresh()
    }
}
