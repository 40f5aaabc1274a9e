/*
 * Builds the on-demand player's pager with one or two pages, depending on a config feature flag
 * and on whether both a program and an episode were given. Page 0 always shows the program cover.
 * Page 1, the segment navigator, exists only when the count allows it.
 */
package org.alsavia.android.ui.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Program
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.ui.fragments.ProgramCoverFragment
import org.alsavia.android.ui.fragments.SegmentNavigatorFragment

@InternalSerializationApi
class OnDemandPlayerPagerAdapter(val context: Context, val program: Program?, val episode: Episode?, fm: FragmentManager): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Each call also stores the chosen page count in shared preferences under
     * "on_demand_player_pager_size".
     */
    override fun getCount(): Int {
        val sharedPref = context.getSharedPreferences(
            context.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
        )

        // Because of the == true comparison, any value other than true leaves the pager at one
        // page.
        return if (Doppelganger.config.features_player_auxiliary == true && this.program != null && this.episode != null) {
            sharedPref.edit().putInt("on_demand_player_pager_size", 2).apply()
            2
        } else {
            sharedPref.edit().putInt("on_demand_player_pager_size", 1).apply()
            1
        }
    }

    /**
     * The !! assertions hold because position 1 only exists when getCount found both program and
     * episode non-null.
     */
    override fun getItem(position: Int): Fragment = if (position == 1) SegmentNavigatorFragment.newInstance(program!!, episode!!) else ProgramCoverFragment.newInstance()
}
