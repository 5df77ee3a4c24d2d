/*
 * Binds a list of Classe items into lesson rows. Each row shows times, title, coach, branch, free
 * places and an action button whose label and colours reflect the user's status in that class. The
 * user is identified by the id constructor argument. isInCLass and inList look that id up in the
 * class's assistants and waiting list. changeColor turns the result into one of three states
 * (reserve, waiting list, reserved) and sets canReserve. Clicks go to the OnItemClickListener: a
 * tap on the row asks for the description, and a tap on the button asks for the action only when
 * the row allowed it.
 */
package com.taltenex.atom.adapter

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.taltenex.atom.BuildConfig
import com.taltenex.atom.R
import com.taltenex.atom.model.classe.Classe

import java.text.ParseException
import java.text.SimpleDateFormat

class ClassAdapterV2(private val data: List<Classe>, private val listener: OnItemClickListener, private val id: Int, private val contex: Context) :
    RecyclerView.Adapter<ClassAdapterV2.MyViewHolder>() {
    /**
     * Called with isDescription true for a row tap and false for a button tap. inClass tells
     * whether the user is already among the class's assistants.
     */
    interface OnItemClickListener {
        fun onItem(classe: Classe, isDescription: Boolean, inClass: Boolean)
    }

    private var isBlack = false
    /**
     * Set by changeColor for the row being bound; each row's action click keeps its own copy.
     */
    private var canReserve = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_lesson_v2, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.name.text = data[position].title

        holder.start.text = getFormatDate(data[position].startAt)
        holder.end.text = getFormatDate(data[position].endAt)
        holder.name.text = data[position].title
        holder.coach.text = data[position].coach.name
        holder.direction.text = data[position].branch.name
        // Hidden first, and changeColor then decides whether the places text is shown for this
        // row.
        holder.available.visibility = View.INVISIBLE
        // Every "$" in the places_available string is replaced by the free capacity; a capacity of
        // 4 shows as 4.
        holder.available.text = contex.getString(R.string.places_available).replace("\$",
            data[position].availableCapacity.toString(), false
        )
        // isInCLass yields -1 for a class the user has booked and otherwise the free capacity, and
        // that value selects the styling branch.
        changeColor(holder.action, holder.available, isInCLass(data[position]), data[position])
        // Copied right after changeColor because the next bind overwrites the field. A lambda that
        // read the field at click time would see whatever row was bound last.
        val rowCanReserve = canReserve

        // position is captured at bind time, so the listener receives the Classe that held this
        // slot when it was bound.
        holder.item.setOnClickListener {
            listener.onItem(data[position], true, isReserved(data[position]))
        }

        holder.action.setOnClickListener {
            if (rowCanReserve) listener.onItem(data[position], false, isReserved(data[position]))
        }
    }

    /**
     * True only when the user's id is among the class's assistants.
     */
    private fun isReserved(classe: Classe): Boolean {
        return isInCLass(classe) == -1
    }

    /**
     * Picks one of three cases from available. Above 0 offers a reservation, exactly 0 offers the
     * waiting list, and -1 or any other negative value shows the class as reserved. Each branch
     * casts the button background to GradientDrawable to set its fill and a 2-pixel stroke, so
     * that background must be a GradientDrawable.
     */
    private fun changeColor(button: Button, textView: TextView, available: Int, classe: Classe) {
        val background = button.background
        // Reset to normal because a recycled row may still be bold from the reserved case.
        textView.setTypeface(textView.typeface, Typeface.NORMAL)
        if (available > 0) {
            // The fill, stroke and text colour depend on the build's application ID. IDs not
            // listed fall through to a default palette.
            if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.extremefit") {
                (background as GradientDrawable).setColor(ContextCompat.getColor(contex, R.color.yellow_main))
                background.setStroke(2, ContextCompat.getColor(contex, R.color.yellow_main))
                button.setTextColor(ContextCompat.getColor(contex, R.color.white))
            } else if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.dcompany" ||
                BuildConfig.APPLICATION_ID == "com.taltenex.atom.rebellion") {
                (background as GradientDrawable).setColor(ContextCompat.getColor(contex, R.color.black))
                background.setStroke(2, ContextCompat.getColor(contex, R.color.black))
                button.setTextColor(ContextCompat.getColor(contex, R.color.white))
            } else if (BuildConfig.APPLICATION_ID == "com.taltenex.atom.rider" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.sevencycle" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" ||
                BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" ||
                BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" ||
                BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.trilogia") {
                (background as GradientDrawable).setColor(ContextCompat.getColor(contex, R.color.blueRider))
                background.setStroke(2, ContextCompat.getColor(contex, R.color.blueRider))
                button.setTextColor(ContextCompat.getColor(contex, R.color.white))

                // A subset of the IDs above keep the same fill but switch the text to black.
                if(BuildConfig.APPLICATION_ID == "com.taltenex.atom.levelup" || BuildConfig.APPLICATION_ID == "com.taltenex.atom.womansfit" ||
                    BuildConfig.APPLICATION_ID == "com.taltenex.atom.bestronger" ||
                    BuildConfig.APPLICATION_ID == "com.taltenex.atom.radstudio") button.setTextColor(ContextCompat.getColor(contex, R.color.black))
            } else {
                (background as GradientDrawable).setColor(ContextCompat.getColor(contex, R.color.available_place))
                background.setStroke(2, ContextCompat.getColor(contex, R.color.available_place))
                button.setTextColor(ContextCompat.getColor(contex, R.color.place_color_text))
            }
            button.text = contex.getText(R.string.reserve)
            textView.visibility = View.VISIBLE
            canReserve = true
        } else if (available == 0) {
            (background as GradientDrawable).setColor(ContextCompat.getColor(contex, R.color.list_place))
            background.setStroke(2, ContextCompat.getColor(contex, R.color.list_place))
            button.setTextColor(ContextCompat.getColor(contex, R.color.place_color_text))
            button.text = contex.getText(R.string.waiting_list)
            textView.visibility = View.INVISIBLE
            canReserve = true
            // When the user is already queued, the label changes and taps on the button are
            // ignored for this row.
            if (inList(classe) == -1) {
                button.text = contex.getText(R.string.in_waiting_list)
                canReserve = false
            }
        } else {
            (background as GradientDrawable).setColor(ContextCompat.getColor(contex, android.R.color.transparent))
            background.setStroke(2, ContextCompat.getColor(contex, android.R.color.transparent))
            button.setTextColor(ContextCompat.getColor(contex, R.color.place_color_text))
            button.text = contex.getText(R.string.reserved)
            textView.visibility = View.INVISIBLE
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            // In the reserved state, the places text reappears only while the class still has free
            // capacity.
            if (classe.availableCapacity > 0) textView.visibility = View.VISIBLE
            canReserve = false
        }
    }

    /**
     * Parses the "dd-MM-yyyy HH:mm" pattern and renders a 12-hour time. An input whose time part
     * is 18:30 becomes 06:30 followed by the locale's PM marker. On a ParseException the stack
     * trace is printed and the label is left blank.
     */
    private fun getFormatDate(date: String): String {
        val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm")
        val outputFormatTime = SimpleDateFormat("hh:mm aa")
        var output = ""
        try {
            output = outputFormatTime.format(sdf.parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return output
    }

    /**
     * Returns -1 as soon as an assistant's id equals the user's id, otherwise the class's
     * availableCapacity. A capacity of 0 with no booking leads to the waiting-list state.
     */
    private fun isInCLass(classe: Classe): Int {
        for (assistant in classe.assistants) {
            if (assistant.id == id) return -1
        }
        return classe.availableCapacity
    }

    /**
     * Returns -1 when the user is on the waiting list and 0 otherwise, and callers check only for
     * -1.
     */
    private fun inList(classe: Classe): Int {
        for (assistant in classe.waitingList) {
            if (assistant.id == id) return -1
        }
        return 0
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each holder looks up its views once. The non-null assertions throw if the inflated layout
     * lacks one of those ids.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var start: TextView = view.findViewById<TextView>(com.taltenex.atom.rebellion.R.id.textViewStart)!!
        var end: TextView = view.findViewById<TextView>(com.taltenex.atom.rebellion.R.id.textViewEnd)!!
        var name: TextView = view.findViewById<TextView>(com.taltenex.atom.rebellion.R.id.textViewName)!!
        var coach: TextView = view.findViewById<TextView>(com.taltenex.atom.rebellion.R.id.textViewCoach)!!
        var direction: TextView = view.findViewById<TextView>(com.taltenex.atom.rebellion.R.id.textViewDirection)!!
        var action: Button = view.findViewById<Button>(R.id.buttonAction)!!
        var available: TextView = view.findViewById<TextView>(R.id.textViewAvailable)!!
        var item = view.findViewById<ConstraintLayout>(R.id.list_item)
    }


}
