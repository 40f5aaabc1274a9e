package org.alsavia.android.ui.activities

import org.alsavia.android.ui.fragments.SettingsFragment

data object SettingsFragmentFactory: () -> SettingsFragment {
    /**
     * Each call builds a new fragment, so no instance is shared between uses.
     */
    override fun invoke(): SettingsFragment {
        return SettingsFragment()
    }
}
