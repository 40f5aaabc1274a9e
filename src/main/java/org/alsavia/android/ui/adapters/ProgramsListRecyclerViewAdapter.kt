/*
 * Shows programs as a list of cover images. Each row's view carries its Program as a tag, and a
 * single click listener reports the tapped program to the optional fragment listener.
 */
package org.alsavia.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.datasource.models.Program
import com.squareup.picasso.Picasso
import org.alsavia.android.R
import org.alsavia.android.ui.fragments.OnProgramsListFragmentInteractionListener

/**
 * [RecyclerView.Adapter] that can display a [Program].
 */
class ProgramsListRecyclerViewAdapter(
    private val mValues: List<Program>,
    private val mListener: OnProgramsListFragmentInteractionListener?
) : RecyclerView.Adapter<ProgramsListRecyclerViewAdapter.ViewHolder>() {

    /**
     * Shared by all rows. It identifies the item only through the view tag, so the tag must be set
     * in onBindViewHolder.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as Program
        mListener?.onListFragmentInteraction(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.program_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // No error image is set, so a failed load leaves whatever the image view already shows.
        Picasso.get().load(item.thumbnailUrl).into(holder.mProgramThumbnailView)

        with(holder.mView) {
            // Rebinding a recycled holder overwrites the tag, so a click always reports the
            // program currently shown.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mProgramThumbnailView: ImageView = mView.findViewById(R.id.program_cover)
    }
}
