/*
 * Extension helpers for the UI layer that format dates and durations, guard navigation, slow down
 * ViewPager2 paging and adjust what screen readers see. They keep no shared state. Each
 * accessibility helper installs its own delegate or listener on the receiver, and observeOnce
 * attaches a LiveData observer that removes itself after its first value.
 */
package org.alsavia.android.extensions

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Each formatter here is created per call and uses English month and day names with the default
 * time zone.
 */
fun Date.formatToShortMonth(): String = SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(this)

fun Date.formatToLongMonth(): String = SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(this)

fun Date.formatToDayMonthYear(): String = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(this)

fun Date.formatToScheduleDate(): String = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.ENGLISH).format(this)

fun Date.formatToHsMins(): String = SimpleDateFormat("h:mm a", Locale.ENGLISH).format(this)

/**
 * Splits a count of seconds into hours, minutes and leftover seconds; for example, 3725 gives
 * hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3600 - 120 = 5.
 */
fun Long.hsMinSecSplit(): Triple<Int, Int, Int> {
    val hours = TimeUnit.SECONDS.toHours(this)
    val minutes = TimeUnit.SECONDS.toMinutes(this) - TimeUnit.HOURS.toMinutes(hours)
    val seconds = this - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
    return Triple(hours.toInt(), minutes.toInt(), seconds.toInt())
}

/**
 * Navigates only if the current destination defines the direction's action and returns null
 * otherwise, which avoids the exception navigate throws when that action is not reachable.
 */
fun NavController.safeNavigate(direction: NavDirections): Unit? =
    currentDestination?.getAction(direction.actionId)?.run { navigate(direction) }

/**
 * Makes paging less sensitive to drags by raising the touch slop
 * of the inner RecyclerView
 */
fun ViewPager2.reduceDragSensitivity() {
    // Reads ViewPager2's private RecyclerView and its private touch slop by reflection and
    // quadruples the slop, so 8 becomes 32; if a field is missing or inaccessible, the stack trace
    // is printed and paging stays unchanged.
    try {
        val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recyclerView) as Int
        touchSlopField[recyclerView] = touchSlop * 4

    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
}

/**
 * On back stack changes, only the topmost fragment with a view stays
 * important for accessibility; the others are hidden with their descendants
 */
fun FragmentManager.setupForAccessibility() {
    // Runs after every back stack change; every fragment other than the chosen one hides its
    // view's whole subtree from screen readers.
    addOnBackStackChangedListener {
        val lastFragment = fragments.last {
            it.view != null
        }
        fragments.forEach {
            if (it == lastFragment) {
                it.view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else {
                it.view?.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
    }
}

/**
 * Only pass on accessibility events of type TYPE_VIEW_FOCUSED
 */
fun View.setupAccessibilityEvent() {
    // Replaces any existing delegate, as do the two functions below, so only the last one applied
    // to a view takes effect.
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onRequestSendAccessibilityEvent(
            host: ViewGroup,
            child: View,
            event: AccessibilityEvent
        ): Boolean {
            if (event.eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
                return super.onRequestSendAccessibilityEvent(host, child, event)
            } else {
                // Returning false stops the child's event from being sent further up the
                // hierarchy.
                return false
            }
        }
    }
}

/**
 * Send an accessibility-focused event when this view is given accessibility focus
 */
fun View.setUpAccessibilityFocus() {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun performAccessibilityAction(
            host: View,
            action: Int,
            args: Bundle?
        ): Boolean {
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                host.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
            return super.performAccessibilityAction(host, action, args)
        }
    }
}

/**
 * Keep the selected state from being read by accessibility tools
 */
fun View.disableButtonSelectedState() {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Cleared after the default fill so that the selected flag set by super does not
            // survive.
            info.isSelected = false
        }
    }
}

/**
 * Returns true only when accessibility is on and at least one enabled service gives spoken
 * feedback.
 */
fun Context.isScreenReaderOn(): Boolean {
    val accessibilityManager =
        getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (accessibilityManager.isEnabled) {
        val accessibilityServices: List<AccessibilityServiceInfo> =
            accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        if (accessibilityServices.isNotEmpty()) {
            return true
        }
    }

    return false
}

fun <T> LifecycleOwner.observeOnce(liveData: LiveData<T>, action: (t: T) -> Unit) {
    // The observer is bound to this owner's lifecycle, so a value the LiveData already holds is
    // delivered once the owner is at least started; after running action on the first value, the
    // observer removes itself.
    liveData.observe(this, (object : Observer<T> {
        override fun onChanged(value: T) {
            action(value)
            liveData.removeObserver(this)
        }
    }))
}
