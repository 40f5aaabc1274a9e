/*
 * Finds, in a stream's schedule occurrences, the event covering a position in seconds or the next
 * one to start. Both methods return the first match in list order. They return null when the
 * stream, schedule or occurrences is null or nothing matches.
 */
package org.alsavia.android.utils

import com.selletix.doppelganger.datasource.models.Occurrency
import com.selletix.doppelganger.datasource.models.Stream

object StreamEventsUtil {
    /**
     * The interval is half-open. For an occurrence with startsAt 100 and endsAt 200, position 199
     * matches but 200 does not.
     */
    fun getCurrentEvent(currentPosSecs: Long, stream: Stream?): Occurrency? {
        return stream?.schedule?.occurrences?.find {
            it.startsAt <= currentPosSecs && it.endsAt > currentPosSecs }
    }

    /**
     * Returns the first later-starting occurrence in list order, which is the earliest one only if
     * the list is sorted by startsAt.
     */
    fun getNextEvent(currentPosSecs: Long, stream: Stream?): Occurrency? {
        return stream?.schedule?.occurrences?.find {
            it.startsAt > currentPosSecs
        }
    }
}
