/*
 * Robolectric tests that simulate a tap on a OneSignal notification. Each builds the payload
 * OneSignal would deliver and passes it through OneSignal's own opened-notification callback, then
 * checks where the app goes. Both tests launch MainActivity, wait for the home page, and then open
 * notifications one after another. Later steps therefore start from the state the earlier ones
 * left, such as a viewer closed with back or an episode still playing.
 */
package org.alsavia.android.home

import android.content.Intent
import android.view.View
import com.onesignal.OneSignal
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.home.HomeTestSupport.idle
import org.alsavia.android.home.HomeTestSupport.launch
import org.alsavia.android.home.HomeTestSupport.waitFor
import org.alsavia.android.home.HomeTestSupport.waitForHome
import org.alsavia.android.utils.InjectorUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opened OneSignal notifications, handed to the app's handler as OneSignal does after a tap. */
@RunWith(RobolectricTestRunner::class)
class NotificationLinksTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * Builds the payload by hand: custom is stored as a JSON string rather than an object, with
     * the id under i, the optional data under a and the optional launch URL under u.
     */
    private fun open(data: JSONObject?, launchUrl: String? = null) {
        // A nanoTime suffix gives every open in a test its own id.
        val custom = JSONObject().put("i", "n-" + System.nanoTime())
        data?.let { custom.put("a", it) }
        launchUrl?.let { custom.put("u", it) }
        val payload = JSONObject().put("alert", "News").put("custom", custom.toString())
        // runNotificationOpenedCallback is reached by reflection and invoked with a null receiver,
        // i.e. as a static method, with a one-element array.
        OneSignal::class.java.getDeclaredMethod("runNotificationOpenedCallback", JSONArray::class.java)
            .apply { isAccessible = true }.invoke(null, JSONArray().put(payload))
    }

    @Test
    fun `an opened notification takes the user to its article, launch URL, episode or live stream`() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch()
        waitForHome(activity)

        open(JSONObject().put("category", "article").put("articleID", "a103"), "https://www.example.org/news/a103")
        waitFor("article viewer") { activity.supportFragmentManager.findFragmentByTag("article_viewer_fragment")?.isVisible == true }
        val viewer = activity.supportFragmentManager.findFragmentByTag("article_viewer_fragment")!!
        // The viewer opens at the article's index in the loaded list, so 2 means a103 is the third
        // article, counting from 0.
        assertEquals(2, viewer.requireArguments().getInt("article_position"))
        // Back closes the viewer, and idle lets that settle before the next notification is
        // opened.
        activity.onBackPressed()
        idle()

        // Cleared so the next assertion sees only the activity started by the URL-only
        // notification.
        shadowOf(app).clearNextStartedActivities()
        // With no data, only the launch URL counts, and it is handed to an external ACTION_VIEW
        // activity.
        open(null, "https://www.example.org/news/a101")
        idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.example.org/news/a101", intent.dataString)

        val audio = InjectorUtils.provideMusicServiceConnection(app)
        open(JSONObject().put("category", "episode").put("episodeID", "e1002"))
        // Playback starts asynchronously, so the episode id in nowPlaying is polled for.
        waitFor("episode playing") { audio.nowPlaying.value?.getString(MetadataKey.EPISODE_ID) == "e1002" }

        // A live-stream notification carries no id; success is judged by the stream type in the
        // metadata.
        open(JSONObject().put("category", "liveStream"))
        waitFor("live stream playing") {
            audio.nowPlaying.value?.getString(MetadataKey.STREAM_TYPE) == "LIVE_STREAM"
        }
    }

    @Test
    fun `a notification opened while the live stream plays after an episode leaves the home play button on`() {
        val activity = launch()
        val home = waitForHome(activity)
        val audio = InjectorUtils.provideMusicServiceConnection(RuntimeEnvironment.getApplication())
        open(JSONObject().put("category", "episode").put("episodeID", "e1002"))
        waitFor("episode playing") { audio.nowPlaying.value?.getString(MetadataKey.EPISODE_ID) == "e1002" }
        val play = home.findViewById<View>(R.id.home_play_pause_button)
        // With an episode loaded, the home play button switches to the live stream instead of
        // resuming the episode.
        play.performClick()
        waitFor("live stream playing") { audio.isPlaying && audio.nowPlaying.value?.getString(MetadataKey.STREAM_TYPE) == "LIVE_STREAM" }
        waitFor("play button selected") { play.isSelected }
        // A URL-only notification opened while the live stream plays must leave the button
        // selected.
        open(null, "https://www.example.org/news/a101")
        idle()
        // Checked only after idle, so any late update caused by the open has had time to run.
        assertEquals(true, play.isSelected)
    }
}
