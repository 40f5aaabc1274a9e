/*
 * Shows one title per episode, inflating a single list item layout for each row. Each bound row
 * stores its Episode as the view tag and shares one click listener created in the constructor.
 */
package org.alsavia.android.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.datasource.models.Episode
import org.alsavia.android.R

class EpisodesListRecyclerViewAdapter(
    private val mValues: List<Episode>,
) : RecyclerView.Adapter<EpisodesListRecyclerViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as Episode
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.episode_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mTitleTextView.text = item.title

        with(holder.mView) {
            // The tag is what the shared listener casts back to Episode, so it must be set before
            // the listener can fire.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        val mTitleTextView: TextView = mView.findViewById(R.id.episode_title)
    }
}
