package org.alsavia.android.ui.activities

import com.selletix.doppelganger.datasource.models.responses.SettingsResponse

internal object SettingsResponseCallback : (SettingsResponse) -> Unit {
  /**
   * Takes the settings response and does nothing with it.
   */
  override fun invoke(api: SettingsResponse): Unit {
  }
}
