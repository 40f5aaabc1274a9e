/*
 * Extends MutableLiveData to forward its active and inactive transitions to one optional listener,
 * after the superclass has handled them.
 */
package org.alsavia.android.ui.views.ext

import androidx.lifecycle.MutableLiveData

class ReactiveMutableLiveData<T>: MutableLiveData<T>() {

    private var onActiveListener: OnActiveListener? = null

    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    fun setOnActiveListener(listener: OnActiveListener) {
        onActiveListener = listener
    }

    override fun onActive() {
        super.onActive()
        onActiveListener?.onActive()
    }

    override fun onInactive() {
        super.onInactive()
        onActiveListener?.onInactive()
    }
}
