package org.alsavia.android.ui.activities

class UpdateProgramsTask(
    private val activity: MainActivity
) {
    /**
     * Refreshes program data, passing false to updateProgramsData.
     */
    fun run() {
        activity.homeViewModel.updateProgramsData(false)
    }
}
