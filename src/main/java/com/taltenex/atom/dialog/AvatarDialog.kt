package com.taltenex.atom.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button

import androidx.viewpager.widget.ViewPager

import com.taltenex.atom.R
import com.taltenex.atom.profile.AvatarPagerAdapter
import com.taltenex.atom.util.Settings

/**
 * Avatar picker: a pager of built-in avatars for the member's gender, and in slot 4 the
 * member's own photo. A built-in choice is stored so Settings.avatarId() returns it; slot 4 asks
 * the listener for a photo, and once setCapture shows it, the save button hands it back.
 */
class AvatarDialog(context: Activity, isMale: Boolean, private val listener: OnAcceptListener) :
    Dialog(context, R.style.dialog), AvatarPagerAdapter.OnItemClickListener {

    private val avatars = if (isMale)
        intArrayOf(R.drawable.m_avatar, R.drawable.avatar_m1, R.drawable.avatar_m2, R.drawable.avatar_m3, R.drawable.avatar_photo)
    else
        intArrayOf(R.drawable.f_avatar, R.drawable.avatar_f1, R.drawable.avatar_f2, R.drawable.avatar_f3, R.drawable.avatar_photo)
    private var capture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_avatar)
        findViewById<Button>(R.id.buttonSaveAvatar).setOnClickListener {
            // The own photo replaces any built-in choice.
            Settings.setAvatarId(0)
            listener.onSave(capture!!)
            dismiss()
        }
        setPages()
    }

    private fun setPages() {
        findViewById<ViewPager>(R.id.viewPagerAvatar).adapter = AvatarPagerAdapter(context, avatars, this, capture)
    }

    override fun onItemClick(position: Int) {
        if (position == 4) {
            listener.onCustom()
        } else {
            Settings.setAvatarId(avatars[position])
            listener.onAccept()
            dismiss()
        }
    }

    /**
     * Shows the picked photo in slot 4; a null bitmap (picker cancelled) keeps the save button hidden.
     */
    fun setCapture(bitmap: Bitmap?) {
        capture = bitmap
        setPages()
        findViewById<ViewPager>(R.id.viewPagerAvatar).currentItem = 4
        findViewById<Button>(R.id.buttonSaveAvatar).visibility = if (bitmap == null) View.GONE else View.VISIBLE
    }

    interface OnAcceptListener {
        fun onAccept()
        fun onCustom()
        fun onSave(bitmap: Bitmap)
    }
}
