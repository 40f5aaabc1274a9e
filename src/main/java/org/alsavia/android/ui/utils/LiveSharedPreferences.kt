/*
 * Lets preference values be observed. Every changed key is pushed into one shared subject, and
 * each typed getter wraps that key stream, the preferences, a key and a default in a
 * LivePreference.
 */
package org.alsavia.android.ui.utils

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LiveSharedPreferences(val preferences: SharedPreferences) {
    private val publisher = PublishSubject.create<String>()
    /**
     * Kept in a field because SharedPreferences holds listeners only weakly. A null key is
     * dropped, since an RxJava subject cannot emit null.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        key?.let { publisher.onNext(it) }
    }

    /**
     * The listener is registered on each subscribe. On dispose it is removed only once no
     * observers remain, so one subscriber leaving does not silence the others.
     */
    private val updates: Observable<String> = publisher
        .doOnSubscribe { preferences.registerOnSharedPreferenceChangeListener(listener) }
        .doOnDispose {
            if (!publisher.hasObservers()) {
                preferences.unregisterOnSharedPreferenceChangeListener(listener)
            }
        }

    fun getString(key: String, defaultValue: String): LivePreference<String> =
        LivePreference(updates, preferences, key, defaultValue)

    fun getInt(key: String, defaultValue: Int): LivePreference<Int> =
        LivePreference(updates, preferences, key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): LivePreference<Boolean> =
        LivePreference(updates, preferences, key, defaultValue)

    fun getFloat(key: String, defaultValue: Float): LivePreference<Float> =
        LivePreference(updates, preferences, key, defaultValue)

    fun getLong(key: String, defaultValue: Long): LivePreference<Long> =
        LivePreference(updates, preferences, key, defaultValue)

    fun getStringSet(key: String, defaultValue: Set<String>): LivePreference<Set<String>> =
        LivePreference(updates, preferences, key, defaultValue)
}
