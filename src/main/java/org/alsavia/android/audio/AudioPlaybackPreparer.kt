package org.alsavia.android.audio

/**
 * Tag for log output from this file.
 */
private const val LOG_TAG = "AudioPlaybackPreparer"
