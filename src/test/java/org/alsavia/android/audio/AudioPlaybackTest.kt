/*
 * Drives the audio stack end to end under Robolectric. Each test first calls connect to reset
 * shared state and get an AudioServiceViewModel bound to the running service. It then issues
 * playback commands and waits for their effects on the app's player, the content server's request
 * log, shared preferences and the episodes database. The tests cover the live stream, the preroll
 * ad, ad expiry, segmented episodes with stored progress, and the notification and noisy-output
 * handling. Waits use idleUntil, whose Boolean result is asserted; soon adds a 3 s limit for
 * conditions that ongoing playback could otherwise reach on its own.
 */
package org.alsavia.android.audio

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.Timeline
import com.google.gson.Gson
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.VastAd
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.alsavia.android.App
import org.alsavia.android.AppTestSupport
import org.alsavia.android.AppTestSupport.idleUntil
import org.alsavia.android.PlayServicesAdvertisingId
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.database.EpisodeEntity
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** AudioServiceViewModel → MediaBrowserCompat → AudioService → AudioPlaybackPreparer → ExoPlayer → content server. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [PlayServicesAdvertisingId::class],
    instrumentedPackages = ["com.google.android.gms.ads.identifier"]
)
class AudioPlaybackTest {
    /**
     * The player is read through the getter below rather than stored, so each use reads app.player
     * afresh.
     */
    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * This is the preferences file the app code uses. Tests write the selected stream and last ad
     * time here, and read back the stored current ad.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
    private val player get() = app.player

    @get:Rule
    val content = ContentServerRule()
    /**
     * A getter, so each use reads the server the rule currently holds.
     */
    private val server get() = content.server

