/*
 * Shared top-level helpers for screens and services: view model creation extras, epoch formatting,
 * slide animations, display-rule matching, analytics logging with per-event parameter bundles,
 * speech pronunciation tweaks, connectivity checks, push-notification tags, base URL selection,
 * article viewer navigation and feedback field setup. The rule matchers each read one aspect of an
 * AndroidRule, and isPassingRules joins them with short-circuiting ANDs. logEvent sends each event
 * to Firebase and also appends it to the list held by MainActivity. The notification helpers keep
 * a SharedPreferences boolean and a OneSignal tag under the same key, so the two stay in step.
 */
package org.alsavia.android.ui.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.onesignal.OneSignal
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import com.selletix.doppelganger.datasource.models.AndroidRule
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.FeedbackElement
import com.selletix.doppelganger.datasource.models.InputBehavior
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import com.selletix.doppelganger.datasource.models.Length
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.Stream
import kotlinx.serialization.InternalSerializationApi
import org.json.JSONObject
import org.alsavia.android.App
import org.alsavia.android.BuildConfig
import org.alsavia.android.R
import org.alsavia.android.enums.AndroidRuleEnums
import org.alsavia.android.models.AnalyticsEvent
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.fragments.ArticleViewerFragment
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap

/**
 * Builds the extras that AndroidViewModelFactory and SavedStateHandle creation read: the
 * application (only set when non-null), the activity as saved-state and view model store owner,
 * and the intent extras as default arguments.
 */
fun getDefaultViewModelCreationExtras(activity: FragmentActivity): CreationExtras {
    return MutableCreationExtras().apply {
        activity.application?.let { set(AndroidViewModelFactory.APPLICATION_KEY, it) }
        set(SAVED_STATE_REGISTRY_OWNER_KEY, activity)
        set(VIEW_MODEL_STORE_OWNER_KEY, activity)
        // Wrap activity intent's extras as SavedState to back the SavedStateHandle
        activity.intent?.extras?.let { set(DEFAULT_ARGS_KEY, it) }
    }
}

/**
 * Takes seconds since the epoch, so the value is multiplied by 1000 before formatting in the
 * device's default zone and locale.
 */
fun epochToDate(epochTime: Long): String {
    val localDateFormat = SimpleDateFormat("MMMM d, yyyy h:mm a", Locale.getDefault())
    localDateFormat.timeZone = TimeZone.getDefault()
    return localDateFormat.format(Date(epochTime * 1000))
}

/**
 * Unlike epochToDate, this one reads the argument as milliseconds, not seconds.
 */
fun epochToDateTime(epochTime: Long): ZonedDateTime {
    val instant = Instant.ofEpochMilli(epochTime)
    return instant.atZone(ZoneId.systemDefault())
}

fun animationInFromLeft(context: Context): Animation {
    // The 400 ms duration set here overrides whatever duration the animation resource declares;
    // the other horizontal slides use the same value.
    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left)
    animation.duration = 400
    return animation
}

fun animationInFromRight(context: Context): Animation {
    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
    animation.duration = 400
    return animation
}

fun animationOutToLeft(context: Context): Animation {
    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
    animation.duration = 400
    return animation
}

fun animationOutToRight(context: Context): Animation {
    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right)
    animation.duration = 400
    return animation
}

fun animationUp(context: Context): Animation {
    // The vertical slides use a shorter 150 ms duration than the 400 ms horizontal ones.
    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
    animation.duration = 150
    return animation
}

fun animationDown(context: Context): Animation {
    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
    animation.duration = 150
    return animation
}

/**
 * Returns false if the rule JSON has any key that no AndroidRuleEnums entry declares; an empty
 * object has no keys and passes.
 */
fun areAllKeysValid(ruleJSONObject: JSONObject): Boolean {
    val ruleKeysSet = ruleJSONObject.keys().asSequence().toSet()
    val enumKeysSet = AndroidRuleEnums.values().map { it.key }.toSet()

    return ruleKeysSet.all { it in enumKeysSet }
}

/**
 * Builds are matched as strings against VERSION_CODE, so a rule listing "42" matches only version
 * code 42; a null or empty list matches every build.
 */
