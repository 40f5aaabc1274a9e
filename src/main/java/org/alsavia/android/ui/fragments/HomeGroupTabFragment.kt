/*
 * Builds one home-screen tab from the section picked by the position argument, inflating one
 * container per section item, in item order, and attaching LiveData observers that fill those
 * containers when programs, article lists, streams or settings arrive. Inline prompts, the
 * feedback button, the update dialog and the launch prompt are each chosen by walking settings
 * entries and testing their rules with isPassingRules. For that test, the raw settings JSON from
 * NetworkConnector is parsed again, and each typed rule is paired with its JSON object by the same
 * indices. The livestream block wires its play control to the audio service view model and mirrors
 * playback state into selection, tag and content description. The helpers share the
 * SharedPreferences instance, cohort, day, the selected stream id, the current program id and the
 * update-prompt flags. onViewCreated must run before any helper, because it sets prefs, inflater
 * and parent.
 */
package org.alsavia.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.makeramen.roundedimageview.RoundedImageView
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.NetworkConnector
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import com.selletix.doppelganger.datasource.models.AndroidRule
import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.Inline
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import com.selletix.doppelganger.datasource.models.Launch
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.Stream
import com.selletix.doppelganger.datasource.models.Subscription
import com.selletix.doppelganger.datasource.repositories.ProgramsRepository
import com.squareup.picasso.Picasso

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi

import org.json.JSONObject
import org.alsavia.android.R
import org.alsavia.android.audio.MetadataKey
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.databinding.FragmentHomeGroupTabBinding
import org.alsavia.android.extensions.disableButtonSelectedState
import org.alsavia.android.extensions.isScreenReaderOn
import org.alsavia.android.extensions.observeOnce
import org.alsavia.android.models.Section
import org.alsavia.android.ui.compose.FeedbackButtonView
import org.alsavia.android.ui.compose.InlinePromptSlimButtonView
import org.alsavia.android.ui.compose.StandardInlinePromptView
import org.alsavia.android.ui.utils.epochToDate
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.isPassingRules
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setLiveStreamPlayAndStopEventsBundle
import org.alsavia.android.ui.utils.LiveSharedPreferences
import org.alsavia.android.ui.views.CarouselArticleListComponent
import org.alsavia.android.ui.views.CarouselArticleListTitleComponent
import org.alsavia.android.ui.views.CuratedArticleComponent
import org.alsavia.android.ui.views.HorizontalListComponent
import org.alsavia.android.ui.views.InlinePrompt
import org.alsavia.android.ui.views.LaunchPrompt
import org.alsavia.android.ui.views.SlimButtonView
import org.alsavia.android.ui.views.SummaryArticleComponent
import org.alsavia.android.ui.views.SummaryArticleDateHeaderComponent
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.StreamEventsUtil
import org.alsavia.android.viewmodels.AudioServiceViewModel
import org.alsavia.android.viewmodels.HomeViewModel
import org.alsavia.android.viewmodels.PlayerStateViewModel
import org.alsavia.android.viewmodels.SettingsViewModel

