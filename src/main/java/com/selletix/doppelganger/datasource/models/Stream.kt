/*
 * Describes a stream parsed from JSON, with optional plain and HLS URLs, a schedule and a
 * timeshifting flag. On construction it stamps its id onto every scheduled occurrence, and both
 * event lookups compare occurrence times with nowSec().
 */
package com.selletix.doppelganger.datasource.models

import android.net.Uri
import com.selletix.doppelganger.core.nowSec
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stream(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "url") val url: String?,
    @Json(name = "url_hls") val urlHls: String?,
    @Json(name = "schedule") val schedule: Schedule?,
    @Json(name = "timeshifting_enabled") val timeshiftingEnabled: Boolean?
) {
    /**
     * Both fields are nullable in JSON, so each parsed Uri is null when its url is missing.
     */
    val uri: Uri? = url?.let { Uri.parse(it) }
    val uriHls: Uri? = urlHls?.let { Uri.parse(it) }

    /**
     * This runs after the property initializers, so each occurrence knows its owning stream's id.
     */
    init {
        setOccurrencesStreamId()
    }

    private fun setOccurrencesStreamId() {
        schedule?.occurrences?.forEach { it.streamId = id }
    }

    fun getCurrentEvent(): Occurrency? {
        val now = nowSec()
        // The window is half-open: with now = 100, an occurrence running 90–100 is no longer
        // current, but one running 100–120 is.
        return schedule?.occurrences?.firstOrNull { it.startsAt <= now && it.endsAt > now }
    }

    fun getNextEvent(): Occurrency? {
        val now = nowSec()
        // This returns the first match in list order.
        return schedule?.occurrences?.firstOrNull { it.startsAt > now }
    }
}
