/*
 * Fetches product, item, membership and account data and posts membership, item and payment
 * requests, reporting every outcome to the presenter given at construction, the only state the
 * methods share. Each method builds a CreateToken whose generateToken listener gets an API service
 * from BaseClient, enqueues one Retrofit call and routes its answer; the method then calls
 * refresh() on that CreateToken. The four reads tell apart 401/404, 2xx and any other code. The
 * four posts send a JSONObject as a JSON body and split only 2xx from the rest, passing the
 * server's "message" field to an error callback.
 */
package com.taltenex.atom.productsdialog

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.account.StripeResponse
import com.taltenex.atom.model.account.WebPayResponse
import com.taltenex.atom.model.productmembership.MembershipResponse
import com.taltenex.atom.model.product.ProductResponse
import com.taltenex.atom.model.productsitem.ProductItemResponse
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
 * The presenter is both the only collaborator and the only outlet: no method returns a value, so
 * every result or error reaches the caller through one of the presenter's callbacks.
 */
class ProductModel(val presenter: ProductContract.Presenter): ProductContract.Model {
    /**
     * Asks for the product list and hands its pendingPayments field to deliveryProduct; auth and
     * not-found errors go to coachError or onInvalidSession instead.
     */
    override fun requestData() {
        // The request is built only inside generateToken, so it does not exist until CreateToken
        // invokes the listener; refresh() is called only after the listener is in place.
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                // A fresh service is obtained on every call, so nothing about the connection is
                // kept in this model between requests.
                val building = BaseClient().provideApiService()
                val call: Call<ProductResponse> = building.product
                call.enqueue(object : Callback<ProductResponse> {
                    override fun onResponse(
                        call: Call<ProductResponse>,
                        response: Response<ProductResponse>
                    ) {
                        // 401 and 404 are never 2xx, so at most one of this block and the
                        // isSuccessful block runs. Any other failing code, such as 500, shows
                        // "Error", as a transport failure does.
                        if(response.code() == 401 || response.code() == 404) {
                            try {
                                // string() reads the error stream and can throw IOException, and a
                                // body that is not a JSON object, such as an HTML page, throws
                                // JSONException; both end in showMessage("Error").
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                // The match is case-sensitive and by substring. For example,
                                // message "User Not Authorized for this company" goes to
                                // coachError, while "not found" in lower case or "Token expired"
                                // goes to onInvalidSession.
                                if(json.optString("message").contains("User Not Authorized") || json.optString(
                                        "message"
                                    ).contains("Not found")){
                                    // Chosen when the server's message names an authorization or
                                    // not-found problem, not from the status code alone: a 404 and
                                    // a 401 are handled alike.
                                    presenter.coachError()
                                }else{
                                    // Every other 401/404 body that parses as JSON lands here,
                                    // including one whose message field is absent.
                                    presenter.onInvalidSession()
                                }
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            // body() is asserted non-null here, unlike requestDataAccount, which
                            // checks it first.
                            presenter.deliveryProduct(response.body()!!.pendingPayments)
                        } else {
                            presenter.showMessage("Error")
                        }
                    }

                    // Network failures and conversion failures both arrive here and are shown with
                    // the same generic text as a 500 response.
                    override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })
        // Must come after the listener is built, since the listener is what performs the request.
        resfreshToken.refresh()

    }

    /**
     * This follows the same flow as requestData.
     */
    override fun requestProductItems() {
        // Unlike the other reads, its catch blocks do not print the stack trace; the presenter
        // still gets showMessage("Error").
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                val call: Call<ProductItemResponse> = building.productItem
                call.enqueue(object : Callback<ProductItemResponse> {
                    override fun onResponse(
                        call: Call<ProductItemResponse>,
                        response:  Response<ProductItemResponse>
                    ) {
                        // Same 401/404 split as requestData: the error message, not the code,
                        // decides between coachError and onInvalidSession.
                        if(response.code() == 401 || response.code() == 404) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                if(json.optString("message").contains("User Not Authorized") || json.optString(
                                        "message"
                                    ).contains("Not found")){
                                    presenter.coachError()
                                }else{
                                    presenter.onInvalidSession()
                                }
                            } catch (e1: IOException) {
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            // Delivers only the products field of the body; any other fields of
                            // ProductItemResponse are dropped here.
                            presenter.deliveryProductItems(response.body()!!.products)
                        } else {
                            presenter.showMessage("Error")
                        }
                    }

                    override fun onFailure(call: Call<ProductItemResponse>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })
        resfreshToken.refresh()


    }

    /**
     * The company string is passed unchanged to getMembership, so the server decides what an empty
     * or unknown value returns.
     */
    override fun requestDataMemberships(company: String) {
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                // The call is built inside the listener, so the company captured from the outer
                // method is used when generateToken runs.
                val call: Call<MembershipResponse> = building.getMembership(company)
                call.enqueue(object : Callback<MembershipResponse> {
                    override fun onResponse(
                        call: Call<MembershipResponse>,
                        response: Response<MembershipResponse>
                    ) {
                        if(response.code() == 401 || response.code() == 404) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                if(json.optString("message").contains("User Not Authorized") || json.optString(
                                        "message"
                                    ).contains("Not found")){
                                    presenter.coachError()
                                }else{
                                    presenter.onInvalidSession()
                                }
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            // Delivers the memberships field; a 2xx with no body would throw at
                            // the non-null assertion.
                            presenter.deliveryMemberships(response.body()!!.memberships)
                        } else {
                            presenter.showMessage("Error")
                        }
                    }

                    override fun onFailure(call: Call<MembershipResponse>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })
        resfreshToken.refresh()

    }

    /**
     * Loads the user's profile as an Account and hands it to deliveryAccount.
     */
    override fun requestDataAccount() {
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                val call: Call<Account> = building.profile
                call.enqueue(object : Callback<Account> {
                    override fun onResponse(call: Call<Account>, response: Response<Account>) {
                        if(response.code() == 401 || response.code() == 404) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                if(json.optString("message").contains("User Not Authorized") || json.optString(
                                        "message"
                                    ).contains("Not found")){
                                    presenter.coachError()
                                }else{
                                    presenter.onInvalidSession()
                                }
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            val account = response.body()
                            // A 2xx with an empty body is silently ignored: the presenter receives
                            // neither an account nor an error.
                            if(account!= null)
                                presenter.deliveryAccount(account)
                        } else {
                            presenter.showMessage("Error")
                        }
                    }

                    override fun onFailure(call: Call<Account>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })

        resfreshToken.refresh()
    }
    /**
     * Posts a membership payment. The body is built once, before the token step, and captured by
     * the listener, so it is the same body whenever generateToken runs.
     */
    override fun postDataInscription(jsonObject: JSONObject) {
        // toMediaTypeOrNull parses this fixed, well-formed type, and the JSON text is encoded as
        // UTF-8 to match the charset it declares.
        val body: RequestBody =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                // The reply is read as a raw ResponseBody, because only the status code and an
                // error message are used.
                val call: Call<ResponseBody> = building.savePaymentMemberships(body)
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Any 2xx counts as success here. Every other code takes this error
                        // branch.
                        if (!response.isSuccessful) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                // The server's message is passed as is; when the field is absent,
                                // optString gives the presenter a blank message rather than an
                                // exception.
                                presenter.errorMemberships(json.optString("message"))
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                // Parse and read failures fall back to the generic showMessage,
                                // not to errorMemberships.
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            presenter.successMemberships()
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })
        resfreshToken.refresh()
    }

    /**
     * Posts a single item payment with the same body and error handling as postDataInscription,
     * but reports through errorPayment and successPayment.
     */
    override fun postPaymentItem(jsonObject: JSONObject) {
        val body: RequestBody =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                val call: Call<ResponseBody> = building.savePaymentItem(body)
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Any code other than 2xx goes to errorPayment with the server's "message"
                        // field.
                        if (!response.isSuccessful) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                // No status codes are singled out here: a 401 goes to errorPayment
                                // like a 400 or a 500.
                                presenter.errorPayment(json.optString("message"))
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            presenter.successPayment()
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })
        resfreshToken.refresh()
    }

    /**
     * Starts a web payment and passes the parsed WebPayResponse to presenter.webPay; its failures
     * share errorPayment with postPaymentItem.
     */
    override fun webPay(jsonObject: JSONObject) {
        val body: RequestBody =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                // The same JSON body pattern as the other posts, but with a typed response that is
                // converted from the 2xx body.
                val call: Call<WebPayResponse> = building.webPay(body)
                call.enqueue(object : Callback<WebPayResponse> {
                    override fun onResponse(call: Call<WebPayResponse>, response: Response<WebPayResponse>) {
                        // As in the other posts, any 2xx is treated as success.
                        if (!response.isSuccessful) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                presenter.errorPayment(json.optString("message"))
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.showMessage("Error")
                            }
                        } else if (response.isSuccessful) {
                            val webPayResponse = response.body()
                            // An empty 2xx body produces no callback at all, so the presenter is
                            // left waiting with neither success nor error.
                            if(webPayResponse != null)
                                presenter.webPay(webPayResponse)
                        }
                    }

                    override fun onFailure(call: Call<WebPayResponse>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        })
        resfreshToken.refresh()
    }

    /**
     * Sends the payment request to the stripe endpoint. Unlike every other method here, all of its
     * failures go to errorStripe and none to showMessage.
     */
    override fun stripe(jsonObject: JSONObject) {
        val body: RequestBody =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonObject.toString())
        val resfreshToken = CreateToken(object: CreateToken.OnTokenListener{
            override fun generateToken() {
                val building = BaseClient().provideApiService()
                val call: Call<StripeResponse> = building.stripe(body)
                call.enqueue(object : Callback<StripeResponse> {
                    override fun onResponse(call: Call<StripeResponse>, response: Response<StripeResponse>) {
                        // Any code other than 2xx reports the server's "message" field through
                        // errorStripe.
                        if (!response.isSuccessful) {
                            try {
                                val json: JSONObject = JSONObject(response.errorBody()!!.string())
                                // For example, a 400 whose body has message "Card declined" calls
                                // errorStripe("Card declined").
                                presenter.errorStripe(json.optString("message"))
                            } catch (e1: IOException) {
                                e1.printStackTrace()
                                // The generic text goes through errorStripe too, so the presenter
                                // can handle every stripe failure in one place.
                                presenter.errorStripe("Error")
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                                presenter.errorStripe("Error")
                            }
                        } else if (response.isSuccessful) {
                            val stripeResponse = response.body()
                            // As with webPay, a 2xx with no body calls neither stripe nor
                            // errorStripe.
                            if(stripeResponse != null)
                                presenter.stripe(stripeResponse)
                        }
                    }

                    override fun onFailure(call: Call<StripeResponse>, t: Throwable) {
                        // Transport failures use the same errorStripe("Error") path as a body that
                        // cannot be parsed.
                        presenter.errorStripe("Error")
                    }
                })
            }
        })
        // Triggers the token step that leads to the request; as with every method here, nothing is
        // sent before this call.
        resfreshToken.refresh()
    }
}
