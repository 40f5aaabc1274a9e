/*
 * Binds the day's program schedule rows: each row shows a cover image, title and time range, and
 * highlights the title when the item reports it is playing. A click on a playing row starts the
 * live stream, records the stream type in shared preferences and logs an event. A click on any
 * other row looks up its program and opens a detail screen. The view models are created lazily
 * from the host fragment's activity, and the preferences are reloaded on every bind before any
 * click can read them.
 */
package org.alsavia.android.ui.adapters

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.ProgramSchedule
import com.squareup.picasso.Picasso
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.databinding.ScheduleItemBinding
import org.alsavia.android.extensions.formatToHsMins
import org.alsavia.android.ui.fragments.ProgramDetailFragment
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.fixScheduleTimePronunciation
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.android.viewmodels.PlayerStateViewModel

@InternalSerializationApi
class DayScheduleRecyclerViewAdapter(
    private val items: List<ProgramSchedule>,
    private val fragment: Fragment
) : RecyclerView.Adapter<DayScheduleRecyclerViewAdapter.ViewHolder>() {

    /**
     * Replaced on every onCreateViewHolder call, so it always points at the most recently inflated
     * row; each holder keeps its own binding.
     */
    private var _binding: ScheduleItemBinding? = null;
    /**
     * Throws if read while _binding is null, so it is only read right after _binding is assigned.
     */
    private val binding get() = _binding!!
    private lateinit var prefs: SharedPreferences
    /**
     * Created on first access; requireActivity throws if the fragment is not attached at that
     * moment.
     */
    val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(fragment.requireActivity().application)
    }
    private val playerStateViewModel: PlayerStateViewModel by lazy {
        PlayerStateViewModel.get(fragment.requireActivity())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        _binding = ScheduleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Assigned here rather than at construction because the fragment's activity is needed, and
        // the click listener below reads this field.
        prefs = fragment.requireActivity().getSharedPreferences(
            fragment.getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )

        val item = items[position]

        Picasso.get()
            .load(item.program?.coverUrl)
            .error(R.drawable.colored_placeholder)
            .into(holder.thumbnail)

        holder.title.text = item.title
        // Each end goes through formatTime, so a slot whose ends format to "12:00 PM" and "1:00
        // PM" reads "Noon - 1:00 PM".
        holder.time.text =
            "${formatTime(item.startsAt.formatToHsMins())} - ${formatTime(item.endsAt.formatToHsMins())}"
        // Built from the final displayed text, so Noon and Midnight are already substituted before
        // the pronunciation fix runs.
        holder.time.contentDescription = fixScheduleTimePronunciation(holder.time.text.toString())

        // Both branches set the colour because recycled rows would otherwise keep the highlight
        // from an earlier item.
        if (item.isPlaying()) {
            holder.title.setTextColor(
                fragment.resources.getColor(
                    R.color.small_player_progress_track,
                    null
                )
            )
        } else {
            holder.title.setTextColor(fragment.resources.getColor(R.color.black, null))
        }

        holder.title.contentDescription = findAndFixPronunciations(item.title)

        holder.binding.root.tag = item

        val baseUrl = getBaseUrl(prefs)

        holder.container.setOnClickListener {
            if (item.isPlaying()) {
                // A second tap on the live row while the live stream is already playing changes
                // nothing.
                if (audioServiceViewModel.isPlaying && prefs.getString("stream_type", StreamType.NONE.toString()) == StreamType.LIVE_STREAM.toString()) {
                    return@setOnClickListener
                }

                // The stream type is stored before playback starts, so the check above sees
                // LIVE_STREAM on the next tap.
                prefs.edit().putString("stream_type", StreamType.LIVE_STREAM.toString()).apply()

                audioServiceViewModel.playLiveStream()

                // With both players hidden, the player is made visible when live playback starts
                // from here.
                if (playerStateViewModel.getStatus() == PlayerStateViewModel.HIDE_BOTH_PLAYERS) {
                    playerStateViewModel.toggleVisibility()
                }

                // Without a stored base URL the lookup is skipped, and the analytics event is only
                // logged when a stream is found.
                val liveStreamInfo = baseUrl?.let { DoppelgangerRepository.streams.getStreamById(StreamMetadata.streamId, it) }

                if (liveStreamInfo != null) {
                    logEvent("liveStreamPlay", setLiveStreamPlayAndStopEventsBundle(liveStreamInfo))
                }
            } else {
                // Rows without a program id ignore the click entirely.
                if (item.program?.id != null) {
                    val program = baseUrl?.let {
                        DoppelgangerRepository.programs.getProgramById(item.program!!.id, it)
                    }

                    if (program != null) {
                        // The program's id and title go to the detail fragment as arguments.
                        val args = Bundle()
                        args.putString("program_id", program.id)
                        args.putString("program_title", program.title)

                        val programFragment = ProgramDetailFragment()
                        programFragment.arguments = args

                        // If the fragment is detached, the chain stops quietly.
                        fragment.activity?.supportFragmentManager?.beginTransaction()
                            ?.setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                            )
                            ?.replace(R.id.nav_host_fragment, programFragment)
                            ?.addToBackStack(null)
                            ?.commit()
                    }
                }
            }
        }
    }

    /**
     * Only exact matches change: "12:00 AM" becomes "Midnight", "12:00 PM" becomes "Noon", and any
     * other value such as "3:30 PM" comes back unchanged.
     */
    private fun formatTime(time: String): String {
        var convertedTime = time
        if (time == "12:00 AM") {
            convertedTime = "Midnight"
        }
        if (time == "12:00 PM") {
            convertedTime = "Noon"
        }

        return convertedTime
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up the row's views once per holder so binds reuse them.
     */
    inner class ViewHolder(val binding: ScheduleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val thumbnail: AppCompatImageView = binding.scheduleCover
        val title: AppCompatTextView = binding.scheduleTitle
        val time: AppCompatTextView = binding.scheduleTime
        val container: ConstraintLayout = binding.scheduleContainer
    }
}
