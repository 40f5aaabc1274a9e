package org.alsavia.android.ui.fragments

/**
 * Wraps a Kotlin function as a LiveData Observer.
 */
private class ObserverFunctionAdapter(
    private val function: kotlin.Function1<*, *>
) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    override fun getFunctionDelegate(): kotlin.Function<*> = function

    /**
     * Unchecked cast; a value of the wrong type fails when the function runs.
     */
    override fun onChanged(value: Any?) { (function as kotlin.Function1<Any?, kotlin.Unit>).invoke(value) }

    /**
     * Two adapters count as equal when they wrap the same function, so removing an observer by an
     * equal wrapper works.
     */
    override fun equals(other: Any?): Boolean =
        other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter &&
                getFunctionDelegate() == (other as kotlin.jvm.internal.FunctionAdapter).getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
