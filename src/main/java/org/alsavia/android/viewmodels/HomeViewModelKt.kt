package org.alsavia.android.viewmodels

/**
 * Tag for log messages from this view model.
 */
private const val LOG_TAG = "HomeViewModel"