fun isMatchingBuild(rule: AndroidRule): Boolean {
    val builds = rule.builds
    val appBuildNumber: String = BuildConfig.VERSION_CODE.toString()
    return builds.isNullOrEmpty() || builds.contains(appBuildNumber)
}

/**
 * Compares major, minor and patch in turn, with both bounds inclusive. Missing parts default to
 * major 1, minor 0 and patch 0. For example, current 2.5.1 against minimum "2.5" (read as 2.5.0)
 * is not too old, because majors and minors are equal and patch 1 is not below 0. A non-numeric
 * part makes toInt throw NumberFormatException out of this function.
 */
fun isMatchingVersion(rule: AndroidRule): Boolean {
    val minimumVersion = rule.minimumVersion
    val maximumVersion = rule.maximumVersion

    val currentVersion = BuildConfig.VERSION_NAME.split(".")

    val cMajor = currentVersion.getOrNull(0)?.toInt() ?: 1
    val cMinor = currentVersion.getOrNull(1)?.toInt() ?: 0
    val cPatch = currentVersion.getOrNull(2)?.toInt() ?: 0

    var tooOld = false
    if (minimumVersion != null) {
        val minimumVersionList = minimumVersion.split(".")
        val minMajor = minimumVersionList.getOrNull(0)?.toInt() ?: 1
        val minMinor = minimumVersionList.getOrNull(1)?.toInt() ?: 0
        val minPatch = minimumVersionList.getOrNull(2)?.toInt() ?: 0

        tooOld = cMajor < minMajor ||
                (cMajor == minMajor && cMinor < minMinor) ||
                (cMajor == minMajor && cMinor == minMinor && cPatch < minPatch)
    }

    var tooNew = false
    if (maximumVersion != null) {
        val maximumVersionList = maximumVersion.split(".")
        val maxMajor = maximumVersionList.getOrNull(0)?.toInt() ?: 1
        val maxMinor = maximumVersionList.getOrNull(1)?.toInt() ?: 0
        val maxPatch = maximumVersionList.getOrNull(2)?.toInt() ?: 0

        tooNew = cMajor > maxMajor ||
                (cMajor == maxMajor && cMinor > maxMinor) ||
                (cMajor == maxMajor && cMinor == maxMinor && cPatch > maxPatch)
    }

    return if (tooOld || tooNew) {
        false
    } else {
        true
    }
}

/**
 * Both bounds are inclusive API levels. A null bound leaves that side open, and a rule with
 * neither bound matches every device.
 */
fun isMatchingOS(rule: AndroidRule): Boolean {
    val minimumOS = rule.minimumOS
    val maximumOS = rule.maximumOS

    return if ((minimumOS != null && maximumOS == null && Build.VERSION.SDK_INT >= minimumOS) ||
        (minimumOS == null && maximumOS != null && Build.VERSION.SDK_INT <= maximumOS) ||
        (minimumOS != null && maximumOS != null && Build.VERSION.SDK_INT >= minimumOS && Build.VERSION.SDK_INT <= maximumOS)
    ) {
        true
    } else {
        minimumOS == null && maximumOS == null
    }
}

/**
 * Times are epoch seconds, start inclusive and end exclusive, and a negative value switches that
 * bound off. When both are set and end is non-negative with start at or after end (for example
 * start 100, end 50), the rule matches at any time.
 */
fun isMatchingDisplayStartEnd(rule: AndroidRule): Boolean {
    val displayStart = rule.displayStart
    val displayEnd = rule.displayEnd
    val currentEpoch: Long = System.currentTimeMillis() / 1000

    return if (displayStart == null && displayEnd != null) {
        (displayEnd < 0 || currentEpoch < displayEnd)
    } else if (displayStart != null && displayEnd == null) {
        (displayStart < 0 || currentEpoch >= displayStart)
    } else if (displayStart != null && displayEnd != null) {
        (displayEnd >= 0 && displayStart >= displayEnd) || ((displayStart < 0 || currentEpoch >= displayStart) && (displayEnd < 0 || currentEpoch < displayEnd))
    } else {
        true
    }
}

