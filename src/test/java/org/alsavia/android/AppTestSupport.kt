package org.alsavia.android

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.exoplayer2.util.MimeTypes
import org.alsavia.android.audio.AudioService
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.stubs.ContentServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.junit.rules.ExternalResource
import com.squareup.picasso.Picasso
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer
import java.nio.file.Path
import java.time.Duration

/**
 * What Android itself does for the app under Robolectric: the content server stand-in, and the
 * binding of AudioService, which Robolectric doesn't start by itself.
 */
object AppTestSupport {
    /**
     * The data path is relative, so it resolves against the working directory; tests have to run
     * from the module root.
     */
    fun startServer(): ContentServer =
        ContentServer.start(ContentServer.DEFAULT_PORT, ContentServer.DEFAULT_HTTPS_PORT, Path.of("stubs/data"))

    /** Creates AudioService and hands its binder to whoever binds it, as the system would. */
    fun bindAudioService(app: Application): AudioService {
        // The view model is a process-wide singleton; each Robolectric test has a new process.
        AudioServiceViewModel::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // So is the default factory of AndroidViewModels, which would hand them the first test's Application.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)
            .setComponent(ComponentName(app, AudioService::class.java))
        // onCreate itself binds the service through the view model: hand over the binder before the
        // main looper runs that binding.
        val service = Robolectric.buildService(AudioService::class.java, intent).get()
        // buildService().get() only builds the instance, so onCreate has to be called here, and it
        // must run before onBind.
        service.onCreate()
        // From now on, Robolectric answers bindService for this component with the binder onBind
        // returned, which the binding queued by onCreate picks up.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, service.onBind(intent))
        return service
    }

    /**
     * Stands in for the device's audio decoders, which Robolectric lacks, for the formats the
     * content server serves (MP3 episodes and ad, AAC in the live HLS segments): each coded frame
     * comes out as a frame's worth of silence, so ExoPlayer plays at the media's own pace.
     */
    fun installAudioDecoders() {
        // Each name is used twice, once for the codec list and once for the decoder, and the two
        // must match.
        for ((mime, name) in listOf(MimeTypes.AUDIO_MPEG to "stand-in.mp3", MimeTypes.AUDIO_AAC to "stand-in.aac")) {
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()
                ).build()
            )
            // The input and output buffers are 65536 bytes each, far more than one decoded frame.
            // A stereo MP3 frame is 4608 bytes.
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(65536, 65536, object : ShadowMediaCodec.CodecConfig.Codec {
                var frameBytes = 0

                override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                    val rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    // Samples per coded frame: AAC has 1024, MPEG audio has 1152 at 32 kHz and up
                    // and 576 below that.
                    val samples = if (mime == MimeTypes.AUDIO_AAC) 1024 else if (rate >= 32000) 1152 else 576
                    // Output is 16-bit PCM. For example, 44100 Hz stereo MP3 gives 1152 × 2
                    // channels × 2 bytes = 4608 bytes.
                    frameBytes = samples * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2
                }

                override fun process(input: ByteBuffer, output: ByteBuffer) {
                    // An empty input, such as an end-of-stream buffer, gives no output. Otherwise
                    // the output is all zero bytes, which is silence.
                    if (input.hasRemaining()) output.put(ByteArray(frameBytes))
                    // The whole input is marked as read.
                    input.position(input.limit())
                }
            }))
        }
    }

    /**
     * Clearing the singleton lets the next App.onCreate set it again.
     */
    fun resetPicasso() = Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)

    /** The non-blank texts shown under [view], in drawing order. */
    fun visibleTexts(view: View): List<String> = when {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        !view.isShown -> emptyList()
        // This also covers TextView subclasses such as buttons. Null and blank texts are dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper, while background work goes on, until done() or the timeout. */
    fun idleUntil(timeout: Duration = Duration.ofSeconds(60), done: () -> Boolean): Boolean {
        // The deadline uses wall-clock time because idleFor advances Robolectric's own clock, 100
        // ms on every round.
        val deadline = System.currentTimeMillis() + timeout.toMillis()
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            // This runs main-looper tasks that come due within the next 100 ms of emulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The sleep gives real time to ExoPlayer's and the network's threads, which the
            // emulated clock doesn't drive.
            Thread.sleep(50)
        }
        return true
    }
}

/**
 * A test's content server stand-in; afterwards, what outlives the test in the JVM though a new
 * process starts without it: Picasso's singleton, which the next test's App.onCreate sets again.
 */
class ContentServerRule : ExternalResource() {
    lateinit var server: ContentServer

    override fun before() {
        server = AppTestSupport.startServer()
    }

    override fun after() {
        // The server is stopped first, so a Picasso reset that fails doesn't leave the port bound.
        server.stop()
        AppTestSupport.resetPicasso()
    }
}

/** Google Play services' advertising id, which the device has and Robolectric hasn't. */
@Implements(AdvertisingIdClient::class)
class PlayServicesAdvertisingId {
    companion object {
        @Implementation
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context) = AdvertisingIdClient.Info("38400000-8cf0-11bd-b23e-10b96e40000d", false)
    }
}
