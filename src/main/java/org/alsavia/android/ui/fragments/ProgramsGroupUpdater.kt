package org.alsavia.android.ui.fragments

import android.widget.LinearLayout
import com.selletix.doppelganger.datasource.models.Program
import org.alsavia.android.database.FavoriteProgramEntity
import org.alsavia.android.ui.views.HorizontalListComponent

class ProgramsGroupUpdater(
    private val programs: ArrayList<Program>?,
    private val groupBrowser: HorizontalListComponent?,
    private val fragment: HomeGroupTabFragment,
    private val homeGroupContainer: LinearLayout
): (List<FavoriteProgramEntity>?) -> Unit {

    /**
     * Moves favourited programs out of the programs list and into a separate list ordered by most
     * recently added favourite.
     */
    override fun invoke(faveEntities: List<FavoriteProgramEntity>?) {
        val faveProgramEntities = faveEntities?.sortedByDescending { it.dateAdded }
        val favePrograms = if (programs !=null && faveProgramEntities != null) {
            faveProgramEntities.filter { facet ->
                programs.any { facet.programSlug == it. slug }
            }
        } else listOf()
        val fs = mutableListOf<String>().let { slugs ->
            faveProgramEntities?.forEach { slugs.add(it.programSlug) }
            slugs
        }
        val fps = ArrayList<Program>()
        if (programs != null) {
            val iterator = programs.listIterator()
            while (iterator.hasNext()) {
                val currentItem: Program = iterator.next()
                if (faveProgramEntities?.any { program -> program.programSlug == currentItem.slug } == true) {
                    fps.add(currentItem)
                    // Mutates the caller's list: favourites are removed from programs, so the
                    // adapter gets them only once.
                    iterator.remove()
                }
            }
        }
        val fps2 = fps.sortedWith(kotlin.Comparator { o1, o2 ->
            val sort1 = fs.indexOf(o1.slug)
            val sort2 = fs.indexOf(o2.slug)
            if (sort1 > sort2) 1
            else if (sort1 < sort2) -1
            else 0
        })
        programs?.let {
            groupBrowser?.updateAdapter(it, fps2, fragment)
            // Removing before adding moves the browser to the end of the container without a
            // duplicate-parent error.
            homeGroupContainer.removeView(groupBrowser)
            homeGroupContainer.addView(groupBrowser)
        }
    }
}
