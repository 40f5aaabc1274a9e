/*
 * Drives MainActivity's settings screens by finding fragments by tag, tapping views, idling the
 * main looper and reading visible texts, while ContentServerRule answers the app's requests and
 * records feedback bodies. Two Robolectric shadows replace OneSignal's tag calls and
 * FirebaseAnalytics.logEvent, each call appending one string to a static list that setUp clears,
 * so tests compare exact sequences. openSettings must run first in each test because it sets the
 * activity that fragment() and texts() read; openForm builds on it to reach a feedback form's
 * contact step. Other tests switch notifications off, drop network capabilities, control press
 * timing through the shadow looper, or read private fields by reflection.
 */
package org.alsavia.android.settings

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import com.selletix.doppelganger.datasource.models.Step
import okhttp3.ResponseBody
import org.alsavia.android.AppTestSupport
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.home.HomeTestSupport
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.fragments.FeedbackNameEmailEntryFragment
import org.alsavia.android.ui.utils.GlobalConstants.CONNECTIVITY_CHANGED_EVENT
import org.alsavia.android.ui.utils.NetworkMonitor
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.viewmodels.FeedbackNameEmailEntryViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.time.Duration

/**
 * Settings, notification subscriptions, feedback forms, dev menu and analytics, through MainActivity
 * and the content server stand-in. OneSignal 4 queues its tag calls until its own server answers,
 * and Firebase Analytics keeps its events inside the measurement service: the two shadows below
 * record the calls the app makes to them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [SettingsTest.ShadowOneSignal::class, SettingsTest.ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.onesignal", "com.google.firebase.analytics"]
)
class SettingsTest {
    @Implements(OneSignal::class)
    class ShadowOneSignal {
        companion object {
            val tags = mutableListOf<String>()
            @JvmStatic @Implementation fun sendTag(key: String, value: String) { tags += "$key=$value" }
            @JvmStatic @Implementation fun deleteTag(key: String) { tags += "-$key" }
            /**
             * Each key of the JSON object becomes its own entry, in the order keys() yields them.
             */
            @JvmStatic @Implementation fun sendTags(keyValues: JSONObject) {
                keyValues.keys().forEach { tags += "$it=${keyValues.get(it)}" }
            }
        }
    }

    @Implements(FirebaseAnalytics::class)
    class ShadowFirebaseAnalytics {
        /**
         * Parameter keys are sorted so the entry is stable, e.g. name "feedbackSubmitted" with
         * feedbackCode "general" is recorded as "feedbackSubmitted[feedbackCode=general]"; with
         * null params only the name is added.
         */
        @Implementation fun logEvent(name: String, params: Bundle?) { events += name + (params?.let { p -> p.keySet().sorted().map { "$it=${p.get(it)}" } } ?: "") }
        /**
         * Kept in the companion so every FirebaseAnalytics instance appends to one list.
         */
        companion object { val events = mutableListOf<String>() }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = HomeTestSupport.prefs

    @get:Rule
    val content = ContentServerRule()
    private val server get() = content.server
    /**
     * Set only by openSettings; any helper reading it earlier throws.
     */
    private lateinit var activity: MainActivity

    /**
     * The recording lists are static and outlive a test, so each test starts from empty lists.
     */
    @Before fun setUp() {
        ShadowOneSignal.tags.clear()
        ShadowFirebaseAnalytics.events.clear()
    }

    /** Starts the app and taps the home toolbar's settings button. */
    private fun openSettings(): View {
        // A fresh launch each call; the !! fails if the home or settings fragment is not added
        // under its tag.
        activity = HomeTestSupport.launch()
        tap(fragment("home_fragment")!!.requireView().findViewById(R.id.toolbar_settings))
        return fragment("settings_fragment")!!.requireView()
    }

    private fun fragment(tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)

    /**
     * Runs tasks due now on the main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps a view as a finger would: the row's clickable title block first, else the view. */
    private fun tap(view: View) {
        // Tapping a hidden view fails with its class name, so a test cannot pass by clicking
        // something the user could not see.
        assertTrue("${view.javaClass.simpleName} shown", view.isShown)
        // Settings rows keep their click listener on an inner view with this id; when it has
        // listeners it is clicked instead of the row.
        val inner = view.findViewById<View>(R.id.navigation_component)
        (if (inner?.hasOnClickListeners() == true) inner else view).performClick()
        idle()
    }

    private fun texts(view: View = activity.window.decorView) = AppTestSupport.visibleTexts(view)

    /**
     * A field counts as marked only when its background is a ColorDrawable of the empty-entry
     * color; any other background is unmarked.
     */
    private fun isMarked(field: EditText) =
        (field.background as? ColorDrawable)?.color == app.getColor(R.color.feedback_text_entry_empty_background)

    /** Opens Leave Feedback, then the form named [form], and types [text] into its question. */
    private fun openForm(form: String, text: String): View {
        tap(openSettings().findViewById(R.id.leave_feedback))
        val list = fragment("feedback_fragment")!!.requireView()
        val rows = list.findViewById<ViewGroup>(R.id.feedbacks_container)
        // The feedback list is filled from the server's response, so the test idles until at least
        // one row exists.
        AppTestSupport.idleUntil { rows.childCount > 0 }
        assertEquals(listOf("Send Us Feedback", "Ask Morning Talk"), texts(rows))
        // Picks the row whose texts include the form's name; first() throws if none does.
        tap((0 until rows.childCount).map(rows::getChildAt).first { form in texts(it) })
        val entry = fragment("feedback_text_entry_fragment")!!.requireView()
        val question = entry.findViewById<EditText>(R.id.feedback_text_entry)
        val next = entry.findViewById<View>(R.id.feedback_continue_btn)
        assertFalse(next.isEnabled)
        // The field is edited and then emptied, so the empty state comes from an edit; the marked
        // background is then expected with the button still disabled.
        question.setText("x")
        question.setText("")
        assertTrue(isMarked(question))
        assertFalse(next.isEnabled)
        question.setText(text)
        assertTrue(next.isEnabled && !isMarked(question))
        tap(next)
        // The Ask Morning Talk form goes on to the step that also asks for a location; the other
        // form goes to name and email only.
        return fragment(if (form == "Ask Morning Talk") "air_talk_feedback_name_email_location_entry_fragment"
                        else "feedback_name_email_entry_fragment")!!.requireView()
    }

    @Test
    fun settingsShowTheirSectionsAndBackReturnsHome() {
        val settings = openSettings()
        val shown = texts(settings)
        val version = app.getString(R.string.app_name) + " v4.2.10 (481)"
        listOf("Leave Feedback", "Notification Settings", "Sign Up for Beta", version).forEach {
            assertTrue("$it in $shown", it in shown)
        }
        // Notifications are on here, so the enable prompt is absent, and the developer menu stays
        // hidden until it has been unlocked.
        assertFalse("Enable Notifications" in shown || "Developer Menu" in shown)

        tap(settings.findViewById(R.id.sign_up_for_beta))
        val beta = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, beta.action)
        assertEquals("https://www.example.org/beta", beta.dataString)

        tap(settings.findViewById(R.id.toolbar_back_arrow))
        // The settings fragment may still be held by the manager, so it passes when the fragment
        // is either gone or not visible.
        assertNull(fragment("settings_fragment")?.takeIf { it.isVisible })
        assertTrue(fragment("home_fragment")!!.isVisible)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_navigation).visibility)
    }

    @Test
    fun withNotificationsOffSettingsOfferToEnableThem() {
        // Set before launch, so the settings screen is built with notifications already off.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val settings = openSettings()
        val shown = texts(settings)
        assertTrue("Turn on notifications to hear about breaking news and live events." in shown)
        assertFalse("Notification Settings" in shown)
        tap(settings.findViewById(R.id.enable_notifications_button))
        val intent = shadowOf(activity).nextStartedActivity
        // The system screen for this app's notification settings, with the package name passed as
        // the extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.action)
        assertEquals(app.packageName, intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun eachSubscriptionSwitchStoresItsChoiceAndSendsOrDeletesItsTag() {
        openSettings()
        // The default subscription is taken up on the first visit with notifications on.
        assertTrue(prefs.getBoolean("news", false))
        assertTrue("news=1" in ShadowOneSignal.tags)
        // Reopens notification settings from the settings screen each call and maps switches by
        // content description; associateBy keeps row order, and rows with the same description
        // would collapse into one entry.
        fun switches(): Map<String, SwitchCompat> {
            tap(fragment("settings_fragment")!!.requireView().findViewById(R.id.configure))
            val screen = fragment("notifications_settings_fragment")!!.requireView()
            val box = screen.findViewById<ViewGroup>(R.id.notifications_settings_container)
            AppTestSupport.idleUntil { box.childCount > 0 }
            return (0 until box.childCount).map { box.getChildAt(it).findViewById<SwitchCompat>(R.id.switch_component_switch) }
                .associateBy { it.contentDescription.toString() }
        }
        var switches = switches()
        assertEquals(listOf("Breaking News", "Weather Alerts", "Station Events"), switches.keys.toList())
        assertEquals(listOf(true, false, false), switches.values.map { it.isChecked })

        // Cleared so only the tags sent by the two taps below are compared.
        ShadowOneSignal.tags.clear()
        tap(switches.getValue("Weather Alerts"))
        tap(switches.getValue("Breaking News"))
        // Tags follow tap order: weather is sent, then news is deleted.
        assertEquals(listOf("weather=1", "-news"), ShadowOneSignal.tags)
        assertTrue(prefs.getBoolean("weather", false))
        assertFalse(prefs.getBoolean("news", true))

        tap(fragment("notifications_settings_fragment")!!.requireView().findViewById(R.id.toolbar_back_arrow))
        switches = switches()
        // Reopened after going back, the switches show the stored choices, not the defaults.
        assertEquals(listOf(false, true, false), switches.values.map { it.isChecked })
    }

    @Test
    fun feedbackIsCheckedSentToTheServerConfirmedAndLogged() {
        val entry = openForm("Send Us Feedback", "Love the jazz")
        val name = entry.findViewById<EditText>(R.id.feedback_text_entry_1)
        val email = entry.findViewById<EditText>(R.id.feedback_text_entry_2)
        val send = entry.findViewById<View>(R.id.feedback_send_btn)
        // The email field asks for an email keyboard.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.inputType)
        name.setText("Ada Lovelace")
        // An address with nothing after the domain name is marked and keeps send disabled.
        email.setText("ada@example")
        assertTrue(isMarked(email))
        assertFalse(send.isEnabled)
        email.setText("ada@example.org")
        // With a valid email, an emptied name alone is enough to disable send.
        name.setText("")
        assertTrue(isMarked(name))
        assertFalse(send.isEnabled)
        name.setText("Ada Lovelace")
        assertTrue(send.isEnabled)

        tap(send)
        // Waits for a toast, then runs the tasks due now so the toast compared is the latest one
        // posted.
        assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        idle()
        assertEquals("Thanks! Your feedback was sent.", ShadowToast.getTextOfLatestToast())
        // single() fails unless the server recorded exactly one feedback body.
        val body = JSONObject(server.feedbackBodies().single())
        // The answer is sent under a "*question:*" heading followed by a blank line.
        assertEquals("*question:*\n\nLove the jazz", body.getJSONObject("content").getString("body"))
        val meta = body.getJSONObject("meta")
        assertEquals(listOf("laist", "general", "Ada Lovelace", "ada@example.org", "android", "4.2.10"),
            listOf("app", "code", "name", "email_address", "platform", "app_version").map { meta.getString(it) })
        // After a successful send both form fragments are removed.
        assertNull(fragment("feedback_name_email_entry_fragment"))
        assertNull(fragment("feedback_text_entry_fragment"))

        // Analytics: each event goes to Firebase Analytics and into MainActivity's list.
        val logged = listOf(
            "feedbackEntryView[feedbackCode=general, pageIndex=0]",
            "feedbackEntryView[feedbackCode=general, pageIndex=1]",
            "feedbackSubmitted[feedbackCode=general]"
        )
        assertEquals(logged, ShadowFirebaseAnalytics.events.filter { it.startsWith("feedback") })
        // takeLast(3) compares only the newest three feedback events, so entries left in
        // MainActivity's list from earlier activity do not affect the check.
        assertEquals(logged.map { it.substringBefore('[') },
            MainActivity.getAnalyticsEvents().map { it.name }.filter { it.startsWith("feedback") }.takeLast(3))
    }

    @Test
    fun airTalkFeedbackAlsoNeedsAndSendsTheLocation() {
        val entry = openForm("Ask Morning Talk", "Will the jazz hour return?")
        val location = entry.findViewById<EditText>(R.id.feedback_text_entry_3)
        val send = entry.findViewById<View>(R.id.feedback_send_btn)
        entry.findViewById<EditText>(R.id.feedback_text_entry_1).setText("Ada")
        entry.findViewById<EditText>(R.id.feedback_text_entry_2).setText("ada@example.org")
        location.setText("x")
        location.setText("")
        assertTrue(isMarked(location))
        assertFalse(send.isEnabled)
        location.setText("Pasadena")
        assertTrue(send.isEnabled)

        tap(send)
        // Waits up to 10 seconds for the server to record the body before looking for the toast.
        assertTrue(server.awaitFeedback(1, Duration.ofSeconds(10)))
        assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Thanks! Your question was sent to the show.", ShadowToast.getTextOfLatestToast())
        val body = JSONObject(server.feedbackBodies().single())
        // The location follows the question as a second section, in the same heading format.
        assertEquals("*question:*\n\nWill the jazz hour return?\n\n*location:*\n\nPasadena",
            body.getJSONObject("content").getString("body"))
        assertEquals("airtalk", body.getJSONObject("meta").getString("code"))
    }

    @Test
    fun withoutAConnectionFeedbackIsNotSentAndTheFailureIsShown() {
        val entry = openForm("Send Us Feedback", "Hello")
        entry.findViewById<EditText>(R.id.feedback_text_entry_1).setText("Ada")
        entry.findViewById<EditText>(R.id.feedback_text_entry_2).setText("ada@example.org")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities on the active network make the app treat the device as offline, so
        // the failure toast is read right after the tap with no waiting.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val send = entry.findViewById<View>(R.id.feedback_send_btn)
        tap(send)
        assertEquals(app.getString(R.string.feedback_sending_failed), ShadowToast.getTextOfLatestToast())
        // The button stays enabled so the user can try again, and the server recorded nothing.
        assertTrue(send.isEnabled)
        assertTrue(server.feedbackBodies().isEmpty())
    }

    @Test
    fun holdingTheVersionTenSecondsOpensTheDevMenuWithBaseUrlSwitchAndEventLog() {
        val settings = openSettings()
        val version = settings.findViewById<View>(R.id.version_name)
        // Presses at time t, advances the looper clock by the given seconds, releases, then idles
        // 10 seconds more so callbacks from one press finish before the next.
        fun press(seconds: Long) {
            val t = SystemClock.uptimeMillis()
            version.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            version.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        }
        // Held 5 seconds, the menu stays hidden; held 10 seconds, it appears and the unlock is
        // stored in prefs.
        press(5)
        assertFalse("Developer Menu" in texts(settings))
        press(10)
        assertTrue("Developer Menu" in texts(settings))
        assertTrue(prefs.getBoolean("isDevMenuEnabled", false))

        tap(settings.findViewById(R.id.dev_menu))
        val devMenu = fragment("dev_menu_fragment")!!.requireView()
        val devUrl = devMenu.findViewById<SwitchCompat>(R.id.dev_base_url_switch)
        assertFalse(devUrl.isChecked)
        // getBaseUrl reads prefs, so toggling the switch changes the URL it returns straight away.
        assertEquals("http://localhost:8088/", getBaseUrl(prefs))
        tap(devUrl)
        assertEquals("http://127.0.0.1:8088/", getBaseUrl(prefs))

        tap(devMenu.findViewById(R.id.analytics_events))
        // The event log is drawn with Compose, so its texts are read with composeTexts rather than
        // from views.
        val log = HomeTestSupport.composeTexts(fragment("logging_fragment")!!.requireView())
        assertTrue("$log", "appBuildUpdated" in log)
        assertTrue("$log", log.any { it.endsWith("newBuildNumber: 481") })
    }

    @Test
    fun losingAnEarlierNetworkWhileAnotherIsActiveLogsNoConnectivityChange() {
        // The callback is private, so it is read by reflection from a new monitor built on the
        // app.
        val callback = NetworkMonitor::class.java.getDeclaredField("networkCallback").apply { isAccessible = true }
            .get(NetworkMonitor(app)) as ConnectivityManager.NetworkCallback
        // Precondition: an active network exists while another network is reported lost.
        assertTrue(app.getSystemService(ConnectivityManager::class.java).activeNetwork != null)
        // The lost network is not the active one, so no connectivity change event may be logged to
        // analytics.
        callback.onLost(ShadowNetwork.newInstance(4242))
        assertEquals(emptyList<String>(), ShadowFirebaseAnalytics.events.filter { it.startsWith(CONNECTIVITY_CHANGED_EVENT) })
    }

    @Test
    fun aSendAfterAFailedOneShowsItsOwnResponseAndAOneStepFeedbackKeepsTheDefaults() {
        // The form's view model still holds the failed response of the first attempt when the user sends again.
        val failedToast = app.getString(R.string.feedback_sending_failed)
        // Each pass calls openForm, which launches the app again, so both forms start from a fresh
        // activity.
        for ((form, tag, confirmation) in listOf(
            Triple("Send Us Feedback", "feedback_name_email_entry_fragment", "Thanks! Your feedback was sent."),
            Triple("Ask Morning Talk", "air_talk_feedback_name_email_location_entry_fragment", "Thanks! Your question was sent to the show.")
        )) {
            val entry = openForm(form, "Hello")
            entry.findViewById<EditText>(R.id.feedback_text_entry_1).setText("Ada")
            entry.findViewById<EditText>(R.id.feedback_text_entry_2).setText("ada@example.org")
            entry.findViewById<EditText?>(R.id.feedback_text_entry_3)?.setText("Pasadena")
            (FeedbackNameEmailEntryViewModel.get(fragment(tag)!!).feedbackLiveData as MutableLiveData).value =
                Response.error(500, ResponseBody.create(null, ""))
            tap(entry.findViewById(R.id.feedback_send_btn))
            assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() in listOf(confirmation, failedToast) })
            assertEquals(confirmation, ShadowToast.getTextOfLatestToast())
        }

        // A feedback with a single step: the name and email screen shows with its layout defaults.
        val oneStep = AndroidFeedback(code = "general", confirmation = null, directory = null, name = "Send Us Feedback",
            stream = null, steps = listOf(Step(emptyList())))
        // Puts the fragment straight into the nav host under its own tag; commitNow creates its
        // view before the check below.
        activity.supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment,
            FeedbackNameEmailEntryFragment().apply { arguments = Bundle().apply { putParcelable("feedback", oneStep) } },
            "one_step").commitNow()
        idle()
        // The send button is shown even though the feedback has only one step.
        assertTrue(fragment("one_step")!!.requireView().findViewById<View>(R.id.feedback_send_btn).isShown)
    }
}
