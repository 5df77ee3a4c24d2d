package com.taltenex.atom.moduleaddclass

/**
 * Holds the listener of the V2 booking dialog; HomeClassV2Fragment implements it and nothing in
 * the app shows the dialog itself.
 */
class AddLessonDialogV2 {

    interface OnAcceptListener {
        fun onAccept(value: String?, startAt: String?)
    }
}
