/*
 * Shared helpers for the Robolectric home-screen tests. They reset process-wide state, start
 * MainActivity the way the launcher would, and then read or drive the resulting view and Compose
 * trees. launchController has to run first in a test, because it clears static caches and database
 * singletons left over from the previous test before it binds the audio service and builds the
 * activity; afterTest belongs in @After. Once the app is up, the wait helpers poll the main looper
 * until content appears, and the tree helpers walk the hierarchy from a root view, descending into
 * any Compose host through its unmerged semantics tree.
 */
package org.alsavia.android.home

import android.content.Context
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.NetworkConnector
import com.selletix.doppelganger.datasource.repositories.BaseRepository
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.viewmodels.AudioServiceViewModel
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
import org.alsavia.android.ui.fragments.BasePlayerFragment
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
    /**
     * A getter, not a stored value, so each access fetches the preferences of the current test's
     * application, which Robolectric creates anew for every test.
     */
    val prefs: SharedPreferences
        get() = RuntimeEnvironment.getApplication().let {
            it.getSharedPreferences(it.getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
        }

    /**
     * What a new process starts without, though Robolectric keeps it from test to test: the content
     * library's caches and the app's database instances.
     */
    private fun freshProcess() {
        // The field is declared on BaseRepository and made accessible so that it can be
        // overwritten on each repository below.
        val database = BaseRepository::class.java.getDeclaredField("database").apply { isAccessible = true }
        // Six repositories from DoppelgangerRepository, each of which gets its own new object.
        DoppelgangerRepository.run { listOf(articles, programs, streams, episodes, settings, lists) }.forEach {
            // The new object's type is taken from the field's declared type, built through its
            // constructor that takes one Integer (3600 * 1000 = 3,600,000), so nothing cached by
            // the last test carries over.
            database.set(it, database.type.getConstructor(Integer::class.java).newInstance(3600 * 1000))
        }
        // Cleared so that no settings response from the previous test is reused.
        NetworkConnector.settingsResponseData = null
        // Setting each static field instance to null drops the database objects created under the
        // previous test's application.
        for (type in listOf(EpisodesDatabase::class.java, FavoriteProgramsDatabase::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // Player state held in statics goes back to its starting form: stream type NONE and no
        // saved live offsets.
        StreamMetadata.type = StreamType.NONE
        BasePlayerFragment.getPlayerCurrentLiveOffsets().clear()
    }

    /** For each test's @After: Picasso's singleton would make the next test's App.onCreate throw. */
    fun afterTest() = AppTestSupport.resetPicasso()

    /** Binds AudioService, creates and resumes MainActivity and waits until it stops loading. */
    fun launchController(adDue: Boolean = false): ActivityController<MainActivity> {
        // Runs before anything else, so the activity is built on top of the reset static state.
        freshProcess()
        AppTestSupport.installAudioDecoders()
        // No preroll ad due unless asked for.
        if (!adDue) prefs.edit().putLong(AudioServiceViewModel.LAST_AD_DISPLAYED_TIME, System.currentTimeMillis()).commit()
        AppTestSupport.bindAudioService(RuntimeEnvironment.getApplication())
        // setup() runs create, start, postCreate, resume and visible in one call.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val loading = controller.get().findViewById<View>(R.id.loading_view)
        // Polls until the loading view is no longer VISIBLE; if that never happens, the test fails
        // with "still loading" instead of getting back a half-loaded activity.
        assertTrue("still loading", AppTestSupport.idleUntil { loading.visibility != View.VISIBLE })
        return controller
    }

    /**
     * Same as launchController() with no ad due, but returns only the activity.
     */
    fun launch(): MainActivity = launchController().get()

    /** The view of the home section page at [position], once it shows. */
    fun page(activity: MainActivity, position: Int): View? = activity.supportFragmentManager.fragments
        .filterIsInstance<HomeGroupTabFragment>().lastOrNull { it.sectionPosition == position && it.isAdded }?.view

    /** Waits until the home page shows the stream block and the article lists. */
    fun waitForHome(activity: MainActivity): View {
        // The page lookup is repeated on each poll because the fragment may not exist yet; `==
        // true` turns a missing page into false.
        waitFor("home blocks") {
            page(activity, 0)?.let { it.findViewById<TextView>(R.id.home_stream_name_text_view).text.isNotEmpty() &&
                views<SummaryArticleComponent>(it).isNotEmpty() &&
                views<CuratedArticleComponent>(it).isNotEmpty() && views<CarouselArticleListComponent>(it).isNotEmpty() } == true
        }
        // The wait above ends only once page 0 exists, so the !! holds.
        return page(activity, 0)!!
    }

    /**
     * Advances the main looper's clock by 1.5 s and runs the tasks that fall due within that time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    /**
     * Fails with [what] as the message when idleUntil gives up before [done] holds.
     */
    fun waitFor(what: String, done: () -> Boolean) = assertTrue(what, AppTestSupport.idleUntil(done = done))

    /**
     * Pre-order, depth-first: the root comes first, then each child's subtree in child order. For
     * a root with children A (which has A1) and B, the result is [root, A, A1, B].
     */
    fun allViews(root: View): List<View> = listOf(root) +
        if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()

    /**
     * Reified, so the type filter still works at run time.
     */
    inline fun <reified T : View> views(root: View): List<T> = allViews(root).filterIsInstance<T>()

    fun texts(root: View): List<String> = AppTestSupport.visibleTexts(root)

    /** Texts of the compose content under [root], from its semantics. */
    fun composeTexts(root: View): List<String> = nodes(root).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    /** Clicks the first clickable compose node under [root] (whose texts include [label], if given). */
    fun clickCompose(root: View, label: String? = null) {
        // Nodes come in pre-order and the label test covers a node's whole subtree. So if a
        // clickable card holds a clickable button labelled "X", the card matches first. first()
        // throws and fails the test when nothing matches.
        val node = nodes(root).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (label == null || composeTexts(node).contains(label))
        }
        // Invokes the click lambda directly instead of simulating touch input.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Unlike the public overload, this collects texts from the node's whole subtree, so a button
     * whose label sits in a child Text still matches.
     */
    private fun composeTexts(node: SemanticsNode): List<String> = (listOf(node) + descendants(node))
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    /**
     * Each Compose host found by allViews contributes its unmerged root and all of that root's
     * descendants, so children that merged semantics would hide are still searched.
     */
    private fun nodes(root: View): List<SemanticsNode> = allViews(root).filterIsInstance<ViewRootForTest>()
        .flatMap { listOf(it.semanticsOwner.unmergedRootSemanticsNode) + descendants(it.semanticsOwner.unmergedRootSemanticsNode) }

    /**
     * Pre-order like allViews: each child comes before its own descendants.
     */
    private fun descendants(node: SemanticsNode): List<SemanticsNode> =
        node.children.flatMap { listOf(it) + descendants(it) }
}
