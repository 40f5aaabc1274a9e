/*
 * Shows the detail screen for one program. A status LiveData from the view model switches between
 * a loading view and a success view. On success, the program LiveData fills in the toolbar title,
 * the cover, the description, the share button, and one EpisodeComponent plus a separator per
 * episode. The favorite star follows a DAO LiveData of stored favorites, matched by slug, and
 * clicks insert or delete entries on the IO dispatcher. The arguments "program_id" (read by the
 * view model factory) and "program_title" (read in onViewCreated) must both be present.
 */
package org.alsavia.android.ui.fragments

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.models.Program
import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.R
import org.alsavia.android.database.FavoriteProgramEntity
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.databinding.ProgramDetailBinding
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.ui.utils.setProgramViewerViewEventBundle
import org.alsavia.android.ui.views.EpisodeComponent
import org.alsavia.android.ui.views.SeparatorComponent
import org.alsavia.android.utils.InjectorUtils
import org.alsavia.android.utils.LiveDataStatus
import org.alsavia.android.viewmodels.PlayerStateViewModel
import org.alsavia.android.viewmodels.ProgramDetailViewModel

/**
 * Implementing HasDefaultViewModelProviderFactory makes ViewModelProviders that use this fragment
 * as owner, with no explicit factory, fall back to the factory defined at the bottom.
 */
@InternalSerializationApi
class ProgramDetailFragment : Fragment(), HasDefaultViewModelProviderFactory {
    companion object {
        /**
         * Set from the "program_title" argument each time a view is created. Because it lives in
         * the companion object, all instances share it, and it holds the title from whichever
         * fragment last created its view. Reading it before any assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var programTitle: String
    }

    private var _binding: ProgramDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. After onDestroyView clears _binding, any
     * access throws NullPointerException.
     */
    private val binding: ProgramDetailBinding get() = _binding!!

    private lateinit var shareButton: AppCompatImageView

    /**
     * Created lazily on first access, so it must not be touched before the fragment is attached;
     * the factory it uses comes from defaultViewModelProviderFactory below.
     */
    private val viewModel by lazy { ProgramDetailViewModel.get(this) }
    private val playerStateViewModel by lazy { PlayerStateViewModel.get(requireActivity()) }
    /**
     * First access needs the fragment attached, since it goes through requireActivity. The same
     * connection is handed to every EpisodeComponent.
     */
    private val audioServiceViewModel by lazy { InjectorUtils.provideMusicServiceConnection(requireActivity().application) }

    private val database by lazy { FavoriteProgramsDatabase.getInstance(requireContext()).favoriteProgramsDao }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ProgramDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "!!" makes a missing argument crash view creation instead of showing an empty title.
        programTitle = requireArguments().getString("program_title")!!

        // Tied to viewLifecycleOwner, so the observer is removed with the view. Any status other
        // than LOADING or SUCCESS leaves the screen unchanged.
        viewModel.statusLiveData.observe(viewLifecycleOwner, { status ->
            when (status) {
                LiveDataStatus.LOADING -> showLoadingScreen()
                LiveDataStatus.SUCCESS -> {
                    // The program observer is registered only after SUCCESS arrives. Each later
                    // program emission re-renders the whole screen.
                    viewModel.program.observe(viewLifecycleOwner, { program ->
                        displaySuccessScreen()

                        binding.toolbarTitle.text = programTitle
                        binding.toolbarTitle.contentDescription = findAndFixPronunciations(binding.toolbarTitle.text.toString())

                        lifecycleScope.launch {
                            // The observer registered below follows the view lifecycle, so the
                            // star is redrawn whenever the stored favorites change.
                            val favoritePrograms = database.getAllFavoritePrograms()

                            favoritePrograms.observe(viewLifecycleOwner, {
                                // A program counts as favorited when a stored entry matches its slug
                                val isFavorite = it?.any { favoriteProgram -> favoriteProgram.programSlug == program.slug } == true

                                if (isFavorite) {
                                    binding.toolbarFavorite.setImageDrawable(ResourcesCompat.getDrawable(binding.toolbarFavorite.resources, R.drawable.ic_star, null))
                                    binding.toolbarFavorite.contentDescription = "Favorited"
                                } else {
                                    binding.toolbarFavorite.setImageDrawable(ResourcesCompat.getDrawable(binding.toolbarFavorite.resources, R.drawable.ic_star_border, null))
                                    binding.toolbarFavorite.contentDescription = "Un-favorited"
                                }

                                // The listener captures isFavorite from this emission. When the
                                // favorites LiveData emits again, setOnClickListener replaces it
                                // with one holding the new flag.
                                binding.toolbarFavorite.setOnClickListener {
                                    if (isFavorite) {
                                        lifecycleScope.launch {
                                            deleteFavoriteProgram(program)
                                            // The icon is swapped as soon as the delete returns,
                                            // without waiting for the favorites observer above.
                                            binding.toolbarFavorite.setImageDrawable(ResourcesCompat.getDrawable(binding.toolbarFavorite.resources, R.drawable.ic_star_border, null))
                                            ViewCompat.setStateDescription(binding.toolbarFavorite, "Un-favorited")
                                        }
                                    } else {
                                        lifecycleScope.launch {
                                            // The entity is keyed by program.slug, the key the
                                            // match above and the rest of the app use.
                                            insertFavoriteProgram(FavoriteProgramEntity(program.slug, System.currentTimeMillis(), 0))
                                            binding.toolbarFavorite.setImageDrawable(ResourcesCompat.getDrawable(binding.toolbarFavorite.resources, R.drawable.ic_star, null))
                                            ViewCompat.setStateDescription(binding.toolbarFavorite, "Favorited")
                                        }
                                    }
                                }
                            })
                        }

                        // Loads the cover asynchronously. A failed load shows colored_placeholder.
                        Picasso
                            .get()
                            .load(program.coverUrl)
                            .error(R.drawable.colored_placeholder)
                            .into(binding.programCover)

                        // A null or empty description hides the view instead of leaving a blank
                        // area.
                        if (!program.description.isNullOrEmpty()) {
                            binding.programDescription.text = program.description
                            binding.programDescription.contentDescription = findAndFixPronunciations(binding.programDescription.text.toString())
                        } else {
                            binding.programDescription.visibility = View.GONE
                        }

                        populateList(program = program)

                        // Runs on every program emission, so each emission logs another event.
                        logEvent("programViewerView", setProgramViewerViewEventBundle(program))
                    })
                }
                else -> {}
            }
        })

        // The back arrow is shown only when the flag is exactly true. For null or false, it keeps
        // its visibility from the layout.
        if (Doppelganger.config.features_programs == true) {
            binding.toolbarBackArrow.visibility = View.VISIBLE
            binding.toolbarBackArrow.setOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        val bottomNavigation = activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)

        // Bottom navigation is hidden when the back arrow shows or the app has a single tab. The
        // null check covers hosts without that view.
        if ((binding.toolbarBackArrow.visibility == View.VISIBLE || MainActivity.getInstance(this).hasOnlyOneTab) && bottomNavigation != null) {
            bottomNavigation.visibility = View.GONE
        }

        setDefaultFocusedView(binding.toolbarTitle)
    }

