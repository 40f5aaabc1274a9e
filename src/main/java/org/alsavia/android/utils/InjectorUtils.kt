/*
 * Creates the AudioServiceViewModel through its getInstance factory. The factory gets the
 * application and a ComponentName that targets AudioService, so callers need not build the
 * component themselves.
 */
package org.alsavia.android.utils

import android.app.Application
import android.content.ComponentName
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.audio.AudioService
import org.alsavia.android.viewmodels.AudioServiceViewModel

@InternalSerializationApi
object InjectorUtils {
    fun provideMusicServiceConnection(application: Application): AudioServiceViewModel {
        return AudioServiceViewModel.getInstance(
            application,
            ComponentName(application, AudioService::class.java)
        )
    }
}
