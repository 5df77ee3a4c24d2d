/*
 * Declares the View, Presenter and Model roles for the news feed. Only the Presenter has
 * coachError, and messages and NewsResponse are non-null Kotlin types.
 */
package com.taltenex.atom.news

import com.taltenex.atom.model.news.NewsResponse

interface NewsContract {

    interface View {
        fun showProgress()
        fun hideProgress()
        fun showMessage(message: String)
        fun loadNews(news: NewsResponse)
        fun showInvalidSession()
    }

    interface Presenter {
        fun requestNews()
        fun deliveryNews(news: NewsResponse)
        fun showMessage(message: String)
        fun onInvalidSession()
        fun coachError()
    }

    interface Model {
        fun requestNews()
    }
}