fun isMatchingDay(rule: AndroidRule): Boolean {
    // TreeMap keyed by Calendar's day constants, so the current DAY_OF_WEEK value maps directly to
    // a lowercase day name.
    val dayOfWeekMap: MutableMap<Int, String> = TreeMap()
    dayOfWeekMap[Calendar.SUNDAY] = "sunday"
    dayOfWeekMap[Calendar.MONDAY] = "monday"
    dayOfWeekMap[Calendar.TUESDAY] = "tuesday"
    dayOfWeekMap[Calendar.WEDNESDAY] = "wednesday"
    dayOfWeekMap[Calendar.THURSDAY] = "thursday"
    dayOfWeekMap[Calendar.FRIDAY] = "friday"
    dayOfWeekMap[Calendar.SATURDAY] = "saturday"

    val currentDay: String? =
        dayOfWeekMap[Calendar.getInstance()[Calendar.DAY_OF_WEEK]]?.lowercase(Locale.getDefault())
    // Rule days are lowercased so "Monday" and "monday" both match.
    val rulesDisplayDays = rule.displayDays?.map { s -> s.lowercase(Locale.getDefault()) }

    // No listed days means no day restriction.
    if (rulesDisplayDays.isNullOrEmpty()) return true
    return if (currentDay == null) {
        false
    } else {
        rulesDisplayDays.contains(currentDay)
    }
}

/**
 * Each entry is read as HHMM, one separator character, then HHMM. For example "0900-1730" gives
 * start 09:00 and end 17:30. The start is inclusive and the end exclusive, and any one matching
 * window is enough. Null or empty times match always.
 */
fun isMatchingTime(rule: AndroidRule): Boolean {
    val displayTimes = rule.displayTimes
    if (displayTimes.isNullOrEmpty()) return true
    val formatter = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)
    val now = Calendar.getInstance()
    val hour: Int = now[Calendar.HOUR_OF_DAY]
    val minute: Int = now[Calendar.MINUTE]
    // Zero-pads hour and minute so the string fits the HH:mm pattern, for example 7:05 becomes
    // "07:05".
    val hourString = if (hour >= 10) hour.toString() else "0$hour"
    val minuteString = if (minute >= 10) minute.toString() else "0$minute"

    // Each display time holds a four-digit start and end time separated by one character
    for (displayTime in displayTimes) {
        try {
            val startTime: LocalTime = LocalTime.parse(
                displayTime.substring(0, 2) + ":" + displayTime.substring(2, 4),
                formatter
            )
            val endTime: LocalTime =
                LocalTime.parse(
                    displayTime.substring(5, 7) + ":" + displayTime.substring(7),
                    formatter
                )
            val currentTime: LocalTime = LocalTime.parse("$hourString:$minuteString", formatter)

            if (currentTime >= startTime && currentTime < endTime) {
                return true
            }
        } catch (exception: Exception) {
            // A malformed entry (too short, or not parseable as times) is only printed and
            // skipped, so the loop still tries the remaining windows.
            exception.printStackTrace()
        }
    }
    return false
}

/**
 * Inclusive cohort range where either bound may be null to leave that side open; for example
 * minimum 10 with no maximum matches cohort 10 and above.
 */
fun isMatchingCohort(cohort: Int, rule: AndroidRule): Boolean {
    val minimumCohort = rule.minimumCohort
    val maximumCohort = rule.maximumCohort

    return ((minimumCohort == null) && (maximumCohort == null)) ||
            ((minimumCohort != null) && (maximumCohort == null) && (cohort >= minimumCohort)) ||
            ((minimumCohort == null) && (maximumCohort != null) && (cohort <= maximumCohort)) ||
            ((minimumCohort != null) && (maximumCohort != null) && (cohort >= minimumCohort) && (cohort <= maximumCohort))
}

/**
 * Matches when day falls in 1..randomByDay, so randomByDay 3 passes days 1, 2 and 3. A value of 0
 * gives an empty range and never matches.
 */
fun isMatchingRandomDay(day: Int, rule: AndroidRule): Boolean {
    val randomByDay = rule.randomByDay
    return randomByDay == null || day in 1..randomByDay
}

/**
 * An unset or empty livestream on the rule matches any selection; otherwise the comparison is
 * exact and case-sensitive.
 */
