package org.alsavia.android.ui.fragments

import com.selletix.doppelganger.datasource.models.AndroidRule
import com.selletix.doppelganger.datasource.models.Launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.alsavia.android.ui.utils.isPassingRules

/**
 * Shows the launch prompt once the selected stream passes the rule check, and reports that through
 * the shared flag.
 */
class LaunchPromptStreamListener(
    private val ruleJsonObject: JSONObject,
    private val rule: AndroidRule,
    private val fragment: HomeGroupTabFragment,
    private val launch: Launch,
    private val updateDisplayed: Ref.BooleanRef
): (String) -> Unit {
    override fun invoke(selectedStream: String) {
        if(
            isPassingRules(
                ruleJsonObject,
                rule,
                fragment.cohort,
                fragment.day,
                selectedStream,
                fragment.currentLivestreamProgram
            )
        ) {
            fragment.setUpLaunchPrompt(launch)
            // Only ever set to true here; a failing check leaves any earlier true in place.
            updateDisplayed.element = true
        }
    }
}
