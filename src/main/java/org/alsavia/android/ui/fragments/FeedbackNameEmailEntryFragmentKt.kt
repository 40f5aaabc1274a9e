@file:JvmName("FeedbackNameEmailEntryFragmentKt")

package org.alsavia.android.ui.fragments

/**
 * Must match the same key in the other feedback fragments.
 */
@Suppress("PrivatePropertyName")
private const val FEEDBACK_TYPE = "feedback_type"

@Suppress("PrivatePropertyName")
private const val FEEDBACK_TEXT = "feedback_text"
