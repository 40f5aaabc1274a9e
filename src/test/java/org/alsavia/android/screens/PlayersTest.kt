/*
 * Robolectric tests that drive the players from the home screen and check both the views and the
 * state of the audio service connection. Each test starts MainActivity and begins playback with a
 * click, on the home play button, an episode row or a stream in the switcher. It then polls with
 * waitFor, because playback and view updates arrive asynchronously. The small player opens the
 * large one, a bottom sheet whose pager holds a cover page and an up-next or segments page. The ad
 * tests begin with an ad due and follow the pre-roll back to the live stream. The rule's server
 * request log confirms which files were fetched.
 */
package org.alsavia.android.screens

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selletix.doppelganger.core.Doppelganger
import org.alsavia.android.PlayServicesAdvertisingId
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.audio.StreamType
import org.alsavia.android.screens.Screens.app
import org.alsavia.android.screens.Screens.click
import org.alsavia.android.screens.Screens.texts
import org.alsavia.android.screens.Screens.views
import org.alsavia.android.screens.Screens.waitFor
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.fragments.LargePlayerFragment
import org.alsavia.android.ui.fragments.ScheduleFragment
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The small and large player, up next, the segment navigator and the stream switcher. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesAdvertisingId::class], instrumentedPackages = ["com.google.android.gms.ads.identifier"])
class PlayersTest {
    @get:Rule
    val content = ContentServerRule()
    /**
     * A getter, so each use reads the rule's current server.
     */
    private val server get() = content.server
    /**
     * Created on first use inside a test, then reused for the rest of it.
     */
    private val audio by lazy { InjectorUtils.provideMusicServiceConnection(app) }

    /**
     * Looks up [id] only inside the container [inside], which is the large player by default, so
     * the same id in the small player is not picked up instead.
     */
    private fun MainActivity.view(id: Int, inside: Int = R.id.large_live_player_fragment): View =
        findViewById<View>(inside).findViewById(id)

    private fun MainActivity.text(id: Int, inside: Int = R.id.large_live_player_fragment) =
        (view(id, inside) as TextView).text.toString()

    /**
     * Compares the resource the current drawable was created from.
     */
    private fun ImageView.shows(drawable: Int) = shadowOf(this.drawable).createdFromResId == drawable

    /**
     * Starts the live stream from the home button and waits until the audio service reports it as
     * playing.
     */
    private fun playLive(activity: MainActivity) {
        click(activity.findViewById(R.id.home_play_pause_button))
        waitFor("live stream plays") { audio.isPlaying && audio.streamType == StreamType.LIVE_STREAM }
    }

