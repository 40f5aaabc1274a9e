package org.alsavia.android.ui.fragments

import androidx.fragment.app.Fragment

// Default owner producer for viewModels(): the fragment itself.
internal class ViewModelsFragmentLambda(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Always returns the same fragment, so view models are scoped to it.
     */
    override fun invoke() = fragment
}
