package org.alsavia.android.home

import android.content.Context
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import com.google.android.exoplayer2.util.MimeTypes
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.NetworkConnector
import com.selletix.doppelganger.datasource.repositories.BaseRepository
import com.squareup.picasso.Picasso
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.alsavia.android.AppTestSupport
import org.alsavia.android.R
import org.alsavia.android.ui.activities.MainActivity
import org.junit.Assert.assertTrue
import org.alsavia.android.ui.fragments.HomeGroupTabFragment
import org.alsavia.android.ui.views.CarouselArticleListComponent
import org.alsavia.android.ui.views.CuratedArticleComponent
import org.alsavia.android.ui.views.SummaryArticleComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import java.time.Duration

/** Starting the app as the launcher does, and reading what the screen shows. */
object HomeTestSupport {
    val prefs: SharedPreferences
        get() = RuntimeEnvironment.getApplication().let {
            it.getSharedPreferences(it.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
        }

    /**
     * What a new process starts without, though Robolectric keeps it from test to test: the content
     * library's caches and the app's database instances.
     */
    private fun freshProcess() {
        val database = BaseRepository::class.java.getDeclaredField("database").apply { isAccessible = true }
        DoppelgangerRepository.run { listOf(articles, programs, streams, episodes, settings, lists) }.forEach {
            database.set(it, database.type.getConstructor(Integer::class.java).newInstance(3600 * 1000))
        }
        NetworkConnector.settingsResponseData = null
        for (type in listOf(EpisodesDatabase::class.java, FavoriteProgramsDatabase::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        StreamMetadata.type = StreamType.NONE
    }

    /** For each test's @After: Picasso's singleton would make the next test's App.onCreate throw. */
    fun afterTest() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /** Stands in for the device's audio decoders, which Robolectric lacks: each frame decodes to silence. */
    fun installAudioDecoders() {
        for ((mime, name) in listOf(MimeTypes.AUDIO_MPEG to "home.mp3", MimeTypes.AUDIO_AAC to "home.aac")) {
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(65536, 65536, object : ShadowMediaCodec.CodecConfig.Codec {
                var frameBytes = 0

                override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                    val samples = if (mime == MimeTypes.AUDIO_AAC) 1024 else 1152
                    frameBytes = samples * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2
                }

                override fun process(input: ByteBuffer, output: ByteBuffer) {
                    if (input.hasRemaining()) output.put(ByteArray(frameBytes))
                    input.position(input.limit())
                }
            }))
        }
    }

    /** Binds AudioService, creates and resumes MainActivity and waits until it stops loading. */
    fun launchController(): ActivityController<MainActivity> {
        freshProcess()
        installAudioDecoders()
        // No preroll ad due: the ads are the audio tests' matter.
        prefs.edit().putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, System.currentTimeMillis()).commit()
        AppTestSupport.bindAudioService(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val loading = controller.get().findViewById<View>(R.id.loading_view)
        val ok = AppTestSupport.idleUntil { loading.visibility != View.VISIBLE }
        if (!ok) { // DEBUG
            println("DEBUG prefs " + prefs.all)
            Thread.getAllStackTraces().forEach { (t, st) -> if (st.any { it.className.contains("doppelganger") || it.className.contains("fuel") }) println("DEBUG thread " + t.name + "\n  " + st.take(40).joinToString("\n  ")) }
        }
        assertTrue("still loading", ok)
        return controller
    }

    fun launch(): MainActivity = launchController().get()

    /** The view of the home section page at [position], once it shows. */
    fun page(activity: MainActivity, position: Int): View? = activity.supportFragmentManager.fragments
        .filterIsInstance<HomeGroupTabFragment>().lastOrNull { it.sectionPosition == position && it.isAdded }?.view

    /** Waits until the home page shows the stream block and the article lists. */
    fun waitForHome(activity: MainActivity): View {
        waitFor("home blocks") {
            page(activity, 0)?.let { it.findViewById<TextView>(R.id.home_stream_name_text_view).text.isNotEmpty() &&
                views<SummaryArticleComponent>(it).isNotEmpty() &&
                views<CuratedArticleComponent>(it).isNotEmpty() && views<CarouselArticleListComponent>(it).isNotEmpty() } == true
        }
        return page(activity, 0)!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    fun waitFor(what: String, done: () -> Boolean) = assertTrue(what, AppTestSupport.idleUntil(done = done))

    fun allViews(root: View): List<View> = listOf(root) +
        if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

    inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    fun texts(root: View): List<String> =
        views<TextView>(root).filter { it.isShown }.map { it.text.toString() }

    /** Texts of the compose content under [root], from its semantics. */
    fun composeTexts(root: View): List<String> = nodes(root).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    /** Clicks the first clickable compose node under [root] (whose texts include [label], if given). */
    fun clickCompose(root: View, label: String? = null) {
        val node = nodes(root).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (label == null || composeTexts(node).contains(label))
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun composeTexts(node: SemanticsNode): List<String> = (listOf(node) + descendants(node))
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    private fun nodes(root: View): List<SemanticsNode> = allViews(root).filterIsInstance<ViewRootForTest>()
        .flatMap { listOf(it.semanticsOwner.unmergedRootSemanticsNode) + descendants(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun descendants(node: SemanticsNode): List<SemanticsNode> =
        node.children.flatMap { listOf(it) + descendants(it) }
}
