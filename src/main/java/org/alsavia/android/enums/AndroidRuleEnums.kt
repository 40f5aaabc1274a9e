/*
 * String keys for rule fields, one per constant, each the constant's name in lower snake case; key
 * holds the text to match against.
 */
package org.alsavia.android.enums

enum class AndroidRuleEnums(val key: String) {
    BUILDS("builds"), DISPLAY_DAYS("display_days"), DISPLAY_END("display_end"), DISPLAY_START(
        "display_start"
    ),
    DISPLAY_TIMES("display_times"), LIVESTREAM("livestream"), LIVESTREAM_PROGRAM("livestream_program"), MAXIMUM_COHORT(
        "maximum_cohort"
    ),
    MINIMUM_COHORT("minimum_cohort"), MAXIMUM_OS("maximum_os"), MINIMUM_OS(
        "minimum_os"
    ),
    MAXIMUM_VERSION("maximum_version"), MINIMUM_VERSION("minimum_version"), RANDOM_BY_DAY(
        "random_by_day"
    )
}
