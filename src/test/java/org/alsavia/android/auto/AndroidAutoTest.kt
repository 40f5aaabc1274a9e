/*
 * Tests AudioService as a media browser for a car. A content provider reports a projecting car
 * connection. A MediaBrowserCompat connects and walks the root, home, programs and one program's
 * episodes. A MediaControllerCompat built on the session token then plays a stream and an episode
 * by media id. The second test calls onGetRoot directly with two caller packages to check which
 * root id each gets. The children helper fetches a node by subscribing, waiting for the load, then
 * unsubscribing.
 */
package org.alsavia.android.auto

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import android.support.v4.media.session.MediaControllerCompat
import androidx.car.app.connection.CarConnection
import kotlinx.coroutines.runBlocking
import org.alsavia.android.App
import org.alsavia.android.AppTestSupport
import org.alsavia.android.AppTestSupport.idleUntil
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.audio.AudioService
import org.alsavia.android.database.FavoriteProgramEntity
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Passed to onGetRoot as the calling package.
 */
private const val ANDROID_AUTO = "com.google.android.projection.gearhead"

/** Android Auto on the phone answers the car-connection query: a car is projecting. */
class CarConnectionHost : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query, whatever its URI or selection, returns a one-row cursor whose state column says
     * the car is connected by projection.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(CarConnection.CAR_CONNECTION_STATE)).apply { addRow(arrayOf(CarConnection.CONNECTION_TYPE_PROJECTION)) }
    /**
     * Writes and type lookups are not supported and return null or zero.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/**
 * The car's media browser connects to AudioService, browses and plays (the browser here runs under
 * the app's own uid; which callers get the browsable root is checked against onGetRoot directly).
 */
@RunWith(RobolectricTestRunner::class)
class AndroidAutoTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @get:Rule
    val content = ContentServerRule()
    private val server get() = content.server

    /**
     * Children arrive asynchronously through the subscription callback. The helper waits for them,
     * then unsubscribes so that a later call for the same parent starts a fresh subscription.
     */
    private fun MediaBrowserCompat.children(parentId: String): List<MediaItem> {
        var items: List<MediaItem>? = null
        val callback = object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaItem>) { items = children }
        }
        subscribe(parentId, callback)
        // The result is ignored. If the wait gives up, items is still null and the !! below
        // throws.
        idleUntil { items != null }
        unsubscribe(parentId, callback)
        return items!!
    }

    private fun List<MediaItem>.titles() = map { it.description.title.toString() }

    @Test
    fun carBrowsesHomeAndProgramsAndPlaysFromAMediaId() {
        // Drops the favorites database singleton by reflection so that this test starts with an
        // empty database.
        FavoriteProgramsDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // This favorite is the one expected as the third, non-playable home entry.
        runBlocking { FavoriteProgramsDatabase.getInstance(app).favoriteProgramsDao.insertFavoriteProgram(FavoriteProgramEntity("night-air", 1L, 0)) }
        // A fresh last-ad time keeps the play request below from starting with an ad.
        app.getSharedPreferences(app.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE).edit()
            .putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, System.currentTimeMillis()).commit()
        // Registers the provider under the authority that the car connection query uses, so the
        // app sees a projecting car.
        Robolectric.buildContentProvider(CarConnectionHost::class.java).create("androidx.car.app.connection")
        AppTestSupport.installAudioDecoders()
        AppTestSupport.bindAudioService(app)

        var connected = false
        val browser = MediaBrowserCompat(app, ComponentName(app, AudioService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() { connected = true }
        }, null)
        browser.connect()
        assertTrue(idleUntil { connected })
        assertEquals(MEDIA_BROWSABLE_ROOT_ID, browser.root)

        // The root may first load empty, so the test polls until it has children.
        assertTrue(idleUntil { browser.children(MEDIA_BROWSABLE_ROOT_ID).isNotEmpty() })
        assertEquals(listOf("Home", "Programs"), browser.children(MEDIA_BROWSABLE_ROOT_ID).titles())
        var home = emptyList<MediaItem>()
        // Assigning home inside the condition keeps the last fetched list for the checks that
        // follow.
        assertTrue(idleUntil { home = browser.children(HOME_MEDIA_ROOT_ID); home.size == 3 })
        assertEquals(listOf("Alsavia Radio 89.3", "Alsavia Jazz", "Night Air"), home.titles())
        // The two streams can be played directly, while the favorite program can only be browsed.
        assertEquals(listOf(true, true, false), home.map { it.isPlayable })
        val programs = browser.children(PROGRAMS_MEDIA_ROOT_ID)
        // distinct drops repeated titles, so a program listed more than once does not fail the
        // order check.
        assertEquals(listOf("Morning Talk", "Evening Jazz", "Night Air", "Early Edition"), programs.titles().distinct())
        assertTrue(programs.all { it.isBrowsable })
        // Program "103" is expected to have exactly one episode.
        val episodes = browser.children("103")
        assertEquals(listOf("Stories after dark"), episodes.titles())

        val controller = MediaControllerCompat(app, browser.sessionToken)
        // A stream is played by its stream id alone, with no extras.
        controller.transportControls.playFromMediaId("alsavia-jazz", null)
        assertTrue(idleUntil { app.player.isPlaying && server.requests().contains("GET /live/jazz.m3u8") })
        assertTrue(idleUntil { controller.metadata?.getString(METADATA_KEY_ARTIST) == "Alsavia Jazz" })
        assertEquals("Evening Jazz", controller.metadata.getString(METADATA_KEY_TITLE))

        // The episode is played with the media id and extras exactly as the browse result gave
        // them.
        controller.transportControls.playFromMediaId(episodes[0].mediaId, episodes[0].description.extras)
        assertTrue(idleUntil { server.requests().contains("GET /media/episodes/e3001.mp3") && app.player.isPlaying })
        assertTrue(idleUntil { controller.metadata?.getString(METADATA_KEY_TITLE) == "Stories after dark" })
    }

    @Test
    fun androidAutoGetsTheBrowsableRootAndAnUnknownCallerTheEmptyOne() {
        val service = AppTestSupport.bindAudioService(app)
        // The uids are not checked here. Only the package name decides between the empty and the
        // browsable root.
        assertEquals("laist:empty", service.onGetRoot("com.example.stranger", 10_555, null)!!.rootId)
        assertEquals(MEDIA_BROWSABLE_ROOT_ID, service.onGetRoot(ANDROID_AUTO, 10_777, null)!!.rootId)
    }
}
