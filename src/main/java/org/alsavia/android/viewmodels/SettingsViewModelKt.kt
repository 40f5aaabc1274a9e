package org.alsavia.android.viewmodels

/**
 * Log tag string for the SettingsViewModel name.
 */
private const val LOG_TAG = "SettingsViewModel"