@InternalSerializationApi
class HomeGroupTabFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter below uses !!, so
     * it throws if read outside that window.
     */
    private var _binding: FragmentHomeGroupTabBinding? = null
    private val binding get() = _binding!!
    /**
     * Parent job for homeGroupTabScope. Coroutines launched in that scope run on the main thread;
     * setStreamPromptAction is the only place here that launches one.
     */
    private val homeGroupTabJob = Job()
    private val homeGroupTabScope = CoroutineScope(Dispatchers.Main + homeGroupTabJob)
    /**
     * Resolved lazily on first access, so the lookup happens only once the fragment is in use, not
     * when it is constructed.
     */
    private val viewModel: HomeViewModel by lazy { HomeViewModel.get(this) }
    /**
     * Scoped to this fragment by the viewModels delegate. Its factory calls requireActivity(), so
     * the first access must happen while the fragment is attached.
     */
    private val settingsViewModel: SettingsViewModel by viewModels { SettingsViewModel.Factory(requireActivity().application) }
    /**
     * Taken from the activity, so every tab in the same activity sees the same player visibility
     * state.
     */
    private val playerStateViewModel: PlayerStateViewModel by lazy { PlayerStateViewModel.get(requireActivity()) }
    /**
     * The audio service connection is obtained lazily from the application; createStreamPrompt and
     * setStreamPromptAction both read and drive it.
     */
    internal val audioServiceViewModel: AudioServiceViewModel by lazy {
        InjectorUtils.provideMusicServiceConnection(requireActivity().application)
    }
    /**
     * Set to true by both update dialogs. displayUpdateDialog and the stream observer in
     * onViewCreated both check it, so the update prompt is shown at most once per fragment
     * instance unless onResume shows it again.
     */
    internal var updatePromptAlreadyDisplayed = false
    /**
     * Set only after the mandatory dialog has been shown; onResume then shows that dialog again
     * each time the fragment resumes.
     */
    private var isMandatoryUpdate = false
    /**
     * Copied from the update-prompt settings before the rules are checked. The Update buttons
     * parse it into the URI that is opened.
     */
    private var updateUrl: String? = null
    /**
     * Rules of the Android update prompt from the latest updatePrompt emission. Each one is paired
     * by index with its JSON object under settings.update_prompt.android.rules.
     */
    private var rules: List<AndroidRule>? = null
    /**
     * Assigned in onViewCreated. onResume and every helper that reads or writes stream selection
     * or launch-prompt state depend on it being set first.
     */
    internal lateinit var prefs: SharedPreferences

    /**
     * Held by each instance, so tabs do not share it; each lists emission clears and refills it.
     */
    val carouselArticles = ArrayList<ItemListItemItem>()

    companion object {
        // Puts the sections and the position under the same keys that onCreateView reads back, so
        // this is the expected way to create the tab.
        fun newInstance(
            sections: ArrayList<Section>,
            sectionPosition: Int
        ) = HomeGroupTabFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("sections", sections)
                putInt("section_position", sectionPosition)
            }
        }
    }

    /**
     * Both are filled from the arguments in onCreateView; onViewCreated reads the section at
     * sectionPosition to decide which containers to build.
     */
    var sections: ArrayList<Section>? = null
    var sectionPosition: Int? = null
    private var launchPrompt: LaunchPrompt? = null
    /**
     * Shared by the mandatory update dialog and the launch prompt, so it holds whichever of the
     * two was built last.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Resolved from prefs in onViewCreated. It is needed to fetch a group's programs and to count
     * the available streams.
     */
    private var baseUrl: String? = null
    /**
     * Reassigned before every rule check from the stream's current event. Because Kotlin's
     * toString on a null receiver gives "null", an event with no program id produces the string
     * "null" rather than a null value.
     */
    internal lateinit var currentLivestreamProgram: String
    /**
     * Both default to 1 when prefs has no stored value; every isPassingRules call receives them.
     */
    internal var cohort = 1
    internal var day = 1

    /**
     * Read once in onViewCreated. Later writes of selected_stream to prefs do not refresh it,
     * except inside the launch-prompt observer, whose lambda parameter of the same name shadows
     * it.
     */
    private lateinit var selectedLivestream: String
    /**
     * Overwritten by each settings-driven helper just before it walks its rules, so it reflects
     * the raw settings bytes present at that moment.
     */
    private lateinit var settingsResponseJSONObject: JSONObject
    private var inlinePrompt: InlinePrompt? = null
    /**
     * Both are set in onViewCreated. Every section container is inflated into parent, so the
     * layout order on screen follows the order of section.items.
     */
    internal lateinit var inflater: LayoutInflater
    internal lateinit var parent: ViewGroup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before the arguments are read, because onViewCreated and every
        // helper reach views through it or through requireView.
        _binding = FragmentHomeGroupTabBinding.inflate(inflater, container, false)
        // The !! throws when the fragment was created without arguments.
        sections = arguments?.getParcelableArrayList("sections")!!
        // getInt returns 0 when the key is missing, so this !! only throws when there are no
        // arguments at all.
        sectionPosition = arguments?.getInt("section_position")!!
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflater comes from the context's system service rather than from the onCreateView
        // parameter. Each inflate call below passes parent as root, so the inflated layout is
        // attached straight away.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parent = binding.homeGroupTabContainer
        prefs = requireActivity().getSharedPreferences(
            requireActivity().getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )
        cohort = prefs.getInt("cohort", 1)
        day = prefs.getInt("day", 1)
        baseUrl = getBaseUrl(prefs)
        // toString turns a null result into the string "null". An absent key yields the default
        // empty string, which later code treats as "no stream chosen".
        selectedLivestream = prefs.getString("selected_stream", "").toString()
        // Counters shared by the curated blocks, so each curated item of the section continues
        // where the one before it stopped. Both persist across emissions.
        var numOfArticlesLeft = 0
        var lastAddedCuratedArticleIndex = 0

        // Item types not matched by the when below add no view and no observer, so they are
        // silently left out of the tab.
        sectionPosition?.let { position ->
            sections?.get(position)?.let { section ->
                section.items?.forEach { item ->
                    when (item.type) {
                        "prompt_inline_a" -> {
                            // The empty container is inflated at once so its slot keeps its place
                            // among the other items; its content only arrives later, and
                            // showInlinePrompt runs again on every currentEvent emission. The
                            // other inline-prompt placements follow the same pattern, differing
                            // only in the layout, the container id and the placement letter.
                            inflater.inflate(R.layout.home_inline_prompt_a_container, parent)
                            viewModel.currentEvent.observe(
                                viewLifecycleOwner
                            ) { stream ->
                                showInlinePrompt(
                                    "a",
                                    requireView().findViewById(R.id.home_inline_prompt_a_container),
                                    stream
                                )
                            }
                        }
                        "prompt_inline_b" -> {
                            inflater.inflate(R.layout.home_inline_prompt_b_container, parent)
                            viewModel.currentEvent.observe(
                                viewLifecycleOwner
                            ) { stream ->
                                showInlinePrompt(
                                    "b",
                                    requireView().findViewById(R.id.home_inline_prompt_b_container),
                                    stream
                                )
                            }
                        }
                        "prompt_inline_c" -> {
                            inflater.inflate(R.layout.home_inline_prompt_c_container, parent)
                            viewModel.currentEvent.observe(
                                viewLifecycleOwner
                            ) { stream ->
                                showInlinePrompt(
                                    "c",
                                    requireView().findViewById(R.id.home_inline_prompt_c_container),
                                    stream
                                )
                            }
                        }
                        "prompt_inline_d" -> {
                            inflater.inflate(R.layout.home_inline_prompt_d_container, parent)
                            viewModel.currentEvent.observe(
                                viewLifecycleOwner
                            ) { stream ->
                                showInlinePrompt(
                                    "d",
                                    requireView().findViewById(R.id.home_inline_prompt_d_container),
                                    stream
                                )
                            }
                        }
                        "prompt_inline_e" -> {
                            inflater.inflate(R.layout.home_inline_prompt_e_container, parent)
                            viewModel.currentEvent.observe(
                                viewLifecycleOwner
                            ) { stream ->
                                showInlinePrompt(
                                    "e",
                                    requireView().findViewById(R.id.home_inline_prompt_e_container),
                                    stream
                                )
                            }
                        }
                        "prompt_inline_f" -> {
                            inflater.inflate(R.layout.home_inline_prompt_f_container, parent)
                            viewModel.currentEvent.observe(
                                viewLifecycleOwner
                            ) { stream ->
                                showInlinePrompt(
                                    "f",
                                    requireView().findViewById(R.id.home_inline_prompt_f_container),
                                    stream
                                )
                            }
                        }
                        "programs_horizontal_tile_a" -> {
                            // Tile a uses the first program group. Tiles b, c and d use groups 1,
                            // 2 and 3, and only when the list is long enough; with two groups, for
                            // example, the c and d containers stay empty.
                            inflater.inflate(R.layout.home_group_1_container, parent)
                            viewModel.programs.observe(viewLifecycleOwner) { programViewData ->
                                if (programViewData.groups!!.isNotEmpty()) {
                                    displayProgramsGroup(
                                        programViewData.groups!![0],
                                        requireView().findViewById(R.id.home_group_1_container)
                                    )
                                }
                            }
                        }
                        "programs_horizontal_tile_b" -> {
                            inflater.inflate(R.layout.home_group_2_container, parent)
                            viewModel.programs.observe(viewLifecycleOwner) { programViewData ->
                                if (programViewData.groups!!.size >= 2) {
                                    displayProgramsGroup(
                                        programViewData.groups!![1],
                                        requireView().findViewById(R.id.home_group_2_container)
                                    )
                                }
                            }
                        }
                        "programs_horizontal_tile_c" -> {
                            inflater.inflate(R.layout.home_group_3_container, parent)
                            viewModel.programs.observe(viewLifecycleOwner) { programViewData ->
                                if (programViewData.groups!!.size >= 3) {
                                    displayProgramsGroup(
                                        programViewData.groups!![2],
                                        requireView().findViewById(R.id.home_group_3_container)
                                    )
                                }
                            }
                        }
                        "programs_horizontal_tile_d" -> {
                            inflater.inflate(R.layout.home_group_4_container, parent)
                            viewModel.programs.observe(viewLifecycleOwner) { programViewData ->
                                if (programViewData.groups!!.size >= 4) {
                                    displayProgramsGroup(
                                        programViewData.groups!![3],
                                        requireView().findViewById(R.id.home_group_4_container)
                                    )
                                }
                            }
                        }
                        "list_articles_curated_limit_3" -> {
                            viewModel.lists.observe(viewLifecycleOwner) { itemList ->
                                // Adds the next block of up to three curated articles; the shared
                                // counters carry the position between calls.
                                val curatedArticles = mutableListOf<ItemListItemItem>()
                                // Only the list whose id equals the section code is used. A list
                                // of any type other than "article" adds nothing, which leaves the
                                // block empty.
                                itemList.find { sections?.get(position)?.code == it.id }
                                    ?.let { curatedList ->
                                        if (curatedList.type == "article") {
                                            curatedList.items
                                                .filter { it.type == "article" }
                                                .forEach { article ->
                                                    curatedArticles.add(article.item)
                                                }
                                        }
                                    }

                                // Worked example with eight articles and both counters at 0: the
                                // first call shows indices 0 to 2 and moves the index to 3; the
                                // next shows 3 to 5 and moves it to 6; a third sees 2 left, shows
                                // 6 and 7, and leaves the index at 6 because 2 is not greater than
                                // 3.
                                numOfArticlesLeft =
                                    curatedArticles.size - lastAddedCuratedArticleIndex

                                // When no articles are left, no list container is inflated at all.
                                if (numOfArticlesLeft > 0) {
                                    val curatedArticlesList = inflater
                                        .inflate(R.layout.curated_articles_list, parent) as ViewGroup
                                    curatedArticlesList.id = View.generateViewId()
                                    // Determine maximum number of curated articles to add per list
                                    val maxArticlesListIndex =
                                        if (numOfArticlesLeft < 3)
                                            lastAddedCuratedArticleIndex + numOfArticlesLeft
                                        else
                                            lastAddedCuratedArticleIndex + 3

                                    displayCuratedArticles(
                                        curatedArticles,
                                        curatedArticles.subList(
                                            lastAddedCuratedArticleIndex,
                                            maxArticlesListIndex
                                        ),
                                        parent.findViewById(curatedArticlesList.id)
                                    )

                                    // The index moves only when more than three articles remained,
                                    // so the final, partial block does not advance it.
                                    if (numOfArticlesLeft > 3)
                                        lastAddedCuratedArticleIndex += 3
                                }
                            }
                        }
                        "list_articles_curated_limit_4" -> {
                            viewModel.lists.observe(viewLifecycleOwner) { lists ->
                                // Shows up to four articles per call, sharing its counters with
                                // the other blocks so the next call resumes where this one stopped.
                                val articles = ArrayList<ItemListItemItem>()
                                // The matching rule is the same as in the limit-3 block: the list
                                // id must equal the code of this section, and only "article" items
                                // of an "article" list are collected.
                                val section = lists.find {
                                    it.id == sections?.get(position)?.code
                                }

                                if(section?.type == "article") {
                                    section.items.forEach {
                                        if (it.type == "article") {
                                            articles.add(it.item)
                                        }
                                    }
                                }

                                // Example with the index at 3 and six articles: 3 are left, which
                                // is fewer than 4, so indices 3 to 5 are shown and the index stays
                                // at 3.
                                numOfArticlesLeft = articles.size - lastAddedCuratedArticleIndex

                                if(numOfArticlesLeft > 0) {
                                    val container = inflater.inflate(R.layout.curated_articles_list, parent) as ViewGroup
                                    container.id = View.generateViewId()

                                    val articlesList = articles.subList(
                                        lastAddedCuratedArticleIndex,
                                        if(numOfArticlesLeft < 4) lastAddedCuratedArticleIndex + numOfArticlesLeft
                                        else lastAddedCuratedArticleIndex + 4
                                    )

                                    val view = requireActivity().findViewById<LinearLayout>(container.id)
                                    displayCuratedArticles(articles, articlesList, view)
                                    if(numOfArticlesLeft > 4) {
                                        lastAddedCuratedArticleIndex += 4
                                    }
                                }
                            }
                        }
                        "list_articles_curated_limit_5" -> {
                            viewModel.lists.observe(viewLifecycleOwner) { lists ->
                                // Shows up to five articles per call, resuming from the shared
                                // start index.
                                val articles = ArrayList<ItemListItemItem>()
                                // Same collection step as the other curated blocks. Each emission
                                // of lists builds the article list from scratch, but the shared
                                // start index is not reset.
                                val section = lists.find {
                                    it.id == sections?.get(position)?.code
                                }

                                if(section?.type == "article") {
                                    section.items.forEach {
                                        if (it.type == "article") {
                                            articles.add(it.item)
                                        }
                                    }
                                }

                                // Example with twelve articles and the index at 0: 12 are left, so
                                // indices 0 to 4 are shown and the index moves to 5 because more
                                // than five remained.
                                numOfArticlesLeft = articles.size - lastAddedCuratedArticleIndex

                                if(numOfArticlesLeft > 0) {
                                    val container = inflater.inflate(R.layout.curated_articles_list, parent) as ViewGroup
                                    container.id = View.generateViewId()

                                    val articlesList = articles.subList(
                                        lastAddedCuratedArticleIndex,
                                        if(numOfArticlesLeft < 5) lastAddedCuratedArticleIndex + numOfArticlesLeft
                                        else lastAddedCuratedArticleIndex + 5
                                    )

                                    val view = requireActivity().findViewById<LinearLayout>(container.id)
                                    displayCuratedArticles(articles, articlesList, view)
                                    if(numOfArticlesLeft > 5) {
                                        lastAddedCuratedArticleIndex += 5
                                    }
                                }
                            }
                        }
                        "list_articles_curated_limit_6" -> {
                            viewModel.lists.observe(viewLifecycleOwner) { lists ->
                                // Shows up to six articles per call, sharing its counters with
                                // the other curated blocks.
                                val articles = ArrayList<ItemListItemItem>()
                                val section = lists.find {
                                    it.id == sections?.get(position)?.code
                                }

                                if(section?.type == "article") {
                                    section.items.forEach {
                                        if (it.type == "article") {
                                            articles.add(it.item)
                                        }
                                    }
                                }

                                // Example with seven articles and the index at 0: indices 0 to 5
                                // are shown, and the index moves to 6 because 7 is greater than 6.
                                numOfArticlesLeft = articles.size - lastAddedCuratedArticleIndex

                                if(numOfArticlesLeft > 0) {
                                    val container = inflater.inflate(R.layout.curated_articles_list, parent) as ViewGroup
                                    container.id = View.generateViewId()

                                    val articlesList = articles.subList(
                                        lastAddedCuratedArticleIndex,
                                        if(numOfArticlesLeft < 6) lastAddedCuratedArticleIndex + numOfArticlesLeft
                                        else lastAddedCuratedArticleIndex + 6
                                    )

                                    val view = requireActivity().findViewById<LinearLayout>(container.id)
                                    displayCuratedArticles(articles, articlesList, view)
                                    if(numOfArticlesLeft > 6) {
                                        lastAddedCuratedArticleIndex += 6
                                    }
                                }
                            }
                        }
                        "list_articles_curated" -> {
                            viewModel.lists.observe(viewLifecycleOwner) { lists ->
                                // Shows every remaining article in a single batch, with no size
                                // limit.
                                val articles = ArrayList<ItemListItemItem>()
                                val section = lists.find {
                                    it.id == sections?.get(position)?.code
                                }

                                if(section?.type == "article") {
                                    section.items.forEach {
                                        if (it.type == "article") {
                                            articles.add(it.item)
                                        }
                                    }
                                }

                                // The end of the sublist is always the list size, and this block
                                // never moves the shared index.
                                numOfArticlesLeft = articles.size - lastAddedCuratedArticleIndex

                                if(numOfArticlesLeft > 0) {
                                    val container = inflater.inflate(R.layout.curated_articles_list, parent) as ViewGroup
                                    container.id = View.generateViewId()

                                    val articlesList = articles.subList(
                                        lastAddedCuratedArticleIndex,
                                        articles.size
                                    )

                                    val view = parent.findViewById<LinearLayout>(container.id)
                                    displayCuratedArticles(articles, articlesList, view)
                                }
                            }
                        }
                        "livestream_player" -> {
                            // The stream container is inflated right away. The currentEvent
                            // observer is only registered after observeOnce delivers streams, and
                            // from then on each current event rebuilds the stream prompt.
                            inflater.inflate(R.layout.home_stream_container, parent)
                            viewLifecycleOwner.observeOnce(viewModel.streams) {
                                viewModel.currentEvent.observe(viewLifecycleOwner) { stream ->
                                    createStreamPrompt(stream)
                                }
                            }
                        }
                        "list_articles_summary" -> {
                            inflater.inflate(R.layout.summary_articles_list, parent)
                            viewModel.lists.observe(viewLifecycleOwner) { itemLists ->
                                var summaryArticles = listOf<ItemListItemItem>()
                                // The search stops at the first list whose id matches the section
                                // code, even if that list is not of type "article". In that case
                                // summaryArticles stays empty, and displaySummaryArticles then
                                // empties the view.
                                outer@ for (itemList in itemLists.orEmpty()) {
                                    if (sections?.get(position)?.code == itemList.id) {
                                        if (itemList.type == "article") {
                                            summaryArticles =
                                                listOf<ItemListItemItem>().toMutableList()
                                            for (listItem in itemList.items) {
                                                if (listItem.type == "article") {
                                                    (summaryArticles as MutableList<ItemListItemItem>).add(
                                                        listItem.item
                                                    )
                                                }
                                            }
                                        }
                                        break@outer
                                    }
                                }
                                displaySummaryArticles(
                                    summaryArticles,
                                    requireView().findViewById(R.id.summary_articles_list)
                                )
                            }
                        }
                        "list_articles_carousel" -> {
                            // The title container is inflated before the card container, so the
                            // title appears above the cards.
                            inflater.inflate(R.layout.carousel_article_list_title_container, parent)
                            inflater.inflate(R.layout.carousel_article_list_container, parent)
                            viewModel.lists.observe(viewLifecycleOwner) { itemLists ->
                                carouselArticles.clear()

                                // This matches the item's own code, whereas the curated blocks
                                // match the section code.
                                val itemList =
                                    itemLists.find { itemList -> itemList.id == item.code }
                                if (itemList != null) {
                                    val itemListTitle =
                                        itemList.title

                                    if (itemList.type == "article") {
                                        for (listItem in itemList.items) {
                                            if (listItem.type == "article") {
                                                carouselArticles.add(listItem.item)
                                            }
                                        }
                                    }

                                    // When no articles are found, the containers keep whatever the
                                    // previous emission put in them, because
                                    // displayCarouselArticles, which clears them, is not called.
                                    if (carouselArticles.isNotEmpty()) {
                                        displayCarouselArticles(
                                            itemListTitle,
                                            carouselArticles,
                                            requireView().findViewById(R.id.carousel_article_list_title_container),
                                            requireView().findViewById(R.id.carousel_article_list_container)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each settings emission registers a further currentEvent observer. Every one of those
        // observers can store a stream and then call displayUpdateDialog.
        settingsViewModel.settings.observe(viewLifecycleOwner) {
            viewModel.currentEvent.observe(
                viewLifecycleOwner
            ) { stream ->
                // A stream selection is applied only while the update prompt has not been
                // displayed yet.
                if (!updatePromptAlreadyDisplayed) {
                    prefs.apply {
                        // Only the first stream seen is stored; a selection that already exists is
                        // never overwritten here.
                        if (prefs.getString("selected_stream", "").toString().isEmpty()) {
                            edit().putString("selected_stream", stream.id).apply()
                        }
                        // displayUpdateDialog does its own filtering by page and by the
                        // already-displayed flag, so calling it from every observer does not show
                        // the prompt more than once.
                        displayUpdateDialog(stream)
                    }
                }
            }
        }

    }

    @InternalSerializationApi
    fun createStreamPrompt(stream: Stream) {
        // Epoch time in seconds, which is what StreamEventsUtil.getCurrentEvent receives to pick
        // the event for the cover image.
        val currentTime = System.currentTimeMillis() / 1000
        // The comparison with == true treats a null flag the same as false, so the stop icon is
        // used unless time shifting is explicitly enabled.
        if (Doppelganger.config.features_time_shifting == true) {
            requireView().findViewById<ImageButton>(R.id.home_play_pause_button)
                .setImageResource(R.drawable.player_prompt_play_pause_button)
        } else {
            requireView().findViewById<ImageButton>(R.id.home_play_pause_button)
                .setImageResource(R.drawable.player_prompt_play_stop_button)
        }

        // Each nowPlaying emission rewires the notification and playback observers using that
        // emission's metadata.
        audioServiceViewModel.nowPlaying.observe(viewLifecycleOwner) { metaData ->
            // Earlier handlers hold older metadata, so only the one for this metadata is kept.
            audioServiceViewModel.isNotificationClicked.removeObservers(viewLifecycleOwner)
            audioServiceViewModel.isNotificationClicked.observe(viewLifecycleOwner) { isNotificationClicked ->
                if (isNotificationClicked) {
                    // A missing stream type counts as NONE. An unknown name makes
                    // StreamType.valueOf throw IllegalArgumentException.
                    val streamType = metaData.getString(MetadataKey.STREAM_TYPE)
                    val currentStreamType = if (streamType != null) StreamType.valueOf(streamType) else
                        StreamType.NONE
                    // When playback came from a notification and is on-demand, the livestream
                    // prompt is shown as unselected and stops following playback state until a
                    // later live metadata emission attaches a new observer.
                    if (currentStreamType == StreamType.ON_DEMAND) {
                        requireView().findViewById<ImageButton>(R.id.home_play_pause_button).isSelected = false
                        requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).isSelected = false
                        requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).disableButtonSelectedState()

                        audioServiceViewModel.playbackState.removeObservers(viewLifecycleOwner)
                    }
                }
            }
            if ((metaData.getString(MetadataKey.STREAM_TYPE)
                    ?.let { StreamType.valueOf(it) }
                    ?: StreamType.NONE) == StreamType.LIVE_STREAM) {
                // The earlier playback observer is removed first, so exactly one observer mirrors
                // playback state into the prompt.
                audioServiceViewModel.playbackState.removeObservers(viewLifecycleOwner)
                audioServiceViewModel.playbackState.observe(viewLifecycleOwner) { state ->
                    requireView().findViewById<ImageButton>(R.id.home_play_pause_button).isSelected = when (state.state) {
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.STATE_BUFFERING -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                    requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).isSelected = when (state.state) {
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.STATE_BUFFERING -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                    requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).disableButtonSelectedState()
                    // Update accessibility status
                    if (requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).isSelected) {
                        if (Doppelganger.config.features_time_shifting == true) {
                            requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).tag = "pause"
                            requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).contentDescription = "Pause livestream"
                        } else {
                            requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).tag = "stop"
                            requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).contentDescription = "Stop livestream"
                        }
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).tag = "play"
                        requireView().findViewById<FrameLayout>(R.id.home_stream_prompt).contentDescription = "Play livestream"
                    }
                    // Only paused and stopped states switch the button to its play description;
                    // every other state, such as buffering or none, gets the pause description.
                    if ((state.state == PlaybackStateCompat.STATE_PAUSED) ||
                        (state.state == PlaybackStateCompat.STATE_STOPPED)
                    ) {
                        requireView().findViewById<ImageButton>(R.id.home_play_pause_button)
                            .contentDescription =
                            resources.getString(R.string.content_description_prompt_play_button)
                        requireView().findViewById<LinearLayout>(R.id.home_stream_texts_container).contentDescription =
                            resources.getString(R.string.content_description_player_paused)
                    } else {
                        requireView().findViewById<ImageButton>(R.id.home_play_pause_button)
                            .contentDescription =
                            resources.getString(R.string.content_description_prompt_pause_button)
                    }
                }
            }
        }

        // The cover of the event current at currentTime is loaded, and the colored placeholder is
        // shown if loading fails.
        Picasso
            .get()
            .load(StreamEventsUtil.getCurrentEvent(currentTime, stream)?.program?.coverUrl)
            .error(R.drawable.colored_placeholder)
            .into(requireView().findViewById<RoundedImageView>(R.id.home_stream_prompt_background))

        // Each settings emission runs the feedback selection again; the first feedback that
        // qualifies is shown and the loop stops there.
        settingsViewModel.settings.observe(viewLifecycleOwner) {

            // The raw JSON is parsed again so that the rule at each typed index can be read as a
            // JSON object at the same position. The !! throws if no settings bytes are present.
            settingsResponseJSONObject = NetworkConnector.settingsResponseData?.let { data ->
                JSONObject(String(data))
            }!!

            // Worked example: for an active feedback whose rules are r0, which fails, and r1,
            // which passes, the button is hidden after r0, then shown and the search ends at r1.
            // If every rule fails, the button stays hidden and the next feedback is tried. The !!
            // throws if the settings carry no feedback list.
            out@ for ((elementFeedbackIndex, feedback) in (it?.settings?.feedback?.feedbacks!!).withIndex()) {
                val streamDisplay = feedback.stream

                if (feedback.active && (streamDisplay != null)) {
                    if (streamDisplay.active) {

                        // An active stream display with no rules, or an empty rule list, shows the
                        // button without any rule check.
                        if (streamDisplay.rules.isNullOrEmpty()) {
                            showFeedbackButtonView(feedback)
                            break@out
                        }

                        // elementFeedbackIndex and elementRulesIndex must match positions in the
                        // raw JSON, so the typed list and the JSON array have to keep the same
                        // order.
                        for ((elementRulesIndex, rule) in streamDisplay.rules!!.withIndex()) {
                            val ruleJSONObject =
                                settingsResponseJSONObject.getJSONObject("settings")
                                    .getJSONObject("feedback").getJSONArray("feedbacks")
                                    .getJSONObject(elementFeedbackIndex).getJSONObject("stream")
                                    .getJSONArray("rules").getJSONObject(elementRulesIndex)

                            currentLivestreamProgram = stream.getCurrentEvent()?.program?.id.toString()

                            if (isPassingRules(
                                    ruleJSONObject,
                                    rule,
                                    cohort,
                                    day,
                                    selectedLivestream,
                                    currentLivestreamProgram
                                )
                            ) {
                                showFeedbackButtonView(feedback)
                                break@out
                            }

                            hideFeedbackButtonView()
                        }

                    }
                }

            }
        }

        // Upper-cased for display; the content description below is built from this same text.
        requireView().findViewById<AppCompatTextView>(R.id.home_stream_name_text_view).text =
            stream.name.uppercase()

        StreamMetadata.setStreamId(requireContext())

        // The screen-reader label comes from the displayed name after findAndFixPronunciations
        // processes it.
        requireView().findViewById<AppCompatTextView>(R.id.home_stream_name_text_view).contentDescription =
            findAndFixPronunciations(
                requireView().findViewById<AppCompatTextView>(R.id.home_stream_name_text_view).text.toString()
            )

        // Counts the streams available at baseUrl. When there is more than one, the name is drawn
        // in blue and opens the stream switcher; otherwise it uses the plain color and has no
        // click handler.
        val streamsCount = baseUrl?.let {
            DoppelgangerRepository.streams.getAllStreams(
                it,
                false
            )?.size
        }
        if (streamsCount!! > 1) {
            requireView().findViewById<AppCompatTextView>(R.id.home_stream_name_text_view)
                .setTextColor(resources.getColor(R.color.default_blue_color, null))
            (if (requireContext().isScreenReaderOn()) {
                requireView().findViewById<LinearLayout>(R.id.home_stream_texts_container)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.home_stream_name_text_view)
            }).setOnClickListener {
                // Replaces the nav host content with LiveStreamSwitchFragment, using slide
                // animations, and adds it to the back stack so Back returns to this tab.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    ?.replace(R.id.nav_host_fragment, LiveStreamSwitchFragment())
                    ?.addToBackStack(null)
                    ?.commit()
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.home_stream_name_text_view)
                .setTextColor(resources.getColor(R.color.default_stream_name_color, null))
        }

        // Stores this stream as the selection only when none exists yet, the same rule the
        // onViewCreated observer follows.
        if (prefs.getString("selected_stream", "") == "") {
            prefs.edit().putString("selected_stream", stream.id)
                .apply()
        }

        // Shows the title of the current event, or nothing if the stream has no current event.
        requireView().findViewById<AppCompatTextView>(R.id.home_stream_program_text_view)
            .text = stream.getCurrentEvent()?.title

        // With a screen reader on, the whole prompt frame reacts to taps; otherwise only the play
        // button does.
        if (requireContext().isScreenReaderOn()) {
            requireView().findViewById<FrameLayout>(R.id.home_stream_prompt)
                .setOnClickListener {
                    // The old description is cleared first. A later playback-state update sets the
                    // new tag and description.
                    it.contentDescription = null
                    setStreamPromptAction()
                    // Logging runs after the playback toggle. logLiveStreamPlayEvent reads the
                    // view's selection state at that moment.
                    logLiveStreamPlayEvent(it, stream)
                }
        } else {
            requireView().findViewById<ImageButton>(R.id.home_play_pause_button)
                .setOnClickListener {
                    it.contentDescription = null
                    setStreamPromptAction()
                    logLiveStreamPlayEvent(it, stream)
                }
        }
    }

    private fun showFeedbackButtonView(feedback: AndroidFeedback) {
        // Makes the compose view visible and sets new content on each call, so the feedback shown
        // is the one from the latest call.
        requireView().findViewById<ComposeView>(R.id.compose_view_feedback_button)
            .apply {
                visibility = View.VISIBLE

                setContent {
                    val activity = requireActivity()
                    FeedbackButtonView(feedback, activity)
                }
            }
    }

    private fun hideFeedbackButtonView() {
        requireView().findViewById<ComposeView>(R.id.compose_view_feedback_button)
            .apply {
                visibility = View.GONE
            }
    }


    @InternalSerializationApi
    private fun setStreamPromptAction() {
        // The stream type is stored as live before the toggle, so anything reading stream_type
        // afterwards sees a live stream.
        prefs.edit().putString("stream_type", StreamType.LIVE_STREAM.toString())
            .apply()

        // When on-demand audio is playing, it is paused first and the live stream is started 10 ms
        // later on the main thread. In every other case the live stream is toggled directly.
        if (audioServiceViewModel.isPlaying && audioServiceViewModel.streamType == StreamType.ON_DEMAND) {
            audioServiceViewModel.resumeOrPause()
            homeGroupTabScope.launch {
                delay(10)
                audioServiceViewModel.playOrPauseLiveStream()
            }
        } else {
            audioServiceViewModel.playOrPauseLiveStream()
        }
        // A tap on the livestream prompt reveals the player when both players are hidden.
        if (playerStateViewModel.getStatus() == PlayerStateViewModel.HIDE_BOTH_PLAYERS) {
            playerStateViewModel.toggleVisibility()
        }
    }

    private fun logLiveStreamPlayEvent(view: View, stream: Stream) {
        // The comparison with == false means a null flag logs nothing. Only taps on a view that is
        // not selected are logged as a livestream play.
        if (Doppelganger.config.features_time_shifting == false) {
            if (!view.isSelected) {
                logEvent(
                    "liveStreamPlay",
                    setLiveStreamPlayAndStopEventsBundle(stream)
                )
            }
        }
    }

    private fun showSlimButton(inline: Inline, homeInlinePromptContainer: FrameLayout) {
        // Clears the container first, and the first settings value adds one view.
        homeInlinePromptContainer.removeAllViews()

        viewLifecycleOwner.observeOnce(settingsViewModel.settings) { settingsResponse ->
            // A prompt without a push recommendation is a plain slim link button, shown by the
            // compose view.
            if (inline.pushRecommendation == null) {
                // requireContext throws if the fragment is detached by then.
                val composeView = ComposeView(requireContext()).apply {
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                    )
                    setContent {
                        val context = requireContext()
                        InlinePromptSlimButtonView(context, inline)
                    }
                }
                homeInlinePromptContainer.addView(composeView)
                return@observeOnce
            }

            // Missing settings or subscriptions give an empty list, so
            // setRecommendedPushCategories gets nothing to choose from.
            val pushSubscriptions = setRecommendedPushCategories(
                settingsResponse?.settings?.pushNotifications?.subscriptions ?: emptyList(),
                inline,
                prefs
            )

            // The slim button gets the filtered subscriptions, prefs, and the notification_prompt_
            // key prefix.
            val promptView = SlimButtonView(
                requireContext(),
                inline,
                pushSubscriptions,
                "notification_prompt_",
                prefs,
            )

            homeInlinePromptContainer.addView(promptView)
        }
    }



    private fun displayProgramsGroup(group: Group?, homeGroupContainer: LinearLayout) {
        // The container is cleared on each call; the favourites observer below adds the group view
        // back.
        homeGroupContainer.removeAllViews()

        // No component is built when the fragment has no context or the group is null;
        // updateAdapter is then skipped, and adding the null view is attempted with it.
        val homeGroupView = context?.let {
            if (group != null) HorizontalListComponent(it, null, 0, group.name, this) else null
        }

        // Programs are fetched once per call. Each favourites emission works on a copy of this
        // list, not on a new fetch. The !! throws on a null group when baseUrl is set.
        val programs = baseUrl?.let { ProgramsRepository.getProgramsByGroup(group!!, it) }

        FavoriteProgramsDatabase.getInstance(requireContext()).favoriteProgramsDao
            .getAllFavoritePrograms().observe(viewLifecycleOwner) { faveEntities ->
                // Moves favourited programs out of the programs list and into a separate list
                // ordered by most recently added favourite; favourites are matched by slug. Each
                // emission starts from a fresh copy of the group's programs.
                val programs = programs?.toMutableList()
                // Newest favourite first. faveSlugs below keeps this order and serves as the sort
                // key.
                val faveProgramEntities = faveEntities?.sortedByDescending { it.dateAdded }
                val favePrograms = if (programs !=null && faveProgramEntities != null) {
                    faveProgramEntities.filter { faveEntity ->
                        programs.any { faveEntity.programSlug == it.slug }
                    }
                } else listOf()
                val faveSlugs = mutableListOf<String>().let { slugs ->
                    faveProgramEntities?.forEach { slugs.add(it.programSlug) }
                    slugs
                }
                val faveGroupPrograms = ArrayList<Program>()
                if (programs != null) {
                    val iterator = programs.listIterator()
                    while (iterator.hasNext()) {
                        val currentItem: Program = iterator.next()
                        // Favourites are matched by slug. Example: with programs a, b and c and
                        // favourite slug b, the loop leaves programs holding a and c, and
                        // faveGroupPrograms holding b.
                        if (faveProgramEntities?.any { program -> program.programSlug == currentItem.slug } == true) {
                            faveGroupPrograms.add(currentItem)
                            // Mutates the programs list: favourites are removed from it, so the
                            // adapter gets them only once.
                            iterator.remove()
                        }
                    }
                }
                // Sorts the matched favourites by their position in faveSlugs. Example: with
                // faveSlugs [x, y, z] and matched programs y then x, the result is x then y.
                val sortedFaveGroupPrograms = faveGroupPrograms.sortedWith(kotlin.Comparator { o1, o2 ->
                    val sort1 = faveSlugs.indexOf(o1.slug)
                    val sort2 = faveSlugs.indexOf(o2.slug)
                    if (sort1 > sort2) 1
                    else if (sort1 < sort2) -1
                    else 0
                })
                // The view is removed before it is added, so each emission places it exactly once
                // as the last child. Removing a view that is not a child does nothing.
                programs?.let {
                    homeGroupView?.updateAdapter(it, sortedFaveGroupPrograms, this)
                    homeGroupContainer.removeView(homeGroupView)
                    homeGroupContainer.addView(homeGroupView)
                }
            }

    }

    private fun setRecommendedPushCategories(
        pushSubscriptions: List<Subscription>,
        promptInline: Inline?,
        prefs: SharedPreferences
    ): List<Subscription> {
        // Categories the user already has switched on, which is shown by a true boolean stored in
        // prefs under the category code, are excluded from the recommendation.
        val subscribedCategories = mutableListOf<Subscription>()

        pushSubscriptions.forEach() { pushSubscription ->
            if (prefs.getBoolean(pushSubscription.code, false)) {
                subscribedCategories.add(pushSubscription)
            }
        }

        // Worked example: with subscriptions A, B, C and D and only A stored as true, the
        // remaining categories are B, C and D.
        var remainingCategories = pushSubscriptions - subscribedCategories.toSet()

        val preferredCategories = promptInline?.pushRecommendation?.categoryCodes
        val maximumNumber = promptInline?.pushRecommendation?.maximumNumber ?: 0

        // Continuing the example, preferred codes C, D and E narrow the list to C and D. A null or
        // empty code list keeps every remaining category.
        if (preferredCategories != null && preferredCategories.isNotEmpty()) {
            remainingCategories =
                remainingCategories.filter { preferredCategories.contains(it.code) }
        }

        // With maximumNumber 1, one of C or D is picked at random, so repeated calls can pick
        // differently. Zero, or a number not smaller than the list size, keeps the list unchanged.
        if (maximumNumber >= 1 && maximumNumber < remainingCategories.size) {
            remainingCategories = remainingCategories.shuffled().take(maximumNumber)
        }

        val timePromptCategoryEnabled = prefs.getLong(
            "notification_prompt_category_enabled",
            0L
        )

        // Zero means no timestamp has been stored, so the time window does not apply.
        if (timePromptCategoryEnabled != 0L) {
            val timeSinceEnabled = System.currentTimeMillis() - timePromptCategoryEnabled

            val displayThreshold = promptInline?.pushRecommendation?.displayThreshold ?: 43200 // 43200 seconds = 12 hours

            // With the default threshold, the list is emptied while the elapsed value is between
            // 600000 and 43200000, both ends included, in the same units as currentTimeMillis.
            // Before or after that window, the categories are returned.
            if (timeSinceEnabled >= 600000L &&
                timeSinceEnabled <= displayThreshold * 1000) remainingCategories =
                emptyList()
        }

        return remainingCategories
    }

    private fun setUpInlinePrompt(inline: Inline, homeInlinePromptContainer: FrameLayout) {
        // The prompt is added without clearing the container first; showInlinePrompt has already
        // emptied it. The composition is disposed when the view tree's lifecycle is destroyed.
        homeInlinePromptContainer.addView(ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StandardInlinePromptView(requireContext(), inline)
            }
        })
    }

    private fun showInlinePrompt(
        placement: String,
        homeInlinePromptContainer: FrameLayout,
        stream: Stream
    ) {
        // Cleared at call time; the first settings value adds the prompt.
        homeInlinePromptContainer.removeAllViews()

        viewLifecycleOwner.observeOnce(settingsViewModel.settings) {

            settingsResponseJSONObject = NetworkConnector.settingsResponseData?.let { data ->
                JSONObject(String(data))
            }!!

            // Only prompts whose placement equals the placement letter are considered. The first
            // active one that resolves to a known type is shown and ends the search.
            val prompts = it?.settings?.prompts?.android?.inline
            if (prompts != null) {
                for (elementPromptsIndex in 0 until prompts.size) {
                    val prompt = prompts[elementPromptsIndex]

                    // For an active prompt with no rules, a type outside the listed ones, such as
                    // an unknown string, shows nothing, and the loop moves on to the next prompt.
                    if (prompt.active && prompt.placement == placement) {

                        if (prompt.rules.isNullOrEmpty()) {
                            when (prompt.type) {
                                "slim" -> {
                                    showSlimButton(prompt, homeInlinePromptContainer)
                                    return@observeOnce
                                }
                                // A null, empty, "standard" or "margined" type all use the
                                // standard inline prompt view.
                                null, "standard", "margined", "" -> {
                                    setUpInlinePrompt(prompt, homeInlinePromptContainer)
                                    return@observeOnce
                                }
                            }
                        } else {
                            // The first passing rule shows the prompt and returns. Each failing
                            // rule empties the container, so a prompt whose rules all fail leaves
                            // nothing behind.
                            for ((elementRulesIndex, rule) in prompt.rules!!.withIndex()) {
                                val ruleJSONObject =
                                    settingsResponseJSONObject.getJSONObject("settings")
                                        .getJSONObject("prompts").getJSONObject("android")
                                        .getJSONArray("inline").getJSONObject(elementPromptsIndex)
                                        .getJSONArray("rules").getJSONObject(elementRulesIndex)

                                currentLivestreamProgram = stream.getCurrentEvent()?.program?.id.toString()
                                // The rule is checked against cohort, day, the stream id read in
                                // onViewCreated, and the program of the stream's current event.
                                if (isPassingRules(
                                        ruleJSONObject,
                                        rule,
                                        cohort,
                                        day,
                                        selectedLivestream,
                                        currentLivestreamProgram
                                    )
                                ) {
                                    when (prompt.type) {
                                        "slim" -> {
                                            showSlimButton(prompt, homeInlinePromptContainer)
                                            return@observeOnce
                                        }
                                        null, "standard", "margined", "" -> {
                                            setUpInlinePrompt(prompt, homeInlinePromptContainer)
                                            return@observeOnce
                                        }
                                    }
                                } else {
                                    homeInlinePromptContainer.removeAllViews()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with the articles, newest first: a date header before each article whose
     * date differs from the one before it, then the article row.
     */
    private fun displaySummaryArticles(
        summaryArticles: List<ItemListItemItem>,
        summaryArticlesList: LinearLayout
    ) {
        // The list is rebuilt from empty on every call, so a refreshed article list never
        // duplicates rows.
        summaryArticlesList.removeAllViews()
        val summaryArticles = summaryArticles.sortedByDescending { it.publishedAt }
        for ((index, _) in summaryArticles.withIndex()) {

            // Worked example: published times on days 5, 5 and 4 give headers before index 0 and
            // index 2. Both sides are passed through epochToDate, so two times on the same date
            // share one header.
            if ((index == 0) || (epochToDate(summaryArticles[index].publishedAt) != epochToDate(summaryArticles[index - 1].publishedAt))) {
                // Headers go to the view found by id, while rows go to the parameter;
                // onViewCreated passes that same view, so they interleave in one list.
                requireView().findViewById<LinearLayout>(R.id.summary_articles_list).addView(
                    SummaryArticleDateHeaderComponent(requireContext(), null, 0, summaryArticles[index])
                )
            }
            // Each row receives the full sorted list and its own index rather than a single
            // article.
            summaryArticlesList.addView(
                SummaryArticleComponent(
                    requireContext(),
                    null,
                    0,
                    summaryArticles,
                    index,
                    this
                )
            )
        }
    }

    internal fun displayCuratedArticles(
        curatedArticles: List<ItemListItemItem>,
        subCuratedArticles: List<ItemListItemItem>,
        curatedArticlesList: LinearLayout
    ) {
        // One component is added per article of the sublist, visited in descending publishedAt
        // order. Each component receives both lists and the loop index.
        for (index in subCuratedArticles.sortedByDescending { it.publishedAt }.withIndex()) {
            curatedArticlesList.addView(
                CuratedArticleComponent(
                    requireContext(),
                    null,
                    0,
                    curatedArticles,
                    subCuratedArticles,
                    index.index,
                    this
                )
            )
        }
    }

    private fun displayOptionalUpdateDialog() {
        // The flag is set before the dialog is built, so update observers that fire later stop
        // early.
        updatePromptAlreadyDisplayed = true

        requireContext().let {
            val updateDialogMessage =
                "An update to this app is available.\nUpdate now?"
            val alertDialogBuilder = AlertDialog.Builder(it)
            // This dialog can be cancelled: Back, a tap outside or Not Now all close it without
            // any other action.
            alertDialogBuilder
                .setMessage(updateDialogMessage)
                .setCancelable(true)
                .setNegativeButton(
                    "Not Now"
                ) { dialogInterface, _ -> dialogInterface.cancel() }
                .setPositiveButton(
                    "Update"
                ) { _, _ ->
                    val uri = Uri.parse(updateUrl)
                    // Update opens the stored update URL with ACTION_VIEW.
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            val alertDialog = alertDialogBuilder.create()
            // Button colors are set in the show listener because the dialog's buttons are only
            // available once it is shown.
            alertDialog.setOnShowListener {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(resources.getColor(R.color.default_blue_color, null))
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(resources.getColor(R.color.default_blue_color, null))
            }
            alertDialog.setTitle("Update LAist")
            alertDialog.show()
        }
    }

    private fun displayMandatoryUpdateDialog() {
        updatePromptAlreadyDisplayed = true

        requireContext().let {
            val updateDialogMessage =
                "An update to this app is available."
            val alertDialogBuilder = AlertDialog.Builder(it)
            // Not cancellable and with only an Update button, so the user cannot close it in any
            // other way. onResume shows it again while isMandatoryUpdate is true.
            alertDialogBuilder
                .setMessage(updateDialogMessage)
                .setCancelable(false)
                .setPositiveButton("Update") { _, _ ->
                    val uri = Uri.parse(updateUrl)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            // Kept in the shared dialog field, so a later launch prompt replaces this reference.
            dialog = alertDialogBuilder.create()
            val alertDialog = dialog
            alertDialog.setOnShowListener {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(resources.getColor(R.color.default_blue_color, null))
            }
            alertDialog.setTitle("Update LAist")
            alertDialog.show()
        }
    }

    internal fun displayUpdateDialog(stream: Stream) {
        settingsViewModel.updatePrompt.observe(viewLifecycleOwner) {
            // Every section page and every call adds an observer; only the first page shows the
            // prompt, and only until it has been shown.
            if (updatePromptAlreadyDisplayed || sectionPosition != 0) return@observe

            // Parsed again so that update_prompt.android.rules can be read by index next to the
            // typed rules.
            settingsResponseJSONObject = NetworkConnector.settingsResponseData?.let { data ->
                JSONObject(String(data))
            }!!

            // Only an explicit false stops here; a null active value goes on to the rule check.
            if (it.android?.active == false) {
                return@observe
            }
            rules = it.android?.rules
            updateUrl = it.android?.url
            // Both rules and a URL are needed; when either is missing, no dialog is shown.
            if (rules != null && updateUrl != null) {
                currentLivestreamProgram = stream.getCurrentEvent()?.program?.id.toString()
                // The first passing rule decides. A mandatory prompt shows the mandatory dialog,
                // and any other prompt shows the optional one; either way the loop ends.
                out@ for ((elementRulesIndex, rule) in rules!!.withIndex()) {
                    val ruleJSONObject =
                        settingsResponseJSONObject.getJSONObject("settings")
                            .getJSONObject("update_prompt")
                            .getJSONObject("android").getJSONArray("rules")
                            .getJSONObject(elementRulesIndex)

                    if (isPassingRules(
                            ruleJSONObject,
                            rule,
                            cohort,
                            day,
                            selectedLivestream,
                            currentLivestreamProgram
                        )
                    ) {
                        if (it.android?.mandatory == true) {
                            displayMandatoryUpdateDialog()
                            // Set after showing, so onResume shows the mandatory dialog again
                            // whenever the fragment returns to the foreground.
                            isMandatoryUpdate = true
                            break@out
                        }
                        displayOptionalUpdateDialog()
                        break@out
                    }
                }
            }
        }
    }

    internal fun setUpLaunchPrompt(launch: Launch) {
        // The dialog is shown before the buttons are looked up, so the launch prompt view is
        // already in the dialog when its buttons are wired.
        launchPrompt = LaunchPrompt(requireContext(), null, 0, launch)

        dialog = AlertDialog.Builder(requireContext()).create()

        dialog.apply {
            window?.decorView?.setBackgroundResource(R.drawable.dialog_background)
            setView(launchPrompt)
            show()
        }

        // A font scale above 1.1 selects the large button variants. For example, 1.15 uses the
        // large layout and 1.0 the regular one; 1.0 is also the default when the setting is
        // missing.
        val firstBtn =
            if (Settings.System.getFloat(requireContext().contentResolver, Settings.System.FONT_SCALE, 1.0f) > 1.1f) {
                launchPrompt!!.findViewById<AppCompatTextView>(R.id.launch_prompt_first_button_large)
            } else {
                launchPrompt!!.findViewById<AppCompatTextView>(R.id.launch_prompt_first_button)
            }
        val secondBtn =
            if (Settings.System.getFloat(requireContext().contentResolver, Settings.System.FONT_SCALE, 1.0f) > 1.1f) {
                launchPrompt!!.findViewById<AppCompatTextView>(R.id.launch_prompt_second_button_large)
            } else {
                launchPrompt!!.findViewById<AppCompatTextView>(R.id.launch_prompt_second_button)
            }
        firstBtn.setOnClickListener {
            // The first button opens its URL only when the first launch button has a URL that is
            // not empty. Either way, the dialog is then dismissed.
            val firstUrl = launch.buttons?.get(0)?.url
            if (firstUrl != null && firstUrl.isNotEmpty()) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            firstUrl
                        )
                    )
                )
            }
            dialog.dismiss()
        }

        secondBtn.setOnClickListener {
            dialog.dismiss()
        }

        // Stored as false after any launch prompt is shown. onResume and the selected-stream
        // observer both check this value before showing another.
        prefs.edit()
            .putBoolean(getString(R.string.should_display_launch_prompt), false)
            .apply()
    }

    private fun displayLaunchPrompt(stream: Stream) {
        // Observed once with the fragment, so no observer stays behind after the launches are
        // checked.
        observeOnce(settingsViewModel.launches) {
            // Parsed again so that prompts.android.launch rules can be read by launch index and
            // rule index.
            settingsResponseJSONObject = NetworkConnector.settingsResponseData?.let { data ->
                JSONObject(String(data))
            }!!

            if (it != null) {
                var launchPromptExists = false

                // Launches are tried in list order. A launch with a null, empty or "standard" type
                // that is active and has no rules is shown immediately, and the search ends.
                for (index in it.indices) {
                    if (launchPromptExists) {
                        return@observeOnce
                    }
                    val launch = it[index]
                    if (launch.type.isNullOrEmpty() || launch.type == "standard") {
                        if (launch.active) {

                            if (launch.rules.isNullOrEmpty()) {
                                setUpLaunchPrompt(launch)
                                return@observeOnce
                            }

                            // For a launch with rules, an observer on the selected_stream value is
                            // registered for each rule, and each registered observer checks only
                            // its own rule.
                            for ((elementRulesIndex, rule) in launch.rules!!.withIndex()) {
                                val ruleJSONObject =
                                    settingsResponseJSONObject.getJSONObject("settings")
                                        .getJSONObject("prompts")
                                        .getJSONObject("android").getJSONArray("launch")
                                        .getJSONObject(index).getJSONArray("rules")
                                        .getJSONObject(elementRulesIndex)

                                currentLivestreamProgram = stream.getCurrentEvent()?.program?.id.toString()
                                val liveSharedPreferences = LiveSharedPreferences(prefs)
                                val selectedStreamProgram = liveSharedPreferences.getString("selected_stream", "")
                                // The lambda parameter shadows the field of the same name, so
                                // isPassingRules receives the emitted stream value instead of the
                                // one read in onViewCreated.
                                selectedStreamProgram.observe(viewLifecycleOwner) { selectedLivestream: String ->
                                    // Shows the launch prompt once the selected stream passes the
                                    // rule check, unless it was already marked as displayed, and
                                    // reports that through the shared flag.
                                    if (prefs.getBoolean(getString(R.string.should_display_launch_prompt), true) &&
                                        isPassingRules(
                                            ruleJSONObject,
                                            rule,
                                            cohort,
                                            day,
                                            selectedLivestream,
                                            currentLivestreamProgram
                                        )
                                    ) {
                                        setUpLaunchPrompt(launch)
                                        // The flag is set inside the observer. It only stops later
                                        // launches if this observer has run before the outer loop
                                        // checks the flag.
                                        launchPromptExists = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun displayCarouselArticles(
        title: String,
        carouselArticles: List<ItemListItemItem>,
        carouselArticlesTitleContainer: FrameLayout,
        carouselArticlesContainer: LinearLayout
    ) {
        // Both containers are cleared so each emission shows exactly one title and one card per
        // article.
        carouselArticlesTitleContainer.removeAllViews()
        carouselArticlesContainer.removeAllViews()

        carouselArticlesTitleContainer.addView(
            CarouselArticleListTitleComponent(
                requireContext(),
                null,
                0,
                title
            )
        )

            // Each card receives the whole list and its index, in list order.
            for (index in carouselArticles.indices) {
                carouselArticlesContainer.addView(
                    CarouselArticleListComponent(
                        requireContext(),
                        null,
                        0,
                        carouselArticles,
                        index,
                        this
                    )
                )
            }

        // Give every carousel card the height of the tallest one once laid out
        carouselArticlesContainer.post() {

            // Runs after layout through post, when card heights are measured. Example: heights
            // 200, 260 and 240 all become 260.
            var carouselArticlesMaxHeight = 0

            // The range 0..childCount-1 is empty when there are no children, so an empty carousel
            // leaves the height at 0 and changes nothing.
            for (index in 0..(carouselArticlesContainer.childCount).minus(1)) {
                val carouselArticleCardHeight = carouselArticlesContainer.getChildAt(index).findViewById<CardView>(R.id.carousel_article_card).height
                if (carouselArticleCardHeight > carouselArticlesMaxHeight) carouselArticlesMaxHeight = carouselArticleCardHeight
            }

            for (index in 0..(carouselArticlesContainer.childCount).minus(1)) {
                carouselArticlesContainer.getChildAt(index).findViewById<CardView>(R.id.carousel_article_card).let { carouselArticlesCard ->
                    val carouselArticlesCardLayoutParams = carouselArticlesCard.layoutParams
                    carouselArticlesCardLayoutParams.height = carouselArticlesMaxHeight
                    carouselArticlesCard.layoutParams = carouselArticlesCardLayoutParams
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The mandatory dialog comes back on every resume once it has been triggered.
        if (isMandatoryUpdate) displayMandatoryUpdateDialog()
        // Launch prompts are skipped when the flag is stored as false. A missing key counts as
        // allowed, and the check goes on.
        if (prefs.contains(getString(R.string.should_display_launch_prompt))) {
            if (!prefs.contains(getString(R.string.should_display_launch_prompt))) {
                return
            }
            if (!prefs.getBoolean(
                    getString(R.string.should_display_launch_prompt),
                    true
                )
            ) {
                return
            }
        }
        // Stores the first stream as the selection if none exists, then checks launch prompts for
        // the first current event after each resume.
        viewLifecycleOwner.observeOnce(viewModel.currentEvent) { stream ->
            if (prefs.getString("selected_stream", "") == "") {
                prefs.edit().putString("selected_stream", stream.id)
                    .apply()
            }
            displayLaunchPrompt(stream)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scroll view is emptied while the binding is still set; after that the binding is
        // dropped, so later binding reads throw until onCreateView runs again.
        binding.scrollView.removeAllViews()
        _binding = null
    }
}
