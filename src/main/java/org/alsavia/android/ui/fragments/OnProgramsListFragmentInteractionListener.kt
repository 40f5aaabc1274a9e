package org.alsavia.android.ui.fragments

import com.selletix.doppelganger.datasource.models.Program

/**
 * Receives the program from a tapped row of a programs list.
 */
interface OnProgramsListFragmentInteractionListener {
    /**
     * Called with the tapped row's program; the implementer decides what happens next.
     */
    fun onListFragmentInteraction(item: Program)
}
