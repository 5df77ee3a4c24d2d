/*
 * Shows a dialog styled by R.style.dialog that holds a single WebView. The WebView has JavaScript,
 * DOM storage and content access turned on, and loads the URL passed in when the dialog is built.
 */
package com.taltenex.atom.productsdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.taltenex.atom.R

/**
 * The context is force-unwrapped, so a null context throws NullPointerException at construction.
 */
class WebPayDialog(
    context: Context?,
    private var url: String
) : Dialog(context!!, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_pay_dialog)
        setData()
    }

    private fun setData() {
        // All settings are applied before loadUrl, so the first page already loads with JavaScript
        // and DOM storage on.
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.allowContentAccess = true
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically =
            true
        findViewById<WebView>(R.id.webView).settings.loadsImagesAutomatically = true
        //findViewById<WebView>(R.id.webView).settings.setAppCacheEnabled(true)
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * This defers to Dialog's default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
