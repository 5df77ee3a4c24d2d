/*
 * Shows the account's companies in a title-less dialog and reports the picked one to the caller.
 * Before the list is built, the current company is marked by permalink so the adapter can
 * highlight it.
 */
package com.taltenex.atom.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import com.taltenex.atom.R
import com.taltenex.atom.menu.ChangeSchemaAdapter
import com.taltenex.atom.model.account.Account
import com.taltenex.atom.model.account.Config

class ChangeSchemaDialog (context: Context, private val account: Account, val callback: (isActive:Boolean, name:String) -> Unit) : Dialog(context, R.style.dialog), ChangeSchemaAdapter.OnItemClickListener {

    private var schemaAdapter: ChangeSchemaAdapter? = null

    init {
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before setContentView, because Android rejects a window feature
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_change_eschema)

        for(config in account.companies){
            // This changes the shared Config objects in account.companies, so the flags stay set
            // after the dialog closes.
            config.isSelect = account.company.permalink == config.permalink
        }

        schemaAdapter = context?.applicationContext?.let { ChangeSchemaAdapter(account.companies,this,it) }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewSchema)
        recyclerView.adapter = schemaAdapter
    }

    override fun onItem(config: Config?, name: String) {
        // isActive is always true here, and name is the tapped entry's permalink, not its display
        // name.
        callback(true,name)
        dismiss()
    }
}
