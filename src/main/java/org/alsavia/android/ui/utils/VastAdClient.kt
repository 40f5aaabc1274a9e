/*
 * Lists the two VAST ad client values, AUDACY and TRITON.
 */
package org.alsavia.android.ui.utils

enum class VastAdClient {
    AUDACY,
    TRITON,
}
