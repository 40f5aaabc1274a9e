/*
 * Wraps a lambda as a LiveData `Observer` whose identity is the wrapped function.
 */
package org.alsavia.android.viewmodels

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards every change to a function.
 *
 */
internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Equality and hash both come from the wrapped function, so a new wrapper around the same
     * lambda equals an existing one. The other object must be both an `Observer` and a
     * `FunctionAdapter`.
     */
    override fun equals(other: Any?) =
            if (other is Observer<*> && other is FunctionAdapter) getFunctionDelegate() == other.getFunctionDelegate() else false

    override fun hashCode() = getFunctionDelegate().hashCode()
}
