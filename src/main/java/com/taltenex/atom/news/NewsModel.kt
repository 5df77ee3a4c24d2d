/*
 * Fetches the news list from the API and sends the outcome to the presenter. requestNews runs the
 * CreateToken refresh, and the API service is built and getNews enqueued only inside its
 * generateToken callback. A 401 or 404 response has its error body parsed as JSON, and the message
 * then selects coachError or onInvalidSession. A successful body goes to deliveryNews, and a
 * transport failure goes to showMessage.
 */
package com.taltenex.atom.news

import com.taltenex.atom.CreateToken
import com.taltenex.atom.model.news.NewsResponse
import com.taltenex.atom.network.BaseClient
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsModel(val presenter: NewsContract.Presenter): NewsContract.Model {
    override fun requestNews() {

        CreateToken(object : CreateToken.OnTokenListener{
            override fun generateToken() {
                val apiService = BaseClient().provideApiService()

                apiService.getNews().enqueue(object : Callback<NewsResponse> {
                    override fun onResponse(call: Call<NewsResponse>, response: Response<NewsResponse>) {
                        // For example, a 404 with message "Not found" calls coachError, and a 401
                        // with any other message calls onInvalidSession.
                        if (response.code() == 401 || response.code() == 404) {
                            try {
                                // If reading or parsing the error body throws, the exception is
                                // only printed and the presenter gets no call.
                                val jObjError = JSONObject(response.errorBody()!!.string())
                                if (jObjError.optString("message").contains("User Not Authorized")
                                    || jObjError.optString("message").contains("Not found")
                                ){
                                    presenter.coachError()
                                } else {
                                    presenter.onInvalidSession()
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        } else if (response.isSuccessful){
                            // A successful response with a null body makes no presenter call, and
                            // neither does any other status, such as 500.
                            response.body()?.let {
                                presenter.deliveryNews(it)
                            }
                        }
                    }

                    override fun onFailure(call: Call<NewsResponse>, t: Throwable) {
                        presenter.showMessage("Error")
                    }
                })
            }
        }).refresh()
    }

}
