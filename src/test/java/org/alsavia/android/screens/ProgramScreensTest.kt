/*
 * Drives MainActivity under Robolectric through program detail, the listen tab's episodes, the
 * schedule pager and the article viewer. Each test taps views and polls with waitFor until texts,
 * content descriptions or player state match what ContentServerRule serves. Small extensions find
 * shown views by id anywhere in the window, read the nav host's texts, open a program from its
 * home tile and read the link passed to the last share chooser. The episodes and favourites
 * databases and the music service connection are read to check state the screen does not show. The
 * last test builds the detail view models directly, with no activity.
 */
package org.alsavia.android.screens

import android.content.Intent
import android.os.Handler
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.alsavia.android.AppTestSupport
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.EpisodeEntity
import org.alsavia.android.database.EpisodesDatabase
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.screens.Screens.app
import org.alsavia.android.screens.Screens.click
import org.alsavia.android.screens.Screens.texts
import org.alsavia.android.screens.Screens.views
import org.alsavia.android.screens.Screens.waitFor
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.adapters.ArticleViewerAdapter
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.LiveDataStatus
import org.alsavia.android.viewmodels.ArticleDetailViewModel
import org.alsavia.android.viewmodels.EpisodeDetailViewModel
import org.alsavia.android.viewmodels.ProgramDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Program detail, its episodes, the schedule and the article viewer. */
@RunWith(RobolectricTestRunner::class)
class ProgramScreensTest {
    /**
     * Annotated on the getter so JUnit sees the rule; every test here reads the program, episode
     * and article data it serves.
     */
    @get:Rule
    val content = ContentServerRule()
    /**
     * Lazy, so the connection is created only when a test first reads it, after the application is
     * up.
     */
    private val audio by lazy { InjectorUtils.provideMusicServiceConnection(app) }

    /**
     * Searches the whole window, not only the nav host, and keeps only shown views, so hidden
     * fragments or rows reusing the same id are left out; each call builds a fresh list.
     */
    private fun MainActivity.all(id: Int) = views(window.decorView).filter { it.id == id && it.isShown }

    /**
     * Only texts under the nav host fragment's view count, so bottom navigation labels outside it
     * are not part of the comparisons.
     */
    private fun MainActivity.screen() = texts(findViewById(R.id.nav_host_fragment))

    /** Opens a program from its home tile, whose description is the title (", favorited" after it for a favourite). */
    private fun MainActivity.openTile(title: String) {
        // Compares the description up to its first comma, so "Morning Talk, favorited" and
        // "Morning Talk" both match; the lambda searches again on each call because the home list
        // may be rebuilt between polls.
        val tile = { all(R.id.collection_item).firstOrNull { it.contentDescription?.split(",")?.first() == title } }
        waitFor("$title tile") { tile() != null }
        click(tile()!!)
        // Returns only once the toolbar shows the title and at least one episode row is shown, so
        // callers can read the episode list at once.
        waitFor("$title opens") { findViewById<TextView>(R.id.toolbar_title)?.text == title && all(R.id.episode_container).isNotEmpty() }
    }

