package org.alsavia.android.ui.activities

import org.alsavia.android.ui.fragments.ProgramDetailFragment

internal object ProgramDetailFragmentProvider : () -> ProgramDetailFragment {
  /**
   * Returns a new ProgramDetailFragment on every call, never a shared instance.
   */
  override fun invoke(): ProgramDetailFragment = ProgramDetailFragment()
}
