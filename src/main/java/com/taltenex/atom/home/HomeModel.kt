/*
 * Loads the signed-in user's profile and passes the result to the presenter. The request is sent
 * from the generateToken callback of the CreateToken built here, and refresh() is called on that
 * object. A 401 or 404 is sorted by the message in its error body. A successful response with a
 * body delivers the Account. Anything else, including transport failure, ends in
 * showMessage("Error").
 */
package com.taltenex.atom.home

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.network.BaseClient

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeModel(val presenter: HomeContract.Presenter): HomeContract.Model {
    override fun requestDataAccount(){

        CreateToken(object : CreateToken.OnTokenListener{
            override fun generateToken() {

                // A new client and API service are created on every call.
                val api = BaseClient().provideApiService()
                api.getProfile().enqueue(object : Callback<Account>{
                    override fun onResponse(
                        call: Call<Account>,
                        response: Response<Account>
                    ) {
                        when{

                            // This is checked before isSuccessful. A message containing "User Not
                            // Authorized" or "Not found" goes to coachError, and any other message
                            // goes to onInvalidSession.
                            response.code() == 401 || response.code() == 404 ->{
                                try {
                                    // An error body that is not a JSON object throws
                                    // JSONException, so the user sees "Error" instead of either
                                    // session callback.
                                    val json  = JSONObject(response.errorBody()!!.string())
                                    if(json.optString("message").contains("User Not Authorized") || json.optString("message").contains("Not found")){
                                        presenter.coachError()
                                    }else{
                                        presenter.onInvalidSession()
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    presenter.showMessage("Error")
                                }catch (e: JSONException){
                                    e.printStackTrace()
                                    presenter.showMessage("Error")
                                }
                            }

                            // Any other non-2xx code, or a success with a null body, is reported
                            // as "Error".
                            response.isSuccessful ->{
                                val account:Account? = response.body()

                                if(account != null) presenter.deliveryAccount(account) else presenter.showMessage("Error")

                            }
                            else -> presenter.showMessage("Error")

                        }
                    }

                    // Retrofit sends connection errors, timeouts and body conversion failures
                    // here, and all of them become the same generic message.
                    override fun onFailure(call: Call<Account>, t: Throwable) {
                        presenter.showMessage("Error")
                    }

                })
            }

        }).refresh()
    }

}
