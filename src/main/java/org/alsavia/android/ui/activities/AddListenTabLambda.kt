package org.alsavia.android.ui.activities

import android.os.Bundle
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import org.alsavia.android.R

internal class AddListenTabLambda(
  private val baseUrl: String?,
  private val activity: MainActivity
) : (ProgramsResponse) -> Unit {
  override fun invoke(programsResponse: ProgramsResponse): Unit {
    // The response argument is never read; the group comes from the repository's stored programs,
    // and no group is found when baseUrl is null.
    val group: Group? = baseUrl?.let { base ->
      DoppelgangerRepository.programs.getAllPrograms(base, false)
        ?.groups
        ?.first()
    }

    // first() throws if the group holds no programs; only a missing group yields a null default
    // program.
    val defaultProgram: Program? = group?.let { it ->
      DoppelgangerRepository.programs.getProgramsByGroup(it, baseUrl)
        .first()
    }

    Bundle().also { bundle ->
      bundle.putString("program_id", defaultProgram?.id)
      bundle.putString("program_title", defaultProgram?.title)

      activity.programDetailFragment.arguments = bundle
    }

    // The fragment is added hidden, so it exists for later navigation without being shown yet.
    activity.fragmentManager_2.beginTransaction()
      .add(
        R.id.nav_host_fragment,
        activity.programDetailFragment,
        "program_detail_fragment"
      )
      .hide(activity.programDetailFragment)
      .commit()
  }
}
