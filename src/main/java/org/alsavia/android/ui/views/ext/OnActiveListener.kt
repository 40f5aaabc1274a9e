/*
 * Pairs active and inactive hooks with empty default bodies, so implementers override only what
 * they need.
 */
package org.alsavia.android.ui.views.ext

interface OnActiveListener {
    fun onActive() {}
    fun onInactive() {}
}
