/*
 * Shows a swipeable pager of the articles passed in the fragment arguments, with previous and next
 * arrows, a one-based position counter, a share button and back handling. Arrow clicks only move
 * the pager. The registered page callback then updates the counter, the arrow icons and
 * articlePosition, and restarts a one-shot timer that logs a view event for whichever page is
 * current when it fires. onResume replays that callback for the current page, and onDestroyView
 * unregisters it before dropping the binding.
 */
package org.alsavia.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.datasource.models.ItemListItemItem
import java.util.Timer
import java.util.TimerTask
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.databinding.ArticleViewerBinding
import org.alsavia.android.extensions.reduceDragSensitivity
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.adapters.ArticleViewerAdapter
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setArticleViewArticleViewAndArticleViewNavMoreEventsBundle

@InternalSerializationApi
@Suppress("unchecked_cast","unused")
class ArticleViewerFragment : Fragment() {
    companion object{
        /**
         * Delay in milliseconds that a page must stay selected before its view event is logged;
         * each new selection restarts it.
         */
        const val INTERVAL = 1500L
    }
    internal var articles: List<ItemListItemItem>? = null
    internal var timer: Timer? = null
    /**
     * Zero-based index of the shown article; the timer task reads it when it fires, not when it
     * was scheduled.
     */
    internal var articlePosition = 0
    /**
     * Used for the first counter text and for the arrow bounds, while the page callback counts
     * articles.size instead.
     */
    private var totalArticles = 0
    private var articleViewerAdapter: ArticleViewerAdapter? = null
    private var _binding: ArticleViewerBinding? = null
    private var onPageChangeCallback: OnPageChangeCallback? = null
    /**
     * Returns the existing binding, or inflates one with the fragment's inflater and keeps it, so
     * a read after onDestroyView yields a new view that is not attached to the screen.
     */
    private val binding get() = _binding ?: ArticleViewerBinding.inflate(layoutInflater).also{_binding = it}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            articlePosition = getInt("article_position")
            totalArticles = getInt("total_articles")
            articles = getParcelableArrayList<ItemListItemItem>("articles")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps a binding already built through the getter, so the layout is not inflated twice.
        if(_binding == null)
            _binding = ArticleViewerBinding.inflate(inflater,container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("articleView")
        binding.toolbarBackArrow.setOnClickListener { onBackPressed() }
        (requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation)).visibility = View.GONE
        binding.articlePosition.text = "${articlePosition+1} of $totalArticles"
        // Example: position 2 of 10 shows 3 of 10 with both arrows active. Because of the else-if,
        // a single article grays only the previous arrow until onPageSelected runs from onResume.
        if(articlePosition == 0 )
            binding.previousArticle.setImageResource(R.drawable.ic_arrow_back_ios_gray)
        else if(articlePosition == totalArticles - 1)
            binding.nextArticle.setImageResource(R.drawable.ic_arrow_forward_ios_gray)
        binding.previousArticle.setOnClickListener {
            if(articlePosition > 0){
                articlePosition--
                binding.articleViewPager.currentItem = articlePosition
            }
        }
        binding.nextArticle.setOnClickListener {
            // The bound check keeps the index in range; setting currentItem fires onPageSelected,
            // which sets articlePosition again to the same value.
            if(articlePosition < totalArticles - 1){
                articlePosition++
                binding.articleViewPager.currentItem = articlePosition
            }
        }
        articleViewerAdapter = ArticleViewerAdapter(requireActivity())
        articleViewerAdapter?.differ?.submitList(articles)
        binding.articleViewPager.apply {
            reduceDragSensitivity()
            adapter = articleViewerAdapter
            setCurrentItem(articlePosition, false)
            onPageChangeCallback = object : OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.articlePosition.text = "${position + 1} of ${articles?.size}"
                    if (position == 0)
                        binding.previousArticle.setImageResource(R.drawable.ic_arrow_back_ios_gray)
                    else
                        binding.previousArticle.setImageResource(R.drawable.ic_arrow_back_ios)
                    // With five articles, position 4 grays the next arrow; an empty or null list
                    // gives -1, which no position matches.
                    if (position == (articles?.size ?: 0) - 1)
                        binding.nextArticle.setImageResource(R.drawable.ic_arrow_forward_ios_gray)
                    else
                        binding.nextArticle.setImageResource(R.drawable.ic_arrow_forward_ios)
                    articlePosition = position
                    // Cancelling the pending task means only a page left selected for the whole
                    // interval gets logged, so swiping quickly past pages logs none of them.
                    if (articles.isNullOrEmpty().not() && timer != null) {
                        timer?.cancel()
                        timer = null
                    }
                    // Each Timer runs its task on its own background thread, so logEvent is called
                    // off the main thread.
                    timer = Timer()
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            logEvent(
                                "articleViewArticleView",
                                setArticleViewArticleViewAndArticleViewNavMoreEventsBundle(
                                    articles!![articlePosition], articlePosition
                                )
                            )
                            timer?.cancel()
                        }
                    }, INTERVAL)
                }
            }
            registerOnPageChangeCallback(onPageChangeCallback as OnPageChangeCallback)
        }
        val article = articles?.get(articlePosition)
        val link = article?.url
        // Sharing is enabled from the start article's url, but the click shares the url of the
        // article current at click time.
        if (articles != null && article != null && link != null && link.isNotBlank()){
            binding.toolbarShare.isEnabled = true
            binding.toolbarShare.setOnClickListener { share(articles?.get(articlePosition)?.url.toString()) }
        }
        else
            binding.toolbarShare.isEnabled = false
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle the back button event
                onBackPressed()
            }
        })
    }

    private fun onBackPressed(){
        if(timer != null){
            timer?.cancel()
            timer = null
        }
        // The bottom navigation items the article tiles disabled are enabled again.
        val menu = requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        for (i in 0 until menu.size()) {
            menu.getItem(i).isEnabled = true
        }
        // Pops back to and including the first back-stack entry, clearing the whole stack;
        // getBackStackEntryAt(0) needs at least one entry.
        requireActivity().supportFragmentManager.popBackStack(requireActivity().supportFragmentManager.getBackStackEntryAt(
            0).id,POP_BACK_STACK_INCLUSIVE)
    }

    private fun share(content: String){
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, content)
        startActivity(Intent.createChooser(intent, this.resources.getString(R.string.share_chooser)))
    }

    override fun onResume() {
        super.onResume()
        MainActivity.getInstance(this).isBottomNavigationGone = true
        // Replaying the selection refreshes the counter and arrows and schedules a fresh view
        // event, so returning to this screen logs the current article again.
        onPageChangeCallback?.onPageSelected(binding.articleViewPager.currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters while _binding still holds the live pager; once it is null, the getter would
        // inflate a new one.
        onPageChangeCallback?.let {
            binding.articleViewPager.unregisterOnPageChangeCallback(it)
        }
        binding.root.removeAllViews()
        _binding = null
    }

}
