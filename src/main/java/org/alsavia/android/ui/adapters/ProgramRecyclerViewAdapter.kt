/*
 * Binds a list of programs to collection rows, each with a thumbnail, an accessible title and a
 * heart overlay when the program's id appears in the favorites list. Each row's root view carries
 * its Program as a tag. A single shared click listener reads that tag and passes the program to
 * the optional interaction listener.
 */
package org.alsavia.android.ui.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.datasource.models.Program
import com.squareup.picasso.Picasso
import org.alsavia.android.R
import org.alsavia.android.database.FavoriteProgramsDao
import org.alsavia.android.databinding.CollectionItemBinding
import org.alsavia.android.ui.utils.findAndFixPronunciations

class ProgramRecyclerViewAdapter (
    private val items: MutableList<Program>,
    private val favoriteItems: MutableList<Program>,
    private val listener: OnCollectionFragmentInteractionListener?
) : RecyclerView.Adapter<ProgramRecyclerViewAdapter.ViewHolder>() {
    /**
     * Holds the binding inflated most recently. Each ViewHolder keeps its own binding, so rows
     * never read this field after creation.
     */
    private var _binding: CollectionItemBinding? = null
    private val binding get() = _binding!!

    private var count = 0

    lateinit var database: FavoriteProgramsDao

    private val onClickListener: View.OnClickListener

    init {
        // Every row shares this one listener, which recovers the tapped program from the clicked
        // view's tag set in onBindViewHolder.
        onClickListener = View.OnClickListener { v ->
            val item = v.tag as Program
            listener?.onCollectionFragmentInteraction(item)
        }
    }

    inner class ViewHolder(val binding: CollectionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val collectionItem: LinearLayout = binding.root.findViewById(R.id.collection_item)
        val thumbnail: ImageView = binding.root.findViewById(R.id.thumbnail)
        val favoriteIndicator: ImageView = binding.root.findViewById(R.id.favorite_indicator)
        val title: TextView = binding.root.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        _binding = CollectionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are not recycled, so the margins and heart visibility set for a favorite are
        // never carried over onto another program's row.
        holder.setIsRecyclable(false)
        val item = items[position]

        Picasso.get().load(item.thumbnailUrl).error(R.drawable.colored_placeholder).into(holder.thumbnail)

        // pronunciations for text read by the screen reader
        holder.binding.collectionItem.contentDescription = findAndFixPronunciations(item.title)

        // Favorites are matched by id, not by object identity. If an id occurs twice in favorites,
        // the same settings are simply applied again.
        favoriteItems.map { it ->
            if (item.id == it.id) {
                holder.favoriteIndicator.visibility = View.VISIBLE

                // give the normal thumbnail more margin on the left and right, since there's now a heart overlay
                // giving it negative margin beneath, since the heart hangs partially below the bottom edge
                val marginSize = 4F
                // At a density of 2.0, for example, 4dp becomes 8px, which gives 8px side and top
                // margins and a bottom margin of -16px.
                val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginSize, holder.binding.root.resources.displayMetrics).toInt()

                val layoutParams = holder.collectionItem.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(px, px, px, px*-2)
                holder.collectionItem.layoutParams = layoutParams

                // set content description to favorited
                holder.binding.collectionItem.contentDescription = item.title + ", favorited"
            }
        }

        with(holder.binding.root) {
            // The tag is what the shared click listener casts back to a Program.
            tag = item
            setOnClickListener(onClickListener)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
