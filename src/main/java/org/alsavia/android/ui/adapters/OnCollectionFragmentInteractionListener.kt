/*
 * Callback through which a collection list reports the Program behind a tapped item.
 */
package org.alsavia.android.ui.adapters

import com.selletix.doppelganger.datasource.models.Program

interface OnCollectionFragmentInteractionListener {
    fun onCollectionFragmentInteraction(program: Program)
}
