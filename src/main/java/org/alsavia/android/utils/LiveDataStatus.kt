/*
 * Four status values, EMPTY, LOADING, SUCCESS and ERROR, for tagging LiveData loads.
 */
package org.alsavia.android.utils

enum class LiveDataStatus {
    EMPTY,
    LOADING,
    SUCCESS,
    ERROR
}
