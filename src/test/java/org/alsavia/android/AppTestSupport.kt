package org.alsavia.android

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import org.alsavia.android.audio.AudioService
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.stubs.ContentServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import java.time.Duration

/**
 * What Android itself does for the app under Robolectric: the content server stand-in, and the
 * binding of AudioService, which Robolectric doesn't start by itself.
 */
object AppTestSupport {
    fun startServer(): ContentServer =
        ContentServer.start(ContentServer.DEFAULT_PORT, ContentServer.DEFAULT_HTTPS_PORT, Path.of("stubs/data"))

    /** Creates AudioService and hands its binder to whoever binds it, as the system would. */
    fun bindAudioService(app: Application): AudioService {
        // The view model is a process-wide singleton; each Robolectric test has a new process.
        AudioServiceViewModel::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)
            .setComponent(ComponentName(app, AudioService::class.java))
        // onCreate itself binds the service through the view model: hand over the binder before the
        // main looper runs that binding.
        val service = Robolectric.buildService(AudioService::class.java, intent).get()
        service.onCreate()
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, service.onBind(intent))
        return service
    }

    /** Runs the main looper, while background work goes on, until done() or the timeout. */
    fun idleUntil(timeout: Duration = Duration.ofSeconds(20), done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeout.toMillis()
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        return true
    }
}
