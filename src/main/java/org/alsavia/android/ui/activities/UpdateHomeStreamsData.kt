package org.alsavia.android.ui.activities

internal suspend fun updateHomeStreamsData(activity: MainActivity) {
  // Passes false to updateStreamsData.
  activity
    .homeViewModel
    .updateStreamsData(false)
}
