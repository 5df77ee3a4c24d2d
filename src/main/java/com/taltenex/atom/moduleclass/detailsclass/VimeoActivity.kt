/*
 * Plays the embedded video full screen: it takes the iframe HTML from the "video" extra and loads
 * it into a WebView with JavaScript on.
 */
package com.taltenex.atom.moduleclass.detailsclass

import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.taltenex.atom.R

class VimeoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vimeo)

        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations, such as the
        // status bar.
        window.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        // Both !! throw if the activity starts without extras or without the "video" string.
        val data = intent.extras!!.getString("video")

        findViewById<WebView>(R.id.webView).apply {
            settings.minimumFontSize = 16
            settings.loadWithOverviewMode = true
            settings.javaScriptEnabled = true
            settings.defaultFontSize = 16
            settings.useWideViewPort = true
        }

        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            "",
            data!!,
            "text/html; charset=utf-8",
            "UTF-8",
            ""
        )

    }
}
