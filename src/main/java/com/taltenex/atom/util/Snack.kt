package com.taltenex.atom.util

import android.view.View

/**
 * Non-extension form of View.showSnackMessage, for callers that pass the view.
 */
fun showSnackMessage(view: View, message: String) {
    view.showSnackMessage(message)
}
