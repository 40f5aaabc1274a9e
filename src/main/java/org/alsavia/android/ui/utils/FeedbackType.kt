/*
 * Defines three feedback categories and exposes each one's lowercase name as a string, so
 * BUGREPORT gives "bugreport".
 */
package org.alsavia.android.ui.utils

enum class FeedbackType {
    GENERAL,
    SUGGESTION,
    BUGREPORT;

    companion object {
        val FEEDBACK_TYPE_GENERAL: String = GENERAL.name.lowercase()
        val FEEDBACK_TYPE_SUGGESTION: String = SUGGESTION.name.lowercase()
        val FEEDBACK_TYPE_BUG_REPORT: String = BUGREPORT.name.lowercase()
    }
}