    /**
     * The order matters: reset the database and preferences first, then install decoders and bind
     * the service, and only then build the view model that connects to it.
     */
    private fun connect(adDue: Boolean = false): AudioServiceViewModel {
        // Clears the private static "instance" field by reflection so that getInstance builds a
        // new database for this test instead of reusing one left by an earlier test.
        EpisodesDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Recording an ad as just shown keeps shouldDisplayAd false, so playback goes straight to
        // the stream. With adDue the time stays unset.
        if (!adDue) prefs.edit().putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, System.currentTimeMillis()).commit()
        // StreamMetadata is static, so a stream type left by another test would otherwise carry
        // over.
        StreamMetadata.type = StreamType.NONE
        AppTestSupport.installAudioDecoders()
        AppTestSupport.bindAudioService(app)
        // Fails right away if the view model never reports isConnected.
        return InjectorUtils.provideMusicServiceConnection(app).also { vm -> assertTrue(idleUntil { vm.isConnected.value == true }) }
    }

    /** Within 3 s of playback: what playing on by itself wouldn't reach. */
    private fun soon(done: () -> Boolean): Boolean {
        val end = SystemClock.uptimeMillis() + 3000
        // The loop ends when done is true or the deadline passes. The trailing done() turns a
        // deadline exit into false. For example, if the position never enters the range, idleUntil
        // stops at 3 s and done() returns false.
        return idleUntil { done() || SystemClock.uptimeMillis() > end } && done()
    }

    /**
     * Returns null while no metadata has been published.
     */
    private fun AudioServiceViewModel.nowPlaying(key: String) = nowPlaying.value?.getString(key)

    @Test
    fun liveStreamPlaysTheSelectedStreamWithItsScheduleAndShiftsInTime() {
        // Written before connect so that the view model picks this stream.
        prefs.edit().putString("selected_stream", "alsavia-jazz").commit()
        val vm = connect()
        StreamMetadata.streamId = "alsavia-jazz"

        vm.playLiveStream()

        assertTrue(idleUntil { player.isPlaying })
        assertTrue(server.requests().contains("GET /live/jazz.m3u8"))
        // The title comes from the schedule the server returns for the selected stream.
        assertTrue(idleUntil { vm.nowPlaying(METADATA_KEY_TITLE) == "Evening Jazz" })
        assertEquals("Alsavia Jazz", vm.nowPlaying(METADATA_KEY_ARTIST))
        assertEquals(StreamType.LIVE_STREAM, vm.streamType)

        // forward and back within the live window, then to live again
        val window = { player.currentTimeline.getWindow(player.currentMediaItemIndex, Timeline.Window()) }
        // The window must be longer than 10 s so that seeks to 8 s and 2 s land inside it.
        assertTrue(window().isLive && window().durationMs > 10_000)
        vm.seekTo(8)
        // seekTo takes seconds. The 1.5 s of slack allows for playback continuing after the seek.
        assertTrue(soon { player.currentPosition in 8000..9500 })
        vm.seekTo(2)
        assertTrue(soon { player.currentPosition in 2000..3500 })
        vm.returnToLive(player, 1000)
        // Back at live means within 3000 ms of the end of the live window.
        assertTrue(soon { player.currentPosition >= window().durationMs - 3000 })
        assertTrue(idleUntil { player.isPlaying })
    }

    @Test
    fun dueAdPlaysBeforeTheLiveStreamAndReportsItsImpressions() {
        val vm = connect(adDue = true)
        StreamMetadata.streamId = "alsavia-live"

        vm.playLiveStream()

        // The ad must be the first thing played, before any live stream.
        assertTrue(idleUntil { vm.streamType == StreamType.AD_STREAM && player.isPlaying })
        assertTrue(server.requests().contains("GET /ads/preroll.mp3"))
        // The ad is kept in preferences as JSON. Its audio URL is resolved against the server's
        // base URL.
        val ad = Gson().fromJson(prefs.getString("current_ad", null), VastAd::class.java)
        assertEquals(server.baseUrl() + "ads/preroll.mp3", ad.audioUrl)
        assertEquals(2, ad.trackingUrls.size)
        // One request per tracking URL. The test waits because impressions are reported while the
        // ad plays.
        assertTrue(idleUntil {
            server.requests().containsAll(listOf("GET /track/impression?ad=stub-ad-1", "GET /track/impression?ad=stub-ad-1&n=2"))
        })
        // the ad ends; the player asks for the live stream again, now without an ad
        assertTrue(idleUntil { !player.isPlaying })
        // After the ad ends, the same play command must start the live stream.
        vm.playOrPauseLiveStream()
        assertTrue(idleUntil { vm.streamType == StreamType.LIVE_STREAM && player.isPlaying })
    }

    @Test
    fun adIsDueFirstThenOnlyAfterItsExpiration() {
        val vm = connect(adDue = true)
        // Only the first of two back-to-back calls is expected to be true. The 59 s and 61 s
        // writes below then test the expiration from both sides.
        assertTrue(vm.shouldDisplayAd())
        assertFalse(vm.shouldDisplayAd())
        // settings.audio.preroll_livestream_ad_expiration is 60 s
        prefs.edit().putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, System.currentTimeMillis() - 59_000).commit()
        assertFalse(vm.shouldDisplayAd())
        prefs.edit().putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, System.currentTimeMillis() - 61_000).commit()
        assertTrue(vm.shouldDisplayAd())
    }

    @Test
    fun episodeSegmentsPlayAsOnePlaylistStoringProgressAndCompletion() {
        val vm = connect()
        // The DAO of the freshly reset database from connect.
        val episodes = EpisodesDatabase.getInstance(app).episodesDao
        // the device's retriever reads e3001's length (it has no duration in programs.json)
        ShadowMediaMetadataRetriever.addMetadata(server.httpsBaseUrl() + "media/episodes/e3001.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "4104")
        // A no-op observer keeps playbackPosition active, as an attached UI would.
        vm.playbackPosition.observeForever(Observer { })

        vm.playEpisode("103", "e3001")
        assertTrue(idleUntil { player.isPlaying })
        // The retriever's 4104 ms must end up as the duration of the episode's first audio in the
        // repository.
        assertEquals(4104L, DoppelgangerRepository.episodes.getEpisodeById("103", "e3001", getBaseUrl(prefs))!!.audios!![0].duration)

        vm.playEpisode("101", "e1001")
        // Each segment is a separate media item, so this episode gives two.
        assertTrue(idleUntil { player.isPlaying && player.mediaItemCount == 2 })
        assertTrue(idleUntil { vm.nowPlaying(METADATA_KEY_TITLE) == "City council and new parks" })
        assertTrue(server.requests().containsAll(listOf("GET /media/episodes/e1001-part1.mp3", "GET /media/episodes/e1001-part2.mp3")))
        // seek into the second segment; +30 s past the end stops at the end of the last segment
        vm.seekTo(6)
        // 6 s is past the end of the first segment, so the position counts within item 1 rather
        // than from the episode's start.
        assertTrue(soon { player.currentMediaItemIndex == 1 && player.currentPosition in 1800..3000 })
        val stored = { runBlocking { episodes.getEpisodeByIdAsFlow("e1001").first() } }
        // 6000 ms of 8208 ms is about 73 %, so the stored percentage should pass 70.
        assertTrue(idleUntil { (stored()?.percentage ?: 0f) > 70f })
        assertEquals(8208L, stored()!!.duration)
        // At that percentage the episode is expected to be marked completed.
        assertTrue(stored()!!.completed!!)
        vm.seekTo(6 + 30)
        // && binds tighter than ||, so this reads (item 1 and at least 4000 ms) or stopped.
        assertTrue(soon { player.currentMediaItemIndex == 1 && player.currentPosition >= 4000 || !player.isPlaying })
    }

    @Test
    fun storedProgressResumesTheEpisodeWhereItWasLeft() {
        val vm = connect()
        // Stores 75 % of an 8208 ms episode, not yet completed, before playback starts.
        runBlocking { EpisodesDatabase.getInstance(app).episodesDao.insertEpisode(EpisodeEntity("e1001", 75f, false, 8208L)) }

        vm.playEpisode("101", "e1001")
        assertTrue(idleUntil { player.isPlaying && player.mediaItemCount == 2 })
        // Pausing stops the position from advancing, which keeps the narrow 200 ms window below
        // meaningful.
        vm.resumeOrPause()
        assertTrue(idleUntil { !player.isPlaying })
        // as the episode views do: the stored percentage of the episode's length, in seconds
        val stored = runBlocking { vm.getEpisodeFromDatabaseById("e1001") }!!
        val episode = DoppelgangerRepository.episodes.getEpisodeById("101", "e1001", getBaseUrl(prefs))!!
        // percentageToPlayedTime returns milliseconds. Integer division by 1000 truncates to whole
        // seconds, as seekTo expects.
        vm.seekTo(episode.percentageToPlayedTime(stored.percentage!!).toInt() / 1000)

        // 75 % of 8208 ms = 6156 ms → 6 s → 1896 ms into the second segment
        assertTrue(idleUntil { player.currentMediaItemIndex == 1 && player.currentPosition in 1800..2000 })
    }

    @Test
    fun notificationFollowsPlaybackAndNoisyOutputPauses() {
        val vm = connect()
        StreamMetadata.streamId = "alsavia-live"
        // The shadow exposes the notifications the app has posted.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Looked up by the now-playing id. It stays null until the service posts it.
        val notification = { notifications.getNotification(NOW_PLAYING_NOTIFICATION) }

        vm.playLiveStream()
        assertTrue(idleUntil { player.isPlaying && notification() != null })
        val playing = notification()
        // "android.title" is the extras key of the notification's title.
        assertEquals("Morning Talk", playing.extras.getCharSequence("android.title").toString())
        // A single action, whose label follows the play state.
        assertEquals("Pause", playing.actions.single().title)
        assertNotNull(playing.deleteIntent)

        vm.resumeOrPause()
        assertTrue(idleUntil { !player.isPlaying && notification()?.actions?.single()?.title == "Play" })

        vm.resumeOrPause()
        assertTrue(idleUntil { player.isPlaying })
        // The broadcast the platform sends when audio output is about to become noisy, for example
        // when headphones are unplugged.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        assertTrue(idleUntil { !player.isPlaying })
    }
}
