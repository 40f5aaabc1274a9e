/*
 * Supplies one HomeGroupTabFragment page per section to a ViewPager2.
 */
package org.alsavia.android.ui.adapters

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.models.Section
import org.alsavia.android.ui.fragments.HomeGroupTabFragment

@InternalSerializationApi
class HomeGroupTabAdapter(
    fragmentActivity: FragmentActivity,
    private val sections: ArrayList<Section>,
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return sections.count()
    }

    override fun createFragment(position: Int): HomeGroupTabFragment {
        // Every page gets the whole section list plus its own index, so the page count always
        // equals the list size.
        return HomeGroupTabFragment.newInstance(sections, position)
    }
}
