@file:JvmName("CollectionViewModelKt")

package org.alsavia.android.viewmodels

/**
 * Log tag for messages from the collection view model.
 */
private const val LOG_TAG = "CollectionViewModel"