fun isMatchingLivestream(selectedLivestream: String, rule: AndroidRule): Boolean {
    val rulesLivestream = rule.livestream
    return if (rulesLivestream.isNullOrEmpty()) true
    else selectedLivestream == rulesLivestream
}

/**
 * Same rule as isMatchingLivestream, applied to the program currently on the livestream.
 */
fun isMatchingLivestreamProgram(currentLivestreamProgram: String, rule: AndroidRule): Boolean {
    val rulesLivestreamProgram = rule.livestreamProgram
    return if (rulesLivestreamProgram.isNullOrEmpty()) true
    else currentLivestreamProgram == rulesLivestreamProgram
}

/**
 * Sends to Firebase, writes a debug log line per parameter, then records an AnalyticsEvent with
 * the current instant in MainActivity's shared list.
 */
@InternalSerializationApi
fun logEvent(eventName: String, eventParams: Bundle? = null) {
    App.firebaseAnalytics.logEvent(eventName, eventParams)

    if (eventParams == null) {
        Log.d("firebase_analytics_event", eventName)
    } else {
        for (eventParamKey in eventParams.keySet()) {
            // Bundle.getString returns null for non-String values, so integer parameters such as
            // article numbers log as null here.
            Log.d("firebase_analytics_event", "$eventName - ${eventParams.getString(eventParamKey)}")
        }
    }
    val analyticsEvent = if (eventParams != null) {
        AnalyticsEvent(eventName, Instant.now(), eventParams)
    } else {
        AnalyticsEvent(eventName, Instant.now())
    }
    MainActivity.getAnalyticsEvents().add(analyticsEvent)
}

