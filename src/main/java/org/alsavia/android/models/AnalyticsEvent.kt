/*
 * Holds one named analytics event, the instant it happened and an optional Bundle of extra values.
 */
package org.alsavia.android.models

import android.os.Bundle
import java.time.Instant

data class AnalyticsEvent(val name: String, val dateTime: Instant, val metadata: Bundle? = null)
