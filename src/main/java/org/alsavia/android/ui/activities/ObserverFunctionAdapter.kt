package org.alsavia.android.ui.activities

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function as a LiveData Observer; equality follows the wrapped function, so an equal
 * wrapper matches an observer added earlier.
 */
internal class ObserverFunctionAdapter(private val function: (Any?) -> Unit) :
  Observer<Any?>, FunctionAdapter {
  override fun onChanged(value: Any?): Unit {
    function.invoke(value)
  }

  override fun equals(other: Any?): Boolean = when {
    other !is Observer<*> -> false
    other !is FunctionAdapter -> false
    else -> functionDelegate == other.functionDelegate
  }

  override val functionDelegate: Function<*>
    get() = function

  /**
   * Hashes the wrapped function to stay consistent with equals.
   */
  override fun hashCode(): Int = functionDelegate.hashCode()
}
