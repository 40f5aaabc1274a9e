/*
 * Feeds the live player's pager with two fragment pages, and only the visible page is resumed.
 * Page 1 shows what plays next, and page 0 shows the program cover.
 */
package org.alsavia.android.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.ui.fragments.ProgramCoverFragment
import org.alsavia.android.ui.fragments.UpNextFragment

@InternalSerializationApi
class LivePlayerPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = 2

    /**
     * Any position other than 1, in practice only 0, falls back to the cover.
     */
    override fun getItem(position: Int): Fragment = if (position == 1) UpNextFragment.newInstance() else ProgramCoverFragment.newInstance()
}
