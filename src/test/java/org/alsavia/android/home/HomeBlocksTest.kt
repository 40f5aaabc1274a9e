/*
 * Checks MainActivity's home screen against content from ContentServerRule. It tests which blocks
 * appear and with what text, what each tap opens, how blocks behave when their LiveData sources
 * emit again, and that single components accept edge-case models and take text sizes in pixels.
 * Most tests launch the activity through HomeTestSupport, wait for the home view, find components
 * by type with views, and wait on conditions with waitFor and idle. Fragments opened by taps are
 * found by tag and must be visible. back returns to home and fetches its view again.
 */
package org.alsavia.android.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import com.selletix.doppelganger.datasource.models.Button
import com.selletix.doppelganger.datasource.models.Inline
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import org.alsavia.android.ui.adapters.StreamsRecyclerViewAdapter
import org.alsavia.android.ui.compose.InlinePromptSlimButtonView
import org.alsavia.android.ui.views.FeedbackNavigationComponent
import org.alsavia.android.ui.views.InlinePrompt
import org.alsavia.android.ui.views.SlimButtonComponent
import org.alsavia.android.ui.views.SummaryArticleDateHeaderComponent
import org.alsavia.android.ui.views.SwitchComponent
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.google.android.material.tabs.TabLayout
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.Stream
import org.alsavia.android.ContentServerRule
import org.alsavia.android.R
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.home.HomeTestSupport.clickCompose
import org.alsavia.android.home.HomeTestSupport.composeTexts
import org.alsavia.android.home.HomeTestSupport.idle
import org.alsavia.android.home.HomeTestSupport.launch
import org.alsavia.android.home.HomeTestSupport.page
import org.alsavia.android.home.HomeTestSupport.prefs
import org.alsavia.android.home.HomeTestSupport.texts
import org.alsavia.android.home.HomeTestSupport.views
import org.alsavia.android.home.HomeTestSupport.waitFor
import org.alsavia.android.home.HomeTestSupport.waitForHome
import org.alsavia.android.models.Item
import org.alsavia.android.models.Section
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.fragments.HomeFragment
import org.alsavia.android.ui.fragments.HomeGroupTabFragment
import org.alsavia.android.ui.fragments.LiveStreamSwitchFragment
import org.alsavia.android.ui.fragments.SettingsFragment
import org.alsavia.android.ui.views.CarouselArticleListComponent
import org.alsavia.android.ui.views.CuratedArticleComponent
import org.alsavia.android.ui.views.HorizontalListComponent
import org.alsavia.android.ui.views.LaunchPrompt
import org.alsavia.android.ui.views.SlimButtonView
import org.alsavia.android.ui.views.SummaryArticleComponent
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.viewmodels.HomeViewModel
import org.alsavia.android.viewmodels.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeBlocksTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * Returns the list's title and the content descriptions of its rows. A RecyclerView's
     * childCount counts only attached rows, so this is what is actually laid out.
     */
    private fun programs(home: View, container: Int): Pair<String, List<String>> {
        // single fails if the container holds no list or more than one.
        val list = views<HorizontalListComponent>(home.findViewById(container)).single()
        val recycler = list.findViewById<RecyclerView>(R.id.horizontal_programs_list)
        return list.findViewById<TextView>(R.id.horizontal_list_title).text.toString() to
            (0 until recycler.childCount).map { recycler.getChildAt(it).contentDescription.toString() }
    }

    private fun titles(views: List<View>) = views.map { it.findViewById<TextView>(R.id.title).text.toString() }

    private fun titles(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun `each home block is drawn from the stand-in data`() {
        val activity = launch()
        val home = waitForHome(activity)
        // The live stream block: stream, current show, and the switcher link for several streams.
        val streamName = home.findViewById<TextView>(R.id.home_stream_name_text_view)
        assertEquals("ALSAVIA RADIO 89.3", streamName.text.toString())
        assertEquals("Morning Talk", home.findViewById<TextView>(R.id.home_stream_program_text_view).text.toString())
        assertEquals(activity.getColor(R.color.default_blue_color), streamName.currentTextColor)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.compose_view_feedback_button).visibility)
        // A standard inline prompt at "a" and a slim one offering the push categories at "b".
        assertTrue(composeTexts(home.findViewById(R.id.home_inline_prompt_a_container)).contains("Support Alsavia Radio"))
        val slim = views<SlimButtonView>(home.findViewById(R.id.home_inline_prompt_b_container)).single()
        val slimText = slim.findViewById<TextView>(R.id.btn_title).text.toString()
        // The text is passed as the message so that a failure shows what the button actually said.
        assertTrue(slimText, slimText.contains("Breaking News") && slimText.contains("Weather Alerts"))
        // Program tiles of both groups.
        assertEquals("Featured" to listOf("Morning Talk", "Evening Jazz"), programs(home, R.id.home_group_1_container))
        assertEquals("All Programs" to listOf("Morning Talk", "Evening Jazz", "Night Air", "Early Edition"),
            programs(home, R.id.home_group_2_container))
        // Article lists: curated and summary from the section's list, the carousel from its own.
        assertEquals(11, views<CuratedArticleComponent>(home).size)
        assertTrue(titles(views<CuratedArticleComponent>(home)).contains("High school team wins title"))
        assertEquals(listOf("Jazz festival lineup announced", "Library extends evening hours", "Bridge repairs start Monday"),
            titles(views<CarouselArticleListComponent>(home)))
        assertEquals(11, views<SummaryArticleComponent>(home).size)
        // The second tab loads separately, so the test waits until its page shows 5 summaries.
        waitFor("second section") { page(activity, 1)?.let { views<SummaryArticleComponent>(it).size } == 5 }
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Home", "Latest"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The launch prompt, whose rules pass.
        val launchDialog = ShadowDialog.getShownDialogs().single { views<LaunchPrompt>(it.window!!.decorView).isNotEmpty() }
        assertTrue(texts(launchDialog.window!!.decorView).contains("Welcome to Alsavia Radio"))
        // The default of true means the check passes only if showing the prompt wrote false.
        assertFalse(prefs.getBoolean(activity.getString(R.string.should_display_launch_prompt), true))
    }

    /**
     * Returns null unless a fragment with this tag is both found and visible.
     */
    private fun visible(activity: MainActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isVisible }

    /**
     * Home is fetched again after going back, because the view held before may have been replaced.
     */
    private fun back(activity: MainActivity): View {
        activity.onBackPressed()
        idle()
        return waitForHome(activity)
    }

    @Test
    fun `taps on the home page open their screens and play the live stream`() {
        val app = RuntimeEnvironment.getApplication()
        val activity = launch()
        var home = waitForHome(activity)
        // Dismissing the launch prompt lets the following taps reach the activity.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        // The stream name opens the switcher, where a tap selects the other stream.
        home.findViewById<View>(R.id.home_stream_name_text_view).performClick()
        idle()
        val switcher = activity.supportFragmentManager.fragments.single { it is LiveStreamSwitchFragment && it.isVisible }
        val streams = switcher.requireView().findViewById<RecyclerView>(R.id.streams_list)
        assertEquals(listOf("Alsavia Radio 89.3", "Alsavia Jazz"), titles(streams, R.id.stream_name))
        // Taps the second row, which is the other stream.
        streams.getChildAt(1).performClick()
        idle()
        assertEquals("alsavia-jazz", prefs.getString("selected_stream", null))
        assertEquals(View.VISIBLE, streams.getChildAt(1).findViewById<View>(R.id.check_image).visibility)
        assertEquals(View.GONE, streams.getChildAt(0).findViewById<View>(R.id.check_image).visibility)
        // A row rebound elsewhere and back keeps one observer of the selection.
        val viewLifecycle = switcher.viewLifecycleOwner.lifecycle as LifecycleRegistry
        val observers = viewLifecycle.observerCount
        val streamsAdapter = streams.adapter as StreamsRecyclerViewAdapter
        val row = streams.getChildViewHolder(streams.getChildAt(1)) as StreamsRecyclerViewAdapter.ViewHolder
        // Rebinding one row to position 0 and then 1 must leave the view lifecycle's observer
        // count unchanged, so a row reused for other streams does not pile up observers.
        streamsAdapter.onBindViewHolder(row, 0)
        streamsAdapter.onBindViewHolder(row, 1)
        assertEquals(observers, viewLifecycle.observerCount)
        home = back(activity)
        // The home page shows the stream name in upper case.
        waitFor("selected stream on the home page") {
            page(activity, 0)?.findViewById<TextView>(R.id.home_stream_name_text_view)?.text.toString() == "ALSAVIA JAZZ"
        }

        // The feedback button is a Compose view, so the click goes through clickCompose rather
        // than performClick.
        clickCompose(home.findViewById(R.id.compose_view_feedback_button))
        idle()
        assertTrue(visible(activity, "feedback_text_entry_fragment") != null)
        home = back(activity)

        val recycler = views<HorizontalListComponent>(home.findViewById(R.id.home_group_1_container)).single()
            .findViewById<RecyclerView>(R.id.horizontal_programs_list)
        recycler.getChildAt(1).performClick()
        idle()
        // The second tile of the first group is program "102".
        assertEquals("102", visible(activity, "program_detail_fragment")!!.requireArguments().getString("program_id"))
        home = back(activity)

        // Curated, carousel (its second card) and summary cards open the article viewer.
        for ((card, position) in listOf(
            views<CuratedArticleComponent>(home)[0].findViewById<View>(R.id.curated_article_container) to null,
            views<CarouselArticleListComponent>(home)[1].findViewById<View>(R.id.carousel_article_list_item) to 1,
            views<SummaryArticleComponent>(home)[0].findViewById<View>(R.id.summary_article_container) to null)) {
            card.performClick()
            idle()
            val viewer = visible(activity, "article_viewer_fragment")!!
            position?.let { assertEquals(it, viewer.requireArguments().getInt("article_position")) }
            home = back(activity)
        }

        activity.findViewById<View>(R.id.toolbar_schedule).performClick()
        idle()
        assertTrue(visible(activity, "schedule_fragment") != null)
        home = back(activity)
        activity.findViewById<View>(R.id.toolbar_settings).performClick()
        idle()
        // Settings is found by type, not by tag.
        assertTrue(activity.supportFragmentManager.fragments.any { it is SettingsFragment && it.isVisible })
        home = back(activity)

        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        idle()

        // Play, then stop the live stream.
        val audio = InjectorUtils.provideMusicServiceConnection(app)
        val play = home.findViewById<View>(R.id.home_play_pause_button)
        play.performClick()
        waitFor("live stream playing") {
            // The stream type is carried as a string in the now-playing metadata.
            audio.isPlaying && audio.nowPlaying.value?.getString(MetadataKey.STREAM_TYPE) == "LIVE_STREAM"
        }
        assertEquals("LIVE_STREAM", prefs.getString("stream_type", null))
        // The small player becomes visible once a live stream plays.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.small_live_player_fragment).visibility)
        waitFor("play button selected") { play.isSelected }
        play.performClick()
        // A second tap on the same button stops playback.
        waitFor("live stream stopped") { !audio.isPlaying }
    }

    /**
     * Builds a prompt model in which only the buttons vary. Every other optional field is null.
     */
    private fun inline(buttons: List<Button>?) = Inline(active = true, buttons = buttons, code = "c", dark = null,
        dismissable = null, light = null, placement = "a", pushRecommendation = null, rules = null, share = null,
        text = "Text", textAlignment = null, textAlternative = null, title = "Title", titleAlignment = null,
        titleAlternative = null, type = null)

    /**
     * A bare AppCompatActivity with the app theme. setup runs it through to resumed.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    @Test
    fun `prompts, buttons and tiles take models with empty or missing lists`() {
        val activity = activity()
        // Covers missing, empty and one-button lists. The single button has only its label set.
        for (buttons in listOf(null, emptyList(), listOf(Button(null, null, "Go", null)))) {
            // Clicking the first button must not throw even when the model has no buttons.
            InlinePrompt(activity, inline = inline(buttons)).findViewById<View>(R.id.inline_prompt_first_button).performClick()
            SlimButtonComponent(activity, slimButton = inline(buttons)).findViewById<View>(R.id.btn_title).performClick()
            // Setting the Compose prompt as content and then idling composes it with each model.
            activity.setContentView(ComposeView(activity).apply { setContent { InlinePromptSlimButtonView(activity, inline(buttons)) } })
            idle()
        }
        // An article with an empty media list and most fields null.
        val article = ItemListItemItem(body = "", byline = null, category = null, id = "1", media = emptyList(),
            publishedAt = 0, synopsis = null, teaser = null, title = "Article", url = null)
        CuratedArticleComponent(activity, curatedArticles = listOf(article), subCuratedArticles = listOf(article),
            subPosition = 0, fragment = Fragment())
        val programs = HorizontalListComponent(activity, "Featured", Fragment())
        // With empty lists, the adapter must end up with no items.
        programs.updateAdapter(emptyList(), emptyList(), Fragment())
        assertEquals(0, programs.adapter.itemCount)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun `text sizes from dimension resources are set in pixels`() {
        val activity = activity()
        fun assertSize(dimen: Int, view: View, id: Int) =
            assertEquals(activity.resources.getDimension(dimen), view.findViewById<TextView>(id).textSize, 0.01f)
        val prompt = InlinePrompt(activity, inline = inline(listOf(Button(null, null, "Go", null))))
        assertSize(R.dimen.default_inline_prompt_title_text_size, prompt, R.id.inline_prompt_title)
        assertSize(R.dimen.default_inline_prompt_buttons_text_size, prompt, R.id.inline_prompt_first_button)
        assertSize(R.dimen.default_switch_component_title_text_size,
            SwitchComponent(activity, label = "News", preferenceKey = "news"), R.id.switch_component_title)
        // Unlike the earlier article, media is null here.
        val article = ItemListItemItem(body = "", byline = null, category = null, id = "1", media = null,
            publishedAt = 0, synopsis = null, teaser = null, title = "Article", url = null)
        assertSize(R.dimen.default_summary_article_date_text_size,
            SummaryArticleDateHeaderComponent(activity, summaryArticle = article), R.id.date)
        assertSize(R.dimen.default_navigation_component_title_text_size,
            FeedbackNavigationComponent(activity, activity, AndroidFeedback(code = "f", confirmation = null,
                directory = null, name = "Feedback", stream = null, steps = emptyList())), R.id.navigation_component_title)
    }

    /**
     * last picks the most recently added fragment when more than one added fragment has the same
     * section position.
     */
    private fun tab(activity: MainActivity, position: Int) = activity.supportFragmentManager.fragments
        .filterIsInstance<HomeGroupTabFragment>().last { it.sectionPosition == position && it.isAdded }

    @Test
    fun `data that comes again, another tab and a home fragment without a tab leave each block right`() {
        val activity = launch()
        val home = waitForHome(activity)
        waitFor("second section") { page(activity, 1)?.let { views<SummaryArticleComponent>(it).size } == 5 }
        val homeTab = tab(activity, 0)
        val latestTab = tab(activity, 1)
        // Counts the shown dialogs that host a LaunchPrompt.
        val launchDialogs = { ShadowDialog.getShownDialogs().count { views<LaunchPrompt>(it.window!!.decorView).isNotEmpty() } }
        assertEquals(1, launchDialogs())

        // The latest list comes again, oldest first: its summary shows each article once, newest first.
        @Suppress("UNCHECKED_CAST")
        val lists = HomeViewModel.get(latestTab).lists as MutableLiveData<List<ItemList>>
        // Every list comes again with its items in reverse order.
        lists.value = lists.value!!.map { it.copy(items = it.items.reversed()) }
        idle()
        // The summary must still show each article once, newest first, whatever the incoming
        // order.
        assertEquals(listOf("Council approves new park plan", "Bakery opens on Main Street", "Weekend weather: sun and wind",
            "Jazz festival lineup announced", "Station notes"), titles(views<SummaryArticleComponent>(latestTab.requireView())))

        // The current event comes twice more, another stream is chosen, then the settings come again:
        // one prompt in each inline container and still one launch prompt.
        @Suppress("UNCHECKED_CAST")
        val events = HomeViewModel.get(homeTab).currentEvent as MutableLiveData<Stream>
        // Emitting the same event again, twice, must not add blocks.
        repeat(2) { events.value = events.value; idle() }
        // Changing the preference alone is expected to switch the home page's stream.
        prefs.edit().putString("selected_stream", "alsavia-jazz").commit()
        waitFor("other stream") { home.findViewById<TextView>(R.id.home_stream_name_text_view).text.toString() == "ALSAVIA JAZZ" }
        @Suppress("UNCHECKED_CAST")
        val settings = SettingsViewModel.get(homeTab).settings as MutableLiveData<Any?>
        settings.value = settings.value
        idle()
        // After all the re-emissions, each inline container still holds exactly one prompt.
        assertEquals(1, home.findViewById<ViewGroup>(R.id.home_inline_prompt_a_container).childCount)
        assertEquals(1, views<SlimButtonView>(home.findViewById(R.id.home_inline_prompt_b_container)).size)
        assertEquals(1, launchDialogs())
        // No observer stays on the launches or the streams to add more.
        assertFalse(SettingsViewModel.get(homeTab).launches.hasObservers())
        assertFalse(HomeViewModel.get(homeTab).streams.hasObservers())

        // Another tab with a carousel of the latest list leaves this tab's carousel cards on its own list.
        val other = HomeGroupTabFragment.newInstance(arrayListOf(Section("other", listOf(Item("list_articles_carousel", "latest")), "Other")), 0)
        activity.supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, other).commitNow()
        // The new tab's carousel shows 5 cards from the latest list.
        waitFor("other carousel") { other.view?.let { views<CarouselArticleListComponent>(it).size } == 5 }
        views<CarouselArticleListComponent>(home)[1].findViewById<View>(R.id.carousel_article_list_item).performClick()
        idle()
        // 3 is the number of cards in the home carousel, so the home card still opens its own list
        // and not the 5-card one.
        assertEquals(3, visible(activity, "article_viewer_fragment")!!.requireArguments().getInt("total_articles"))

        // A home fragment opened without a tab id, with several tabs, shows no tab instead of failing.
        activity.supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, HomeFragment()).commitNow()
        idle()
    }
}
