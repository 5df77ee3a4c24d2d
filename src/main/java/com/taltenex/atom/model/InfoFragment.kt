/*
 * Pairs a tab title with the fragment shown under it.
 */
package com.taltenex.atom.model

import androidx.fragment.app.Fragment

class InfoFragment(val title: String, val fragment: Fragment) {
}
