package org.alsavia.android.ui.activities

import org.alsavia.android.ui.fragments.HomeFragment

internal object HomeFragmentProvider1 : () -> HomeFragment {
  /**
   * Returns a new HomeFragment on every call, never a shared instance.
   */
  override fun invoke(): HomeFragment = HomeFragment()
}
