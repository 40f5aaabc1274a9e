@file:JvmName("FeedbackFragmentKt")

package org.alsavia.android.ui.fragments

/**
 * Key shared with the other feedback fragments; values must stay identical.
 */
@Suppress("PrivatePropertyName")
private const val FEEDBACK_TYPE = "feedback_type"
