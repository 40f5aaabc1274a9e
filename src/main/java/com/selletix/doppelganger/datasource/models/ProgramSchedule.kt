/*
 * Wraps an Occurrency as a schedule entry. It exposes the title, program and URL, and turns the
 * start and end times, given in seconds, into Date objects. isPlaying compares the raw seconds
 * with the current time. Only the Occurrency is parceled, and every derived field is rebuilt from
 * it when unparceled.
 */
package com.selletix.doppelganger.datasource.models

import android.os.Parcel
import android.os.Parcelable
import com.selletix.doppelganger.core.nowSec
import java.util.Date

class ProgramSchedule(
    val occurrency: Occurrency
) : Parcelable {

    val title = occurrency.title

    /**
     * The seconds value is multiplied by 1000 to give the milliseconds that Date expects. For
     * example, 1000 becomes 1000000 ms.
     */
    val startsAt = Date( occurrency.startsAt * 1000L)

    var endsAt = Date( occurrency.endsAt * 1000L)

    val program = occurrency.program

    val url = occurrency.url


    fun isPlaying(): Boolean {
        val now = nowSec()
        // The interval is half-open: an entry is playing at its start second but not at its end
        // second.
        return (occurrency.startsAt <= now) && (occurrency.endsAt > now)
    }


    /**
     * Only the Occurrency is written, so any change made to endsAt is lost after a parcel round
     * trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        occurrency.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgramSchedule> = Creator()
    }

    class Creator : Parcelable.Creator<ProgramSchedule> {
        override fun createFromParcel(parcel: Parcel): ProgramSchedule {
            return ProgramSchedule(
                Occurrency.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ProgramSchedule?> {
            return arrayOfNulls(size)
        }
    }
}
