/*
 * Robolectric tests for the notification permission prompt on the home page. Each test launches
 * MainActivity, expects the prompt to be shown, clicks one of its two buttons, and then checks
 * that the prompt is gone and that the stored flag now says not to show it again. The positive
 * path also checks that the app's own notification settings screen was requested.
 */
package org.alsavia.android.home

import android.view.View
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.home.HomeTestSupport.launch
import org.alsavia.android.home.HomeTestSupport.prefs
import org.alsavia.android.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification permission prompt on the home page. */
@RunWith(RobolectricTestRunner::class)
class NotificationsPromptTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * Fails straight away if the prompt is not VISIBLE after launch, so each test starts from a
     * shown prompt.
     */
    private fun shownPrompt(activity: MainActivity): View =
        activity.findViewById<View>(R.id.notifications_prompt).also { assertEquals(View.VISIBLE, it.visibility) }

    private fun assertDismissed(activity: MainActivity, prompt: View) {
        assertEquals(View.GONE, prompt.visibility)
        // The default is true, so a missing key also fails; the button must have written false
        // explicitly.
        assertFalse(prefs.getBoolean(activity.getString(R.string.should_display_notifications_dialog), true))
    }

    @Test
    fun `the positive button dismisses the prompt for good and opens the app's notification settings`() {
        val activity = launch()
        val prompt = shownPrompt(activity)
        prompt.findViewById<View>(R.id.positive_button).performClick()
        assertDismissed(activity, prompt)
        // Robolectric records started activities instead of opening them; this takes the one the
        // click started.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.action)
        // The extra names this app's package, so the settings screen is the one for this app.
        assertEquals(activity.packageName, intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun `the negative button dismisses the prompt for good`() {
        val activity = launch()
        val prompt = shownPrompt(activity)
        prompt.findViewById<View>(R.id.negative_button).performClick()
        assertDismissed(activity, prompt)
    }
}
