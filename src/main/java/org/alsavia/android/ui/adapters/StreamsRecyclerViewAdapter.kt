/*
 * Shows streams as rows, each with a name and a check mark that follows the stored
 * "selected_stream" preference. onCreateViewHolder inflates a row and sets up the preference
 * objects that onBindViewHolder then reads. Binding a row attaches an observer to that preference
 * for the fragment's view lifetime, plus a click listener. A click stores the row's id as the
 * selection and in StreamMetadata. If audio is playing, it stops playback, starts it again a
 * second later and may log a play event.
 */
package org.alsavia.android.ui.adapters

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Stream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.databinding.StreamItemBinding
import org.alsavia.android.ui.utils.LivePreference
import org.alsavia.android.ui.utils.LiveSharedPreferences
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.utils.InjectorUtils

@InternalSerializationApi
class StreamsRecyclerViewAdapter(private val items: List<Stream>, private val fragment: Fragment) : RecyclerView.Adapter<StreamsRecyclerViewAdapter.ViewHolder>() {
    /**
     * Holds only the most recently inflated row; reading binding before the first
     * onCreateViewHolder throws.
     */
    private var _binding: StreamItemBinding? = null
    private val binding get() = _binding!!

    /**
     * Created on the first row click, since only the click listener reads it; requireActivity
     * throws if the fragment is detached then.
     */
    private val audioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(
            fragment.requireActivity().application
        )
    }

    /**
     * Reassigned on every onCreateViewHolder, which RecyclerView always calls before binding, so
     * onBindViewHolder finds both fields set.
     */
    private lateinit var liveSharedPreferences: LiveSharedPreferences
    private lateinit var prefs: SharedPreferences

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        _binding = StreamItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Retrieve the app's shared preferences file.
        prefs = fragment.requireActivity().getSharedPreferences(
            fragment.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE
        )
        liveSharedPreferences = LiveSharedPreferences(prefs)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position].name
        holder.title.contentDescription = findAndFixPronunciations(holder.title.text.toString())

        val baseUrl = prefs.getBaseUrl()
        // Null when no base URL is stored; the observer then treats any stored id as missing, so
        // row 0 always shows a check mark.
        val streams = baseUrl?.let { DoppelgangerRepository.streams.getAllStreams(it, false) }

        val storedDefaultStreamId = liveSharedPreferences.getString("selected_stream", "")
        // Each bound row observes the preference for the fragment's view lifetime, so changing the
        // selection from any row re-evaluates every row's check mark. A rebound holder first drops
        // the observer of its earlier position.
        holder.selectedStream?.removeObservers(fragment.viewLifecycleOwner)
        holder.selectedStream = storedDefaultStreamId
        storedDefaultStreamId.observe(fragment.viewLifecycleOwner) {
            // Checked against the repository's list, not against items, so an id can be present in
            // one and absent from the other. Example: the default "" matches no stream, so the
            // value counts as missing.
            val storedStreamMissing = streams?.firstOrNull { stream -> stream.id == it } == null
            when {
                // Row 0 is marked when the stored id is missing. The row whose id matches is
                // marked as well, so row 0 can be checked alongside the real selection.
                storedStreamMissing && position == 0 -> {
                    // The selected stream has been dropped from the configuration file
                    // Default to the first item on the stream selection feature
                    holder.image.visibility = View.VISIBLE
                }
                it == items[position].id -> {
                    // make the image visible to show which one is selected
                    holder.image.visibility = View.VISIBLE
                }
                else -> {
                    holder.image.visibility = View.GONE
                }
            }
        }

        // change the default stream on click
        holder.container.setOnClickListener {
            // Uses the position captured at bind time. The apply write reaches the observers
            // above, which move the check mark.
            prefs.edit().putString("selected_stream", items[position].id).apply()
            StreamMetadata.streamId = items[position].id

            // toggle playback off and back on after a second to switch streams
            if (audioServiceViewModel.isPlaying) {
                // The first toggle pauses. The coroutine toggles again after 1000 ms, so playback
                // resumes with the streamId set just above. The job is not kept, so it is never
                // cancelled.
                audioServiceViewModel.playOrPauseLiveStream()

                CoroutineScope(Dispatchers.Main + Job()).launch {
                    delay(1000L)
                    audioServiceViewModel.playOrPauseLiveStream()
                }

                // Only an explicit false logs the event; null is skipped. The stream is looked up
                // by the newly selected id.
                if (Doppelganger.config.features_time_shifting == false) {
                    // Record 'liveStreamPlay' event
                    val stream = baseUrl?.let {
                        DoppelgangerRepository.streams.getStreamById(
                            StreamMetadata.streamId, it
                        )
                    }
                    stream?.let { _stream ->
                        logEvent(
                            "liveStreamPlay",
                            setLiveStreamPlayAndStopEventsBundle(_stream)
                        )
                    }
                }
            }
        }
    }

    inner class ViewHolder(val binding: StreamItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title: AppCompatTextView = binding.streamName
        val image: AppCompatImageView = binding.checkImage
        val container: ConstraintLayout = binding.streamContainer
        /**
         * Keeps the observed preference so a rebind can remove this holder's earlier observer.
         */
        var selectedStream: LivePreference<String>? = null
    }
}
