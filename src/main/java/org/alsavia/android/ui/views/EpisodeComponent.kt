/*
 * Builds one list row for a program's episode, showing its title, publish date and a completion
 * indicator, and starts on-demand playback when the row is tapped. The init block inflates the
 * layout, applies styled attributes when an AttributeSet is given, and then, only if the fragment
 * already has a view, observes the episode's stored row to keep the indicator and accessibility
 * text current and installs the click handler. storedEpisode is written by the observer and read
 * later by the tap handler's player listener, so resume positions use whatever the observer last
 * delivered. The companion's readyListener is shared by every instance, so at most one pending
 * seek listener from these rows sits on the shared player.
 */
package org.alsavia.android.ui.views

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.google.android.exoplayer2.Player
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Program
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.App
import org.alsavia.android.R
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodeEntity
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.extensions.formatToShortMonth
import org.alsavia.android.ui.fragments.SegmentNavigatorFragment
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setOnDemandPlayEventBundle
import org.alsavia.android.ui.utils.setProgramViewerEpisodeTappedEventBundle
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.android.viewmodels.PlayerStateViewModel

/**
 * Constructed in code with the model objects and view models it needs; attrs only matters for the
 * styling block below, which is skipped entirely when attrs is null.
 */
@InternalSerializationApi
class EpisodeComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val program: Program,
    private val episode: Episode,
    playerStateViewModel: PlayerStateViewModel,
    audioServiceViewModel: AudioServiceViewModel,
    fragment: Fragment
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Preferences file named by a string resource; the tap handler writes the stream type into it.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(
            context.getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )

    /**
     * Launched coroutines run on the main thread and are children of this job.
     */
    private var job = Job()
    private var uiScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * DAO taken from the database singleton; it supplies the stored progress for this episode.
     */
    private val database = EpisodesDatabase.getInstance(context).episodesDao

    /**
     * The layout is attached to this view, so the findViewById calls below resolve its children.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.episode_list_item, this, true)

        // Custom text sizes, colours and background apply only when styled attributes are
        // supplied; otherwise the inflated layout's own values stay.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.EpisodeComponent, 0, 0
            )

            // Each attribute falls back to its default resource when unset.
            val titleTextSize =
                resources.getDimension(
                    a.getResourceId(
                        R.styleable.EpisodeComponent_episode_title_text_size,
                        R.dimen.default_episode_title_text_size
                    )
                )

            // A null theme resolves the colour resource without theme attributes.
            val titleTextColor =
                resources.getColor(
                    a.getResourceId(
                        R.styleable.EpisodeComponent_episode_title_text_color,
                        R.color.default_episode_title_text_color
                    ), null
                )

            val dateTextSize =
                resources.getDimension(
                    a.getResourceId(
                        R.styleable.EpisodeComponent_episode_date_text_size,
                        R.dimen.default_episode_date_text_size
                    )
                )

            val dateTextColor = resources.getColor(
                a.getResourceId(
                    R.styleable.EpisodeComponent_episode_date_text_color,
                    R.color.default_episode_date_text_color
                ), null
            )

            val episodeContainerBackgroundColor =
                resources.getColor(
                    a.getResourceId(
                        R.styleable.EpisodeComponent_episode_background_color,
                        R.color.default_episode_background_color
                    ), null
                )

            // The TypedArray must be recycled once read; all five values are resolved before this
            // point.
            a.recycle()

            val title = findViewById<TextView>(R.id.episode_title)!!

            title.text = episode.title
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            title.setTextColor(titleTextColor)
            // The accessible label goes through findAndFixPronunciations rather than using the raw
            // title.
            title.contentDescription = findAndFixPronunciations(title.text.toString())

            val date = findViewById<AppCompatTextView>(R.id.episode_date)!!

            date.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTextSize)
            date.setTextColor(dateTextColor)

            val container = findViewById<ConstraintLayout>(R.id.episode_container)!!

            container.setBackgroundColor(episodeContainerBackgroundColor)

        }

        // publishedAt is treated as seconds and scaled to the milliseconds Date expects, so 1_000
        // becomes 1_000_000 ms.
        val dateString = Date(episode.publishedAt * 1_000).formatToShortMonth()

        // Runs whether or not attrs was given, so the title is set even when the styling block was
        // skipped.
        findViewById<TextView>(R.id.episode_title).text = episode.title
        findViewById<AppCompatTextView>(R.id.episode_date).text = dateString

        // Stays null until the observer delivers a row, and again whenever the database has no row
        // for this episode.
        var storedEpisode: EpisodeEntity? = null

        // viewLifecycleOwner needs an existing fragment view; without one neither the observer nor
        // the click listener is installed.
        if (fragment.view != null) {
            uiScope.launch {
                // The DAO returns LiveData, so only obtaining it happens on the IO dispatcher;
                // observation happens on the main thread.
                val episodeFromDatabase = getEpisodeFromDatabaseById(episode.id)

                episodeFromDatabase.observe(fragment.viewLifecycleOwner) {
                    storedEpisode = it
                    // Three cases: no stored row gives the full indicator and "Unplayed", a
                    // completed row gives the empty one and "Completed", any other row gives the
                    // half-empty one and "Partially played".
                    val completionStatus = if (storedEpisode == null) {
                        findViewById<AppCompatImageView>(R.id.episode_progress)
                            .background = ContextCompat.getDrawable(
                            context, R.drawable.ic_completion_indicator_full
                        )

                        "Unplayed"
                    } else {
                        // A stored row whose completed field is null throws here.
                        if (storedEpisode!!.completed!!) {
                            findViewById<AppCompatImageView>(R.id.episode_progress)
                                .background = ContextCompat.getDrawable(
                                context,
                                R.drawable.completion_indicator_empty
                            )

                            "Completed"
                        } else {
                            findViewById<AppCompatImageView>(R.id.episode_progress)
                                .background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_completion_indicator_half_empty
                                )

                            "Partially played"
                        }
                    }

                    // Rebuilt on each database change, producing for example "Title, date,
                    // Partially played" for screen readers.
                    findViewById<ConstraintLayout>(R.id.episode_container).contentDescription =
                        "${findViewById<TextView>(R.id.episode_title).text}, ${
                            findViewById<AppCompatTextView>(
                                R.id.episode_date
                            ).text
                        }, ${completionStatus}"
                }
            }

            findViewById<ConstraintLayout>(R.id.episode_container)
                .setOnClickListener {
                    // Logged on every tap, before any playback starts.
                    logEvent(
                        "onDemandPlay",
                        setOnDemandPlayEventBundle(program)
                    )
                    // Segment navigation is switched off because this playback is on demand.
                    SegmentNavigatorFragment.hasSegments = false
                    // apply writes the preference asynchronously, so the call does not block the
                    // tap.
                    prefs.edit().putString(
                        "stream_type",
                        StreamType.ON_DEMAND.toString()
                    ).apply()

                    val exoPlayer = (fragment.requireActivity().application as App).player

                    // Whatever is currently playing is paused before the new episode is requested.
                    if (audioServiceViewModel.isPlaying) {
                        audioServiceViewModel.resumeOrPause()
                    }

                    uiScope.launch {
                        // The play request is held back by 200 ms after the pause request.
                        delay(200)

                        // An earlier tap's listener that has not fired yet would seek this episode.
                        readyListener?.let { exoPlayer.removeListener(it) }

                        audioServiceViewModel.playOrPauseEpisode(
                            program.id,
                            episode.id
                        )

                        // The listener waits for STATE_READY because seeking before the new media
                        // is prepared would not take effect; it removes itself after one use so
                        // later ready states on the shared player do not seek again, and the next
                        // tap removes it if it never fired.
                        exoPlayer.addListener(object : Player.Listener {
                            override fun onPlaybackStateChanged(playbackState: Int) {
                                super.onPlaybackStateChanged(playbackState)
                                if (playbackState == Player.STATE_READY) {
                                    // Without a stored row no seek is made and playback starts
                                    // from wherever the service puts it.
                                    if (storedEpisode != null) {
                                        // Resume from the stored position unless it is within the last 5 seconds
                                        if ((episode.audios!!.size > 1)
                                            || (episode.audios!!.size == 1 && episode.audios?.get(
                                                0
                                            )?.duration != null && episode.audios?.get(
                                                0
                                            )?.duration!! > 0)
                                        ) {
                                            // The first branch is taken when the episode has
                                            // several audios, or exactly one with a positive
                                            // duration; otherwise the stored row's own duration is
                                            // used.
                                            val offset =
                                                episode.percentageToPlayedTime(storedEpisode!!.percentage!!)

                                            // Offsets are in milliseconds and seekTo receives
                                            // seconds; positions within 5000 ms of the stored
                                            // duration are not sought.
                                            if (offset < storedEpisode!!.duration!! - 5000)
                                                audioServiceViewModel.seekTo(
                                                    offset.toInt() / 1000
                                                )
                                        } else {
                                            // Worked example: percentage 50 and duration 600_000
                                            // give 300_000 ms, which is below 595_000, so
                                            // seekTo(300) is called.
                                            val offset =
                                                storedEpisode!!.percentage!! * storedEpisode?.duration!! / 100

                                            if (offset < storedEpisode!!.duration!! - 5000)
                                                audioServiceViewModel.seekTo(
                                                    (offset / 1000).toInt()
                                                )
                                        }
                                    }
                                    // Playback is started whether or not a seek was made.
                                    exoPlayer.playWhenReady = true
                                    // Removed on the first ready state, and readyListener is
                                    // cleared so the next tap finds nothing to remove.
                                    exoPlayer.removeListener(this)
                                    readyListener = null
                                }

                            }
                        }.also { readyListener = it })

                        // A second analytics event is logged after the play request and listener
                        // registration, inside the delayed coroutine.
                        val episodeTappedEventBundle =
                            setProgramViewerEpisodeTappedEventBundle(
                                program,
                                episode
                            )

                        logEvent(
                            "programViewerEpisodeTapped",
                            episodeTappedEventBundle
                        )
                    }
                    // The player view is shown only when both players are hidden; otherwise it is
                    // left as it is.
                    if (playerStateViewModel.getStatus() == PlayerStateViewModel.HIDE_BOTH_PLAYERS) {
                        // toggleVisibility is only called from the hide-both state, so a player
                        // already on screen is not hidden by the toggle.
                        playerStateViewModel.toggleVisibility()
                    }

                }
        }
    }

    /**
     * Obtains the LiveData for one episode id on the IO dispatcher and hands it back to the
     * main-thread caller; the value may be null when no row exists.
     */
    private suspend fun getEpisodeFromDatabaseById(id: String): LiveData<EpisodeEntity?> {
        return withContext(Dispatchers.IO) {
            database.getEpisodeById(id)
        }
    }

    /**
     * Held at class level so a tap on any row can remove another row's unfired listener from the
     * shared player.
     */
    private companion object {
        /**
         * The ready listener of the last tapped episode on the shared player.
         */
        var readyListener: Player.Listener? = null
    }
}
