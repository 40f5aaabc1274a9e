package org.alsavia.android.ui.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The value of one preference as LiveData: emitted when the first observer becomes active and
 * again whenever [key] changes while observed.
 */
class LivePreference<T>(
    private val updates: Observable<String>,
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: T
) : LiveData<T>() {

    private var disposable: Disposable? = null

    override fun onActive() {
        super.onActive()
        // Set directly so a new observer gets the current value at once. Changes can arrive on any
        // thread and are posted instead.
        value = read()
        disposable = updates
            .filter { it == key }
            .subscribe { postValue(read()) }
    }

    override fun onInactive() {
        super.onInactive()
        // No updates arrive while nothing observes. The next onActive reads the value again.
        disposable?.dispose()
        disposable = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun read(): T = (preferences.all[key] as T?) ?: defaultValue
}