    /**
     * Called from a lifecycleScope coroutine. withContext moves the DAO write to the IO dispatcher
     * and then resumes on the caller's dispatcher, so the icon update that follows runs where it
     * started.
     */
    private suspend fun insertFavoriteProgram(favoriteProgram: FavoriteProgramEntity) {
        withContext(Dispatchers.IO) {
            database.insertFavoriteProgram(favoriteProgram)
        }
    }

    /**
     * Removes by the program's slug, the same key used for inserting and matching. Like the
     * insert, it runs on the IO dispatcher.
     */
    private suspend fun deleteFavoriteProgram(program: Program) {
        withContext(Dispatchers.IO) {
            database.deleteFavoriteProgramBySlug(program.slug)
        }
    }

    /**
     * Exactly one of the two containers is visible after this call and after displaySuccessScreen.
     */
    private fun showLoadingScreen() {
        binding.loadingView.visibility = View.VISIBLE
        binding.successView.visibility = View.GONE
    }

    private fun displaySuccessScreen() {
        binding.loadingView.visibility = View.GONE
        binding.successView.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The coroutines started for this view are cancelled; the fragment's scope stays usable for
        // the next view.
        lifecycleScope.coroutineContext.cancelChildren()
        // Must run before _binding is cleared, because the binding getter throws once it is null.
        binding.root.removeAllViews()
        _binding = null
    }

    @InternalSerializationApi
    private fun populateList(program: Program) {
        // Clearing first stops repeated program emissions from appending the episodes a second
        // time.
        val episodesLinearLayout: LinearLayout = view!!.findViewById(R.id.episodes_list)
        episodesLinearLayout.removeAllViews()

        // A null or blank URL disables sharing. Otherwise, a click shares the URL as text.
        if (program.url.isNullOrBlank()) {
            binding.toolbarShare.isEnabled = false
        } else {
            binding.toolbarShare.isEnabled = true
            binding.toolbarShare.setOnClickListener {
                share(program.url.toString())
            }
        }

        val episodes = program.episodes
        if (episodes != null) {
            // Views are added in the program's episode order. Each episode receives the shared
            // player state, the service connection and this fragment.
            for (episode in episodes) {
                val episodeView = context?.let {
                    EpisodeComponent(
                        it,
                        null,
                        0,
                        program,
                        episode,
                        playerStateViewModel,
                        audioServiceViewModel,
                        this
                    )
                }
                view!!.findViewById<LinearLayout>(R.id.episodes_list).addView(episodeView)
                // A separator follows every episode, including the last one.
                val separatorView = context?.let { SeparatorComponent(it, null, 0) }
                view!!.findViewById<LinearLayout>(R.id.episodes_list).addView(separatorView)
            }
        }
    }

    private fun share(content: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        // Opens a chooser of apps that accept plain text, titled from share_chooser.
        startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_chooser)))
    }

    /**
     * Read by ViewModelProvider when it needs the default factory. A missing "program_id" argument
     * makes the "!!" throw at that point.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // Passing the application context, rather than the fragment, gives the factory nothing
            // tied to this fragment's lifetime.
            val application = requireContext().applicationContext as Application
            val programId = requireArguments().getString("program_id")!!

            return ProgramDetailViewModel.Factory(application, programId)
        }
}
