/*
 * Shows the news screen inside HomeActivity. On resume it turns the app bar black and the title
 * white, and it hides two menu options this screen does not use. After the view is created, it
 * builds a NewsPresenter with itself as the view and asks for news. The presenter later calls
 * loadNews, which wraps the response in a NewsAdapter and attaches it to the recycler. The casts
 * require the host activity to be HomeActivity.
 */
package com.taltenex.atom.news

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.taltenex.atom.R
import com.taltenex.atom.home.HomeActivity
import com.taltenex.atom.model.news.New
import com.taltenex.atom.model.news.NewsResponse

class NewsFragment : Fragment(), NewsContract.View {

    private lateinit var presenter : NewsPresenter
    private var adapter : NewsAdapter? = null

    override fun onResume() {
        super.onResume()
        (requireActivity() as HomeActivity).appbar.setBackgroundColor(Color.BLACK)
        (requireActivity() as HomeActivity).changeTitleWindowColor(Color.WHITE)
        (activity as HomeActivity).changeTitleWindow(getString(R.string.title_news))
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // findItem returns null for an absent id, so the activity's menu must contain both items.
        menu.findItem(R.id.optAddWod).isVisible = false
        menu.findItem(R.id.optAddBand).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created only once the view exists, because loadNews finds the recycler
        // through view.
        presenter = NewsPresenter(this)
        presenter.requestNews()
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showMessage(message: String) {
    }

    override fun loadNews(news: NewsResponse) {
        // If the fragment has no context, adapter stays null. If there is no view, nothing is
        // attached.
        adapter = context?.let { NewsAdapter(news.news, it, this::onItemClick) }
        view?.findViewById<RecyclerView>(R.id.recyclerViewNews)?.adapter = adapter
    }

    fun onItemClick(data: New) {
    }

    override fun showInvalidSession() {
    }
}