    @Test
    fun smallPlayerShowsTheLiveShowAndATapOpensTheLargePlayer() {
        val activity = Screens.start().get()
        // The small player stays hidden until something plays.
        assertFalse(activity.findViewById<View>(R.id.small_live_player_fragment).isShown)
        playLive(activity)
        val small = R.id.small_live_player_fragment
        val bar = activity.view(R.id.progress_bar, small) as SeekBar
        // Morning Talk runs 3 hours from an hour before the current one
        waitFor("small player shows the show") { activity.text(R.id.programTitle, small) == "Morning Talk" && bar.max == 10800 }
        // The show began an hour before the current hour, so it has run between 3600 and 7200 s.
        // For example, at 10:15 it began at 9:00, which gives a progress of 4500.
        assertTrue(bar.progress in 3600..7200)
        waitFor("cover") { (activity.view(R.id.show_cover, small) as ImageView).drawable is BitmapDrawable }
        val button = activity.view(R.id.playPauseButton, small) as ImageView
        // Selected while playing.
        assertTrue(button.isSelected && button.shows(R.drawable.small_player_play_pause_button))

        click(button)
        // Pausing is checked at three levels: the service, the app's player and the button.
        waitFor("paused") { !audio.isPlaying && !app.player.isPlaying && !button.isSelected }

        click(activity.view(R.id.small_player_container, small))
        // The large player is the bottom sheet, which is open once its behavior reaches
        // STATE_EXPANDED.
        waitFor("large player") { BottomSheetBehavior.from(activity.findViewById<View>(R.id.standardBottomSheet)).state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(2, activity.viewModel.getStatus())
    }

    @Test
    fun largePlayerPagesUpNextShiftsInTimeSeeksAndShares() {
        val activity = Screens.start().get()
        playLive(activity)
        click(activity.findViewById(R.id.small_player_container))
        val pager = activity.view(R.id.livePlayerPager) as ViewPager
        val dots = activity.view(R.id.dotsIndicator) as ViewGroup
        // Two pages and two dots, with the first dot selected while the cover page shows.
        waitFor("cover and up next pages, with dots") { pager.adapter?.count == 2 && dots.childCount == 2 && dots.getChildAt(0).isSelected }
        waitFor("up next") { activity.text(R.id.programTitle, R.id.livePlayerPager) == "Evening Jazz" }
        // The page is switched directly, then the looper idles 300 ms so the dots catch up.
        pager.currentItem = 1
        Screens.idle(300)
        assertTrue(dots.getChildAt(1).isSelected && !dots.getChildAt(0).isSelected)

        // At the live edge only rewinding is offered; 30 s back, forward and return to live are
        val rewind = activity.view(R.id.rewindButton)
        val forward = activity.view(R.id.forwardButton)
        val toLive = activity.view(R.id.playerReturnToLive)
        // The remaining time is a negative h:mm:ss with 1 or 2 hours, e.g. -1:45:00 when 1 h 45
        // min of the show is left.
        waitFor("at live") { rewind.isEnabled && !forward.isEnabled && !toLive.isShown && activity.text(R.id.playerRemainingTime).matches(Regex("-[12]:\\d\\d:\\d\\d")) }
        // The position at the live edge, in milliseconds, which is the reference for the checks
        // below.
        val live = audio.playbackPosition.value!!
        click(rewind)
        // A ±3 s window around 30 000 ms allows for playback moving on while the seek settles.
        // With live = 100 000, anything from 67 000 to 73 000 passes.
        waitFor("30 s back") { audio.playbackPosition.value!! in live - 33_000..live - 27_000 && forward.isEnabled && toLive.isShown }
        click(toLive)
        // Being within 5 s of the old edge counts as live again.
        waitFor("back at live") { audio.playbackPosition.value!! > live - 5_000 && !forward.isEnabled && !toLive.isShown }

        // Dragging the bar a minute back shows the time under the thumb; letting go seeks there
        val bar = activity.view(R.id.progress_bar) as SeekBar
        // The bar's own listener, called by hand with fromUser = true to act like a finger drag.
        val drag = shadowOf(bar).onSeekBarChangeListener
        drag.onStartTrackingTouch(bar)
        // Bar units are seconds, so -60 means one minute.
        bar.progress -= 60
        drag.onProgressChanged(bar, bar.progress, true)
        // The seek label shows seconds as h:mm:ss: a progress of 4440 gives 4440 / 3600 = 1, 4440
        // / 60 % 60 = 14 and 4440 % 60 = 0, so 1:14:00.
        assertEquals("%d:%02d:%02d".format(bar.progress / 3600, bar.progress / 60 % 60, bar.progress % 60), activity.text(R.id.playerSeekTime))
        assertTrue(activity.view(R.id.playerSeekTime).isShown)
        drag.onStopTrackingTouch(bar)
        // Being below live - 45 000 ms confirms a one-minute seek while leaving room for playback
        // drift.
        waitFor("seeked back") { audio.playbackPosition.value!! < live - 45_000 && toLive.isShown }

        click(activity.view(R.id.shareIcon))
        // The started activity carries the actual share intent in EXTRA_INTENT, as a chooser does.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.example.org/programs/morning-talk", share.getStringExtra(Intent.EXTRA_TEXT))

        click(activity.view(R.id.schedule_icon))
        waitFor("schedule") { activity.supportFragmentManager.fragments.any { it is ScheduleFragment && it.isVisible } }
        // With the schedule open the player status reads 0, unlike the 2 seen while the sheet was
        // expanded.
        assertEquals(0, activity.viewModel.getStatus())
    }

    @Test
    fun preRollAdShowsItsCompanionAndCountdownThenTheLiveStreamPlays() {
        // adDue = true, so the pre-roll plays before the live stream.
        val activity = Screens.start(adDue = true).get()
        click(activity.findViewById(R.id.home_play_pause_button))
        waitFor("the ad plays") { audio.streamType == StreamType.AD_STREAM && audio.isPlaying }
        val ad = activity.view(R.id.ads_view)
        waitFor("ad view with companion and countdown in the large player") {
            // The ads view replaces the player container in the expanded sheet; the countdown
            // accepts 1 to 9 seconds, in singular or plural.
            activity.viewModel.getStatus() == 2 && ad.isShown && !activity.view(R.id.container).isShown &&
                (activity.view(R.id.ad_cover) as ImageView).drawable is BitmapDrawable &&
                activity.text(R.id.skip_text).matches(Regex("Continuing automatically in [1-9] seconds?"))
        }
        // The companion image must have been fetched from the content server.
        assertTrue(server.requests().contains("GET /ads/companion-300x250.png"))

        click(activity.view(R.id.ad_cover))
        // A tap on the companion opens its click-through URL in another activity.
        assertEquals("https://www.example.org/bakery", shadowOf(activity).nextStartedActivity.dataString)

        click(activity.view(R.id.continue_button))
        // After continue, the ad view gives way to the player container, and then the live stream
        // plays.
        waitFor("player again") { !ad.isShown && activity.view(R.id.container).isShown }
        waitFor("then the live stream") { audio.streamType == StreamType.LIVE_STREAM && audio.isPlaying }
    }

    @Test
    fun segmentNavigatorShowsAndStepsThroughTheEpisodeSegments() {
        val activity = Screens.start().get()
        // first() fails the test if no shown tile is described as Morning Talk.
        click(views(activity.window.decorView).first { it.id == R.id.collection_item && it.contentDescription == "Morning Talk" })
        waitFor("program") { views(activity.window.decorView).any { it.id == R.id.episode_container && it.isShown } }
        // Clicks the first episode row that is actually shown.
        click(views(activity.window.decorView).first { it.id == R.id.episode_container && it.isShown })
        waitFor("episode plays") { audio.isPlaying && audio.streamType == StreamType.ON_DEMAND }
        val small = R.id.small_live_player_fragment
        assertEquals("City council and new parks", activity.text(R.id.programTitle, small))
        // An episode shows the play/pause drawable, unlike the stop drawable the switcher test
        // expects for a live stream that cannot be shifted.
        assertTrue((activity.view(R.id.playPauseButton, small) as ImageView).shows(R.drawable.small_player_play_pause_button))

        click(activity.view(R.id.small_player_container, small))
        val pager = activity.view(R.id.livePlayerPager) as ViewPager
        waitFor("cover and segments pages") { pager.adapter?.count == 2 }
        pager.currentItem = 1
        // The navigator's texts after the first one: position, segment title and a time.
        val navigator = { texts(activity.view(R.id.livePlayerPager)).drop(1) }
        waitFor("first segment") { navigator() == listOf("1 of 2", "Part 1: City council", "0:04") }
        click(activity.view(R.id.segment_forwards_button))
        // The player's media item index follows the segment from 0, so the second segment is item
        // 1.
        waitFor("second segment") { navigator() == listOf("2 of 2", "Part 2: New parks", "0:04") && app.player.currentMediaItemIndex == 1 }
        click(activity.view(R.id.segment_backwards_button))
        waitFor("first segment again") { navigator()[0] == "1 of 2" && app.player.currentMediaItemIndex == 0 }
    }

    @Test
    fun switcherListsTheStreamsAndTheChoiceIsStoredAndPlayed() {
        // Set on the shared config before start, so the live stream runs with time shifting off.
        Doppelganger.config.features_time_shifting = false
        val activity = Screens.start().get()
        playLive(activity)
        val small = R.id.small_live_player_fragment
        // A live stream that can't be shifted in time is stopped, not paused
        waitFor("stop button") { (activity.view(R.id.playPauseButton, small) as ImageView).shows(R.drawable.small_player_play_stop_button) }

        click(activity.findViewById(R.id.home_stream_name_text_view))
        val list = activity.findViewById<ViewGroup>(R.id.streams_list)
        // Each row as a pair of its first text and whether its check mark shows.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) }.map { texts(it)[0] to it.findViewById<View>(R.id.check_image).isShown } }
        waitFor("streams") { rows() == listOf("Alsavia Radio 89.3" to true, "Alsavia Jazz" to false) }
        click(list.getChildAt(1))
        assertEquals(listOf("Alsavia Radio 89.3" to false, "Alsavia Jazz" to true), rows())
        // The choice is stored under selected_stream by the stream's id.
        assertEquals("alsavia-jazz", Screens.prefs.getString("selected_stream", null))
        waitFor("the jazz stream plays") {
            // The switch is confirmed twice: the server has served the jazz playlist, and the
            // title in the metadata matches.
            server.requests().contains("GET /live/jazz.m3u8") && audio.isPlaying && audio.nowPlaying.value?.getString(METADATA_KEY_TITLE) == "Evening Jazz"
        }
        click(activity.findViewById(R.id.toolbar_back_arrow))
        // The back arrow returns to home, where the stream block shows again.
        waitFor("home") { activity.findViewById<View>(R.id.home_stream_container)?.isShown == true }
    }

    @Test
    fun liveUpdatesAndASecondAdInTheSameLargePlayerKeepOneObserverEach() {
        // The observers the large player has on a LiveData of the audio service
        val observers = { data: LiveData<*> ->
            @Suppress("UNCHECKED_CAST")
            (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data) as Iterable<Map.Entry<Any, Any>>)
                .count { it.key.javaClass.name.startsWith(LargePlayerFragment::class.java.name) }
        }
        val activity = Screens.start(adDue = true).get()
        val play = activity.findViewById<View>(R.id.home_play_pause_button)
        click(play)
        waitFor("the ad plays") { audio.streamType == StreamType.AD_STREAM && audio.isPlaying }
        waitFor("then the live stream") { audio.streamType == StreamType.LIVE_STREAM && audio.isPlaying }
        // Lets the handover settle, so the baseline includes the observers added when the live
        // stream starts.
        Screens.idle(2_000)
        // Counts observers whose class name starts with LargePlayerFragment's, which includes its
        // nested and anonymous classes.
        val state = observers(audio.playbackState)
        val position = observers(audio.playbackPosition)
        // Live metadata updates come every few seconds
        Screens.idle(12_000)
        // Equal pairs mean that 12 s of updates added no observers on either LiveData.
        assertEquals(state to position, observers(audio.playbackState) to observers(audio.playbackPosition))

        // Setting the last ad time to 0 makes an ad due again on the next play.
        Screens.prefs.edit().putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, 0L).commit()
        // Pause, then play again in the same large player, to trigger the second ad.
        click(play)
        waitFor("paused") { !audio.isPlaying }
        click(play)
        waitFor("the second ad plays") { audio.streamType == StreamType.AD_STREAM && audio.isPlaying }
        waitFor("then the live stream again") { audio.streamType == StreamType.LIVE_STREAM && audio.isPlaying }
        Screens.idle(2_000)
        // After the second ad, the large player must still hold the same number of playbackState
        // observers as before.
        assertEquals(state, observers(audio.playbackState))
    }
}