fun setDefaultFocusedView(view: View) {
    // Sends a focused accessibility event so a screen reader moves to and announces this view.
    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

/**
 * Replacements run in order on the output of the previous step and ignore case. Samsung devices
 * get a different respelling of "laist" from all other manufacturers.
 */
fun findAndFixPronunciations(str: String): CharSequence {
    val strWithLaistPronunciation = if (Build.MANUFACTURER == "samsung") {
        str.replace("laist", "l ei ist", ignoreCase = true)
    } else {
        str.replace("laist", "l ei isst", ignoreCase = true)
    }
    val strWithLiveStreamPronunciation =
        strWithLaistPronunciation.replace("live stream", "livestream", ignoreCase = true)
    val strWithAirTalkPronunciation =
        strWithLiveStreamPronunciation.replace("airtalk", "Air Talk", ignoreCase = true)

    return strWithAirTalkPronunciation
}

/**
 * Every hyphen becomes "to"; on Samsung devices "from" is also inserted at the start, returned as
 * a StringBuilder.
 */
fun fixScheduleTimePronunciation(str: String): CharSequence {
    return if (Build.MANUFACTURER == "samsung") {
        val strWithPronunciation = str.replace("-", "to")
        StringBuilder(strWithPronunciation).insert(0, "from")
    } else {
        str.replace("-", "to")
    }
}

/**
 * Only Wi-Fi or cellular transport counts as connected. With no active network,
 * getNetworkCapabilities returns null and the result is false.
 */
fun checkInternetConnection(application: Application): Boolean {
    val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        ?.let { networkCapabilities ->
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } ?: false
}

fun setLiveStreamPlayAndStopEventsBundle(stream: Stream): Bundle {
    // Null when the stream has no current event, program or slug; slugs are cut to 100 characters,
    // as in the other bundle builders below.
    val programTitle = stream.getCurrentEvent()?.program?.slug?.take(100)

    return Bundle().apply {
        putString("liveStreamPlaybackProgram", programTitle)
    }
}

fun setProgramViewerViewEventBundle(program: Program): Bundle {
    val programTitle = program.slug.take(100)

    return Bundle().apply {
        putString("program", programTitle)
    }
}

fun setOnDemandPlayEventBundle(program: Program): Bundle {
    val programTitle = program.slug.take(100)

    return Bundle().apply {
        putString("onDemandPlaybackProgram", programTitle)
    }
}

/**
 * The position is zero-based, so it is stored plus one: the first carousel item (position 0) is
 * reported as article 1. A missing teaser title is sent as an empty string.
 */
fun setMainScreenCarouselArticleButtonTappedEventBundle(
    carouselArticle: ItemListItemItem,
    position: Int
): Bundle {
    val carouselArticleID = carouselArticle.id
    val carouselArticleTitle = carouselArticle.title.take(100)
    val carouselArticleTeaserTitle = carouselArticle.teaser?.title?.take(100).orEmpty()
    val articlePositionNumber = position + 1

    return Bundle().apply {
        putString("tappedArticle", carouselArticleID)
        putString("tappedArticleTitle", carouselArticleTitle)
        putString("tappedArticleTeaserTitle", carouselArticleTeaserTitle)
        putInt("tappedArticleNumber", articlePositionNumber)
    }
}

/**
 * Same fields as the carousel tap bundle, under the viewedArticle keys, with the one-based
 * position reported as the page.
 */
fun setArticleViewArticleViewAndArticleViewNavMoreEventsBundle(
    carouselArticle: ItemListItemItem,
    position: Int
): Bundle {
    val carouselArticleID = carouselArticle.id
    val carouselArticleTitle = carouselArticle.title.take(100)
    val carouselArticleTeaserTitle = carouselArticle.teaser?.title?.take(100).orEmpty()
    val articlePositionNumber = position + 1

    return Bundle().apply {
        putString("viewedArticle", carouselArticleID)
        putString("viewedArticleTitle", carouselArticleTitle)
        putString("viewedArticleTeaserTitle", carouselArticleTeaserTitle)
        putInt("viewedArticlePage", articlePositionNumber)
    }
}

fun setProgramViewerEpisodeTappedEventBundle(program: Program, episode: Episode): Bundle {
    val programTitle = program.slug.take(100)
    val episodeTitle = episode.title.take(100)

    return Bundle().apply {
        putString("program", programTitle)
        putString("episodeTitle", episodeTitle)
    }
}

fun setFeedbackSubmittedEventBundle(feedback: AndroidFeedback): Bundle {
    return Bundle().apply {
        putString("feedbackCode", feedback.code)
    }
}

fun setFeedbackEntryViewEventBundle(feedback: AndroidFeedback, pageIndex: String): Bundle {
    return Bundle().apply {
        putString("feedbackCode", feedback.code)
        putString("pageIndex", pageIndex)
    }
}

fun setConnectivityChangedEventBundle(
    newConnectivity: String,
    previousConnectivity: String,
    previousConnectivityDuration: Int
): Bundle {
    return Bundle().apply {
        putString("newConnectivity", newConnectivity)
        putString("previousConnectivity", previousConnectivity)
        putInt("previousConnectivityDuration", previousConnectivityDuration)
    }
}

/**
 * The previous build number is left out of the bundle entirely when it is null, for example on a
 * first install.
 */
fun setAppBuildUpdatedEventBundle(
    newBuildNumber: String,
    previousBuildNumber: String? = null
): Bundle {
    return Bundle().apply {
        putString("newBuildNumber", newBuildNumber)
        if (previousBuildNumber != null) {
            putString("previousBuildNumber", previousBuildNumber)
        }
    }
}

/**
 * Runs only when the system allows notifications. Each subscription marked default is tagged with
 * value 1 and saved as true under its own code. The tags are sent even when settings are
 * unavailable, in which case the object is empty.
 */
fun subscribeToNotifications(context: Context, prefs: SharedPreferences) {
    val tags = JSONObject()
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        DoppelgangerRepository.settings.getSettings(getBaseUrl(prefs))?.let { settings ->
            settings.settings?.pushNotifications?.subscriptions?.let { subscriptions ->
                subscriptions.forEach {
                    if (it.isDefault) {
                        tags.put(it.code, 1)
                        prefs.edit().putBoolean(it.code, true).apply()
                    }
                }
            }
        }
        OneSignal.sendTags(tags)
    }
}

/**
 * Writes the preference first, then adds the OneSignal tag with value "1" or deletes it, so the
 * stored switch and the remote tag share one key.
 */
fun sendOrDeleteOneSignalTag(
    sharedPrefs: SharedPreferences,
    preferenceKey: String,
    isChecked: Boolean
) {
    sharedPrefs.edit().putBoolean(preferenceKey, isChecked).apply()
    if (isChecked) {
        OneSignal.sendTag(preferenceKey, "1")
    } else {
        OneSignal.deleteTag(preferenceKey)
    }
}

