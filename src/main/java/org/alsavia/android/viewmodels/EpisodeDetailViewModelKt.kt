@file:JvmName("EpisodeDetailViewModelKt")

package org.alsavia.android.viewmodels

/**
 * Log tag for messages from the episode detail view model.
 */
private const val LOG_TAG = "EpisodeDetailViewModel"
