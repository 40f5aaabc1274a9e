package org.alsavia.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.alsavia.android.ui.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as the README says: the content server stand-in, then App and MainActivity
 * created and resumed under Robolectric; waits for the content, prints the screen's visible texts
 * and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
class Start {
    @Test
    fun start() {
        val server = AppTestSupport.startServer()
        try {
            AppTestSupport.bindAudioService(RuntimeEnvironment.getApplication())
            // setup() takes the activity through create, start, resume and visible.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val loading = activity.findViewById<View>(R.id.loading_view)
            // The result is ignored, so a timeout still prints the texts and takes the screenshot.
            AppTestSupport.idleUntil { loading.visibility != View.VISIBLE }
            // One more second of main-looper time runs whatever was posted after the loading view
            // hid.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val root = activity.window.decorView
            AppTestSupport.visibleTexts(root).forEach(::println)
            // A root that was never laid out has zero size, and createBitmap rejects that.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The target directory must already exist, or opening the file fails.
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start.png")
        } finally {
            // The server stops even when a step above throws.
            server.stop()
        }
    }
}