/**
 * The dev URL is chosen only when the flag is stored and true; otherwise the regular data source
 * URL is used.
 */
fun getBaseUrl(prefs: SharedPreferences): String {
    val baseUrl =
        if (prefs.contains("is_data_source_base_dev_url") && prefs.getBoolean(
                "is_data_source_base_dev_url",
                false
            )
        ) {
            Doppelganger.config.data_source_base_dev_url
        } else {
            Doppelganger.config.data_source_base_url
        }
    return baseUrl.toString()
}

/**
 * The JVM name keeps this extension apart from the top-level getBaseUrl(SharedPreferences), which
 * would otherwise compile to the same static signature.
 */
@JvmName("getBaseUrlOf")
fun SharedPreferences.getBaseUrl(): String = getBaseUrl(this)

/**
 * Passes the start position, the total count and the full article list as arguments, so the viewer
 * can page through every carousel item.
 */
@InternalSerializationApi
fun openArticleViewer(
    position: Int,
    carouselArticles: List<ItemListItemItem>,
    fragmentManager: FragmentManager
) {
    val articleViewerFragment = ArticleViewerFragment()
    val bundle = Bundle()
    bundle.apply {
        putInt("article_position", position)
        putInt("total_articles", carouselArticles.size)
        putParcelableArrayList("articles", ArrayList(carouselArticles))
    }
    articleViewerFragment.arguments = bundle
    // The transaction is posted to the nav host's view, so it runs on a later main-thread pass. If
    // that fragment or its view is absent, nothing happens.
    fragmentManager.findFragmentById(R.id.nav_host_fragment)?.view?.post {
        // The four animations are enter, exit, pop enter and pop exit; the back-stack entry lets
        // Back return to the previous screen with the reverse slide.
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(
                R.id.nav_host_fragment,
                articleViewerFragment,
                "article_viewer_fragment"
            )
            .addToBackStack("article_viewer_fragment")
            .commit()
    }
}

fun permitPushNotification(context: Context) {
    // Supplies the package name under both the older app_package key and the provider's
    // APP_PACKAGE key, plus the app uid, for the app notification settings screen.
    val intent = Intent().apply {
        action = "android.settings.APP_NOTIFICATION_SETTINGS"
        putExtra("app_package", context.packageName)
        putExtra("app_uid", context.applicationInfo?.uid)
        putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
    }
    context.startActivity(intent)
}

/**
 * Checks run left to right and stop at the first failure. Rules with unknown keys are rejected
 * before any field is read, and time-window parsing only runs after the cheaper checks pass.
 */
fun isPassingRules(
    ruleJSONObject: JSONObject,
    rules: AndroidRule,
    cohort: Int,
    day: Int,
    livestream: String,
    livestreamProgram: String
): Boolean {
    return areAllKeysValid(ruleJSONObject) && isMatchingBuild(rules) && isMatchingVersion(rules) &&
            isMatchingOS(rules) && isMatchingDisplayStartEnd(rules) && isMatchingDay(rules) &&
            isMatchingTime(rules) && isMatchingCohort(cohort, rules) && isMatchingRandomDay(day, rules) &&
            isMatchingLivestream(livestream, rules) && isMatchingLivestreamProgram(livestreamProgram, rules)
}

fun setFeedbackQuestionMaxLine(
    element: FeedbackElement.FeedbackQuestion,
    editText: AppCompatEditText
) {
    // Only SHORT changes the field; any other length leaves maxLines as it was.
    when (element.length) {
        Length.SHORT -> editText.maxLines = 1
        else -> {}
    }
}

fun setFeedbackQuestionInputType(
    element: FeedbackElement.FeedbackQuestion,
    editText: AppCompatEditText
) {
    // Behaviors not listed leave the field's existing input type unchanged.
    when (element.inputBehavior) {
        // Each behavior replaces whatever input type was there before.
        InputBehavior.EMAIL_ADDRESS -> editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        InputBehavior.FREEFORM -> editText.inputType =
            InputType.TYPE_CLASS_TEXT

        InputBehavior.NAME -> editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS

        else -> {}
    }
}
