/*
 * Tests that display rules decide which home-screen prompts appear. The first test copies the stub
 * data into a temporary directory and rewrites the prompt rules in its settings.json. It then
 * serves that copy through ContentServer and launches the app, checking the inline, launch and
 * update prompts and the link the update dialog opens. The server must start before launch, and it
 * is stopped and the directory deleted in finally. The second test calls isMatchingDisplayStartEnd
 * directly, with -1 as the open side of the display window.
 */
package org.alsavia.android.home

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.selletix.doppelganger.datasource.models.AndroidRule
import org.alsavia.android.R
import org.alsavia.android.home.HomeTestSupport.idle
import org.alsavia.android.home.HomeTestSupport.launch
import org.alsavia.android.home.HomeTestSupport.prefs
import org.alsavia.android.home.HomeTestSupport.views
import org.alsavia.android.home.HomeTestSupport.waitFor
import org.alsavia.android.home.HomeTestSupport.waitForHome
import org.alsavia.android.ui.utils.isMatchingDisplayStartEnd
import org.alsavia.android.ui.views.LaunchPrompt
import org.alsavia.android.ui.views.SlimButtonView
import org.alsavia.stubs.ContentServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class PromptRulesTest {
    @After
    fun after() = HomeTestSupport.afterTest()

    @Test
    fun `prompts show only where their rules pass`() {
        // The stand-in data with other rules: the inline prompt "a" and the launch prompt fail
        // theirs (a newer version, a cohort below any), the update prompt passes its own.
        val root = Files.createTempDirectory("prompt-rules").toFile()
        // Copying into a temporary root keeps the edits below out of the shared stubs; the
        // keystore sits beside data, as in the stubs layout.
        val data = File(root, "data")
        File("stubs/data").copyRecursively(data)
        File("stubs/stub-keystore.p12").copyTo(File(root, "stub-keystore.p12"))
        val file = File(data, "settings.json")
        val settings = JSONObject(file.readText())
        val android = settings.getJSONObject("settings").getJSONObject("prompts").getJSONObject("android")
        android.getJSONArray("inline").getJSONObject(0).put("rules", JSONArray("""[{"minimum_version": "9.0.0"}]"""))
        android.getJSONArray("launch").getJSONObject(0).put("rules", JSONArray("""[{"maximum_cohort": 0}]"""))
        settings.getJSONObject("settings").getJSONObject("update_prompt").getJSONObject("android")
            .put("active", true).put("rules", JSONArray("""[{"minimum_version": "4.2.0"}]"""))
        // The rewritten settings must be on disk before the server starts serving the data
        // directory.
        file.writeText(settings.toString())

        val server = ContentServer.start(ContentServer.DEFAULT_PORT, ContentServer.DEFAULT_HTTPS_PORT, data.toPath())
        try {
            val activity = launch()
            val home = waitForHome(activity)
            // Waiting for the slim prompt means the home screen has laid out its prompts, so an
            // empty inline container reflects the rule rather than a pending load.
            waitFor("slim prompt") { views<SlimButtonView>(home).isNotEmpty() }
            assertEquals(0, home.findViewById<android.view.ViewGroup>(R.id.home_inline_prompt_a_container).childCount)

            waitFor("update dialog") { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
            // No shown dialog contains a LaunchPrompt, because its cohort rule fails.
            assertTrue(ShadowDialog.getShownDialogs().none { views<LaunchPrompt>(it.window!!.decorView).isNotEmpty() })
            // After the looper settles, exactly one AlertDialog may still be showing, so no second
            // dialog was queued behind the update prompt.
            idle()
            assertEquals(1, ShadowDialog.getShownDialogs().count { it is AlertDialog && it.isShowing })
            // The flag defaults to true, so this passes when it is unset or true, showing that the
            // failing launch prompt did not change it.
            assertTrue(prefs.getBoolean(activity.getString(R.string.should_display_launch_prompt), true))

            val app = RuntimeEnvironment.getApplication()
            // Clearing recorded starts makes nextStartedActivity below the one triggered by the
            // positive button.
            shadowOf(app).clearNextStartedActivities()
            val update = ShadowDialog.getShownDialogs().first { it is AlertDialog && it.isShowing } as AlertDialog
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://www.example.org/app", intent.dataString)
        } finally {
            server.stop()
            root.deleteRecursively()
        }
    }

    @Test
    fun `an open display bound limits only its own side`() {
        // Display bounds are compared in epoch seconds here, hence the division.
        val now = System.currentTimeMillis() / 1000
        // Only displayStart and displayEnd are set, so nothing but the display window decides the
        // result.
        fun matches(start: Long, end: Long) = isMatchingDisplayStartEnd(AndroidRule(builds = null, displayDays = null,
            displayEnd = end, displayStart = start, displayTimes = null, livestream = null, livestreamProgram = null,
            maximumCohort = null, minimumCohort = null, maximumOS = null, minimumOS = null, maximumVersion = null,
            minimumVersion = null, randomByDay = null))
        // An open start with an end a minute ago fails, as does an open end with a start a minute
        // ahead. An open start with a future end passes, as does an open end with a past start.
        assertEquals(listOf(false, false, true, true),
            listOf(matches(-1, now - 60), matches(now + 60, -1), matches(-1, now + 60), matches(now - 60, -1)))
    }
}
