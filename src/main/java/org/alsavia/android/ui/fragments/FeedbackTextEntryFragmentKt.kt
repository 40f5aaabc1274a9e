@file:JvmName("FeedbackTextEntryFragmentKt")

package org.alsavia.android.ui.fragments

/**
 * Must match FEEDBACK_TYPE in the other feedback fragments.
 */
@Suppress("PrivatePropertyName")
private const val FEEDBACK_TYPE = "feedback_type"
