/*
 * Shows one fitness class: onViewCreated builds a DetailsClassPresenter and asks it for the class
 * by id, and the presenter later calls loadData with the result. loadData fills the toolbar title,
 * the date, the time and an HTML description. For on-demand classes with a video, it embeds a
 * Vimeo player and lets a tap open VimeoActivity with the same HTML. The progress and message
 * callbacks of the view contract are empty, so errors from the request leave the screen as it is.
 */
package com.taltenex.atom.moduleclass.detailsclass

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.taltenex.atom.R
import com.taltenex.atom.model.classe.FitnessClass
import com.taltenex.atom.util.dateServer
import com.taltenex.atom.util.dateStartEndTime

class DetailsClassFragment(private val idClass: Int) : Fragment(),
    DetailsClassContract.View {

    private lateinit var presenter: DetailsClassPresenter

    override fun showMessage(message: String) {
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showInvalidSession() {
    }

    /**
     * Hides the optAddWod and optAddBand items on this screen; it runs because onStart turns the
     * options menu on.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.optAddWod).isVisible = false
        menu.findItem(R.id.optAddBand).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_details_class, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears the title until loadData sets the class title, and applies the white toolbar and
        // black title colours.
        initToolbar("")

        presenter = DetailsClassPresenter(this)

        // The answer arrives later, through presenter.deliveryData and then loadData.
        presenter.requestClass(idClass.toString())

    }

    /**
     * Looks the views up in the host activity, so the fragment must be attached; ?. skips a
     * missing title view.
     */
    fun initToolbar(text: String) {
        activity!!.findViewById<TextView>(R.id.appbarTitle)?.text = text
        activity!!.findViewById<TextView>(R.id.appbarTitle)?.setTextColor(Color.BLACK)
        activity!!.findViewById<Toolbar>(R.id.appbar).setBackgroundColor(Color.WHITE)
    }

    override fun onStart() {
        super.onStart()

        setHasOptionsMenu(true)

    }

    override fun loadData(data: FitnessClass) {

        initToolbar(data.title)

        requireView().findViewById<TextView>(R.id.textViewDate).text = dateServer(data.startAt)

        requireView().findViewById<TextView>(R.id.textViewTime).text = dateStartEndTime(data.startAt, data.endAt)

        // The description is server HTML, rendered with an empty base URL, JavaScript on, and 16
        // as both the minimum and the default font size.
        requireView().findViewById<WebView>(R.id.webView).apply {
            settings.minimumFontSize = 16
            settings.loadWithOverviewMode = true
            settings.javaScriptEnabled = true
            settings.defaultFontSize = 16
            loadDataWithBaseURL(
                "",
                data.privateDescription,
                "text/html; charset=utf-8",
                "UTF-8",
                ""
            )
        }

        // Only on-demand classes that have content get a video; every other class goes to the else
        // branch, which hides the content WebView and the password text.
        if (data.classType == "ondemand" && data.content != null) {

            // On-demand class without a video: leave the content views as they are
            if (data.content!!.uri == null) {
                return
            }

            requireView().findViewById<WebView>(R.id.webViewContent).apply {
                settings.minimumFontSize = 16
                settings.loadWithOverviewMode = true
                settings.javaScriptEnabled = true
                settings.defaultFontSize = 16
            }
            // Both the inline player and VimeoActivity get the markup from getFrame, so they show
            // the same embed.
            requireView().findViewById<WebView>(R.id.webViewContent).loadDataWithBaseURL(
                "",
                getFrame(data.content!!.uri!!),
                "text/html; charset=utf-8",
                "UTF-8",
                ""
            )

            requireView().findViewById<ConstraintLayout>(R.id.fullScreen).visibility = View.VISIBLE

            // The click passes the full iframe HTML in the "video" extra, which VimeoActivity
            // reads.
            requireView().findViewById<ConstraintLayout>(R.id.fullScreen).setOnClickListener {
                val intent = Intent(context, VimeoActivity::class.java)
                intent.putExtra("video", getFrame(data.content!!.uri!!))
                startActivity(intent)
            }

            try {

                // Every "$" in the video_password string is replaced by the password, and Kotlin
                // turns a null password into the text "null". If anything here throws, the view is
                // not made visible.
                requireView().findViewById<TextView>(R.id.textViewPassword).text =
                    context!!.getString(R.string.video_password).replace(
                        oldValue = "$",
                        newValue = data.content!!.password.toString(),
                        ignoreCase = false
                    )

                requireView().findViewById<TextView>(R.id.textViewPassword).visibility =
                    View.VISIBLE

            } catch (e: Exception) {

            }



        } else {
            requireView().findViewById<WebView>(R.id.webViewContent).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.textViewPassword).visibility = View.GONE
        }

    }

    private fun getFrame(video: String): String {

        return "<div style=\"padding:56.25% 0 0 0;position:relative;\">" +
                "<iframe " +
                "src=\"https://player.vimeo.com${TextUtils.htmlEncode(video.replace("videos", "video"))}\" " +
                "style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" " +
                "frameborder=\"0\" " +
                "allow=\"autoplay; fullscreen\" " +
                "allowfullscreen>" +
                "</iframe></div>" +
                "<script src=\"https://player.vimeo.com/api/player.js\"></script>"
    }
}
