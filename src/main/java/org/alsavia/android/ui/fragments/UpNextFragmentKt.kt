@file:JvmName("UpNextFragmentKt")

package org.alsavia.android.ui.fragments

import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * The cast assumes the platform's default date-time format is a SimpleDateFormat. If it were not,
 * loading this file would throw.
 */
private val timeFormat: SimpleDateFormat = DateFormat.getDateTimeInstance()
                .let { it as SimpleDateFormat }
                .apply {
                    applyPattern("hh:mm a")
                }