    /**
     * The share button starts a chooser whose EXTRA_INTENT carries the send intent with the link
     * in EXTRA_TEXT; nextStartedActivity consumes the recorded start, and the !! fails the test if
     * no chooser was started.
     */
    private fun MainActivity.shared() =
        shadowOf(this).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)

    @Test
    fun programTileOpensTheProgramAndItsFavouriteIsKeptAcrossStarts() {
        // The controller is kept so this activity can be paused, stopped and destroyed before the
        // second start.
        val start = Screens.start()
        val activity = start.get()
        activity.openTile("Morning Talk")
        // Exact order: toolbar title, description, then each episode's title followed by its date,
        // newest first.
        assertEquals(listOf("Morning Talk", "Conversation about the city, with your calls.", "City council and new parks",
            "Dec 11, 2026", "Questions from listeners", "Dec 10, 2026"), activity.screen())
        // The cover loads asynchronously, so the test waits until a bitmap has replaced whatever
        // drawable the layout set.
        waitFor("cover") { activity.findViewById<ImageView>(R.id.program_cover).drawable is BitmapDrawable }
        assertFalse(activity.findViewById<View>(R.id.bottom_navigation).isShown)

        val star = activity.findViewById<ImageView>(R.id.toolbar_favorite)
        assertEquals("Un-favorited", star.contentDescription)
        click(star)
        val favorites = FavoriteProgramsDatabase.getInstance(app).favoriteProgramsDao
        // The favourite is stored under the program's slug, not its title; each poll reads the
        // flow's first emission inside runBlocking.
        waitFor("stored by slug") { runBlocking { favorites.getAllFavoriteProgramsAsFlow().first() }?.map { it.programSlug } == listOf("morning-talk") }
        assertEquals("Favorited", star.contentDescription)

        click(activity.findViewById(R.id.toolbar_share))
        assertEquals("https://www.example.org/programs/morning-talk", activity.shared())
        click(activity.findViewById(R.id.toolbar_back_arrow))
        waitFor("home again") { activity.findViewById<View>(R.id.home_stream_container)?.isShown == true }

        // The first activity is fully torn down, so the favourite seen next can only come from the
        // database.
        start.pause().stop().destroy()
        val again = Screens.start().get()
        again.openTile("Morning Talk")
        // Waited for rather than asserted, since the star's state arrives after the screen opens.
        waitFor("still a favourite") { again.findViewById<View>(R.id.toolbar_favorite).contentDescription == "Favorited" }
        click(again.findViewById(R.id.toolbar_favorite))
        // isNullOrEmpty accepts both a null and an empty emission once the favourite is removed.
        waitFor("no longer stored") { runBlocking { favorites.getAllFavoriteProgramsAsFlow().first() }.isNullOrEmpty() }
        click(again.findViewById(R.id.toolbar_back_arrow))
        // The tile's description must now equal the bare title, without the favourite suffix that
        // openTile ignores.
        waitFor("its tile, no longer a favourite") { again.all(R.id.collection_item).any { it.contentDescription == "Morning Talk" } }
    }

    @Test
    fun episodeRowsShowTheirProgressAndATapResumesTheEpisodeInThePlayer() {
        val activity = Screens.start().get()
        // Progress is stored before the listen tab opens: e1001 ends up described as partially
        // played and e1002 as completed.
        runBlocking {
            EpisodesDatabase.getInstance(app).episodesDao.run {
                insertEpisode(EpisodeEntity("e1001", 35f, false, 8208L))
                insertEpisode(EpisodeEntity("e1002", 0f, true, 4104L))
            }
        }
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Finds the menu item titled "Listen" and clicks the view with that item's id; first()
        // throws if no tab has that title.
        click(activity.findViewById((0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == "Listen" }.itemId))
        val rows = { activity.all(R.id.episode_container) }
        // Each row's description is title, date and progress state, compared as an exact ordered
        // list.
        waitFor("the listen tab's program with its episodes' progress") {
            rows().map { it.contentDescription } ==
                listOf("City council and new parks, Dec 11, 2026, Partially played", "Questions from listeners, Dec 10, 2026, Completed")
        }
        // createdFromResId tells which drawable resource the progress indicator was built from;
        // the partly played row uses the half-empty one.
        assertEquals(R.drawable.ic_completion_indicator_half_empty, shadowOf(rows()[0].findViewById<View>(R.id.episode_progress).background).createdFromResId)

        click(rows()[0])
        waitFor("the episode plays") { audio.isPlaying && audio.streamType == StreamType.ON_DEMAND }
        // 35 % of 8.2 s, 2.9 s, resumes at 2 s (more than 5 s before the end): sooner than it could have played there
        assertTrue(AppTestSupport.idleUntil(Duration.ofSeconds(1)) { app.player.currentPosition >= 1900 })
        // The same status value the schedule test waits for once a live show plays in the player.
        assertEquals(1, activity.viewModel.getStatus())
        // The small player lists only the episode's title as its text.
        assertEquals(listOf("City council and new parks"), texts(activity.findViewById(R.id.small_player_container)))
    }

    @Test
    fun scheduleListsItsDaysAndTheirShowsThatPlayLiveOrOpenTheProgram() {
        val activity = Screens.start().get()
        click(activity.findViewById(R.id.toolbar_schedule))
        val pager = activity.findViewById<ViewPager>(R.id.schedule_pager)
        val dots = activity.findViewById<ViewGroup>(R.id.view_pager_indicator)
        // At least two day pages, with exactly one indicator dot per page; the count is read again
        // because the adapter may still be filling.
        waitFor("days, with dots") { (pager.adapter?.count ?: 0) >= 2 && dots.childCount == pager.adapter!!.count }
        assertFalse(activity.findViewById<View>(R.id.bottom_navigation).isShown)
        // Pairs each shown schedule row with its texts; index 0 holds the time range and index 1
        // the show's name.
        val shows = { activity.all(R.id.schedule_container).map { it to texts(it) } }
        waitFor("shows") { shows().map { it.second[1] }.containsAll(listOf("Morning Talk", "Evening Jazz")) }
        // Both ends of the range are a clock time such as "9:00 AM" or the word Noon or Midnight.
        assertTrue(shows().first().second[0].matches(Regex("(\\d+:\\d\\d [AP]M|Noon|Midnight) - (\\d+:\\d\\d [AP]M|Noon|Midnight)")))

        click(shows().first { it.second[1] == "Morning Talk" }.first)
        // A show on now plays the live stream in the player instead of opening its program.
        waitFor("on now: the live stream plays, in the player") { audio.isPlaying && audio.streamType == StreamType.LIVE_STREAM && activity.viewModel.getStatus() == 1 }

        click(shows().first { it.second[1] == "Evening Jazz" }.first)
        // A later show opens its program detail, checked by title and by a text from its content.
        waitFor("later: its program") { activity.findViewById<TextView>(R.id.toolbar_title)?.text == "Evening Jazz" && activity.screen().contains("A night of standards") }
    }

    @Test
    fun articleViewerPagesThroughTheListAndGoesBackHome() {
        val activity = Screens.start().get()
        // The first shown curated article; its title is kept to check that the viewer opens on
        // that article.
        val tile = activity.all(R.id.curated_article_container).first()
        val title = tile.findViewById<TextView>(R.id.title).text.toString()
        click(tile)
        val pager = activity.findViewById<ViewPager2>(R.id.article_view_pager)
        // Elvis binds tighter than the comparison, so a missing pager or adapter counts as 0
        // items; more than one item is needed for the next page.
        waitFor("viewer") { pager?.adapter?.itemCount ?: 0 > 1 }
        val articles = (pager.adapter as ArticleViewerAdapter).differ.currentList
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // While the viewer shows, the bottom navigation is hidden and its first item disabled.
        assertFalse(tabs.isShown || tabs.menu.getItem(0).isEnabled)
        // ViewPager2's only child is its RecyclerView; a page that is not bound has no holder, so
        // the lambda gives an empty string rather than failing.
        val page = { i: Int ->
            val html = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)?.itemView?.findViewById<WebView>(R.id.article)
            html?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }.orEmpty()
        }
        // The viewer may open at the tapped article's position rather than 0, so every index is
        // counted from the current item.
        val first = pager.currentItem
        assertEquals(title, articles[first].title)
        // The counter is one-based: page index first shows as "first + 1 of" the list size.
        waitFor("its page") { page(first).contains(articles[first].body!!) && activity.screen().contains("${first + 1} of ${articles.size}") }

        click(activity.findViewById(R.id.next_article))
        waitFor("next") { pager.currentItem == first + 1 && page(first + 1).contains(articles[first + 1].body!!) && activity.screen().contains("${first + 2} of ${articles.size}") }
        click(activity.findViewById(R.id.toolbar_share))
        // Share always sends the current page's article link.
        assertEquals(articles[first + 1].url, activity.shared())
        click(activity.findViewById(R.id.previous_article))
        waitFor("previous") { pager.currentItem == first && activity.screen().contains("${first + 1} of ${articles.size}") }

        click(activity.findViewById(R.id.toolbar_back_arrow))
        waitFor("home again") { activity.findViewById<View>(R.id.home_stream_container)?.isShown == true }
        // Leaving the viewer shows the bottom navigation again and re-enables its first item.
        assertTrue(tabs.isShown && tabs.menu.getItem(0).isEnabled)
    }

    @Test
    fun detailViewModelsPostWhatTheServerHasAndStopReloadingOnceCleared() {
        // An article the server lacks posts null; a program without that episode is still posted.
        var articles = 0
        // Counts emissions; observeForever keeps the observer active without a lifecycle owner.
        ArticleDetailViewModel(app, "no-such-article").article.observeForever { articles++ }
        val episode = EpisodeDetailViewModel(app, "101", "no-such-episode")
        // Exactly one emission, the null article, and the episode view model still posts program
        // "101" though the episode is missing.
        waitFor("null article, and the program") { articles == 1 && episode.program.value?.id == "101" }

        // Closed while its first load runs: no reload is left scheduled.
        val store = ViewModelStore()
        // The factory creates the view model inside this store, so clearing the store calls its
        // onCleared while its first load is running.
        val detail = ViewModelProvider(store, ProgramDetailViewModel.Factory(app, "101"))[ProgramDetailViewModel::class.java]
        store.clear()
        waitFor("first load done") { detail.statusLiveData.value == LiveDataStatus.SUCCESS }
        Screens.idle(500)
        // The handler field is private, so it is read by reflection; after the load and a further
        // 500 ms idle, no message whose what is 0 may remain queued.
        val reloads = ProgramDetailViewModel::class.java.getDeclaredField("programsHandler").apply { isAccessible = true }.get(detail) as Handler
        assertFalse(reloads.hasMessages(0))
    }
}
