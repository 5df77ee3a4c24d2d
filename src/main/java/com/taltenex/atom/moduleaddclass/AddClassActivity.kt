/*
 * Shows the dialog_add_lesson layout as a full activity screen, with nothing else set up or
 * handled here.
 */
package com.taltenex.atom.moduleaddclass

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.taltenex.atom.R

class AddClassActivity: AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_lesson)
    }
}
