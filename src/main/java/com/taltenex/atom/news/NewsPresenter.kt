/*
 * Passes news requests from NewsContract.View to NewsModel, and the model's result comes back
 * through deliveryNews or showMessage. Both of these hide progress before updating the view.
 */
package com.taltenex.atom.news

import com.taltenex.atom.model.news.NewsResponse

class NewsPresenter(val view: NewsContract.View) : NewsContract.Presenter {

    val model : NewsModel = NewsModel(this)

    override fun requestNews() {
        view.showProgress()
        model.requestNews()
    }

    override fun deliveryNews(news: NewsResponse) {
        view.hideProgress()
        view.loadNews(news)
    }

    override fun showMessage(message: String) {
        view.hideProgress()
        view.showMessage(message)
    }

    override fun onInvalidSession() {
    }

    override fun coachError() {
    }
}
