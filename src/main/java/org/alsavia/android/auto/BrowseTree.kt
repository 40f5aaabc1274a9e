package org.alsavia.android.auto

import android.content.Context
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.Stream
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.database.FavoriteProgramEntity
import org.alsavia.android.database.FavoriteProgramsDatabase
import org.alsavia.android.extensions.formatToLongMonth

/**
 * Top-level browsable root; its children are the home and programs roots built in BrowseTree.
 */
const val MEDIA_BROWSABLE_ROOT_ID = "/"
const val HOME_MEDIA_ROOT_ID = "laist:home"
const val PROGRAMS_MEDIA_ROOT_ID = "laist:programs"

const val MEDIA_SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED"
/**
 * Drawable entry names are appended to this prefix; it names the package the resources are
 * resolved from.
 */
const val RESOURCE_ROOT_URI = "android.resource://com.calravel.pra.kpcc/drawable/"

@InternalSerializationApi
class BrowseTree(
    val context: Context, streams: List<Stream>, programs: List<Program>,
)
{
    // TODO: Prevent unknown callers to browse the media tree and prevent performing search
    val searchableByUnknownCaller = true
    private val mediaIdToChildren = Collections.synchronizedMap(mutableMapOf<String, MutableList<MediaMetadataCompat>>())
    private val database by lazy { FavoriteProgramsDatabase.getInstance(context).favoriteProgramsDao }

    /**
     * Initialize the return tree structure using provided [streams] and [programs].
     * Streams are put under the home root and are playable in Android Auto.
     */
    init {
        // create roots
        var rootList = mediaIdToChildren[MEDIA_BROWSABLE_ROOT_ID] ?: ArrayList()
        val homeRoot = MediaMetadataCompat.Builder().apply {
            id = HOME_MEDIA_ROOT_ID
            title = context.getString(R.string.title_home)
            albumArtUri = RESOURCE_ROOT_URI +
                    context.resources.getResourceEntryName(R.drawable.ic_home_gray)
            flag = MediaItem.FLAG_BROWSABLE
        }.build()
        val programsRoot = MediaMetadataCompat.Builder().apply {
            id = PROGRAMS_MEDIA_ROOT_ID
            title = context.getString(R.string.title_programs)
            albumArtUri = RESOURCE_ROOT_URI +
                    context.resources.getResourceEntryName(R.drawable.ic_stack_gray)
            flag = MediaItem.FLAG_BROWSABLE
        }.build()
        rootList.add(homeRoot)
        rootList.add(programsRoot)
        mediaIdToChildren[MEDIA_BROWSABLE_ROOT_ID] = rootList

        // add streams
        for (stream in streams) {
            buildHomeRootStream(stream)
        }

        // Favorites load asynchronously on IO, so they can be appended to the home list after the
        // constructor returns and while get() is already being read from another thread; the map
        // is synchronized and the home list copy-on-write for that.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Get all favorite programs sorted by most recent
            val favoritePrograms: List<FavoriteProgramEntity> =
                getAllFavoritePrograms()?.sortedByDescending { it.dateAdded } ?: listOf()
            // Keep the programs that are among the favorites, building the final list
            val finalFavoriteProgramsList = mutableListOf<Program>()
            // Output keeps the order of programs, not the date order of favorites, so the
            // sortedByDescending above does not affect the home list order.
            programs.forEach { program ->
                if (favoritePrograms.any { entity -> entity.programSlug == program.slug }) {
                    finalFavoriteProgramsList.add(program)
                }
            }
            // Append the favorite programs to the home list
            finalFavoriteProgramsList.forEach { buildHomeRootFavoriteProgram(it) }
        }

        // add program roots
        for (program in programs) {
           buildProgramRoot(program)
        }
    }

    private fun buildHomeRootStream(stream: Stream): List<MediaMetadataCompat> {
        val mediaItem = MediaMetadataCompat.Builder().apply {
            id = stream.id
            title = stream.name
            albumArtUri = RESOURCE_ROOT_URI +
                    context.resources.getResourceEntryName(R.drawable.ic_cell_tower_white)
            flag = MediaItem.FLAG_PLAYABLE
        }.build()

        // add stream cards to list of children of root home
        var homeList = mediaIdToChildren[HOME_MEDIA_ROOT_ID] ?: CopyOnWriteArrayList()
        homeList.add(mediaItem)
        mediaIdToChildren[HOME_MEDIA_ROOT_ID]  = homeList

        // add children list to the map of children lists, in case we want to add to this later
        val streamList = mutableListOf<MediaMetadataCompat>()
        // Registers an empty child list under the stream id, so get(stream.id) returns an empty
        // list rather than null.
        mediaIdToChildren[mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!] = streamList
        return streamList
    }

    /**
     * Favorite cards reuse the program id, so browsing one resolves to the same episode list built
     * by buildProgramRoot.
     */
    private fun buildHomeRootFavoriteProgram(favoriteProgram: Program): List<MediaMetadataCompat> {
        val mediaItem = MediaMetadataCompat.Builder().apply {
            id = favoriteProgram.id
            title = favoriteProgram.title
            albumArtUri = favoriteProgram.thumbnailUrl
            flag = MediaItem.FLAG_BROWSABLE
        }.build()

        // add program cards to list of children of root home
        var homeList = mediaIdToChildren[HOME_MEDIA_ROOT_ID] ?: CopyOnWriteArrayList()
        homeList.add(mediaItem)
        mediaIdToChildren[HOME_MEDIA_ROOT_ID]  = homeList
        return homeList
    }

    private fun buildProgramRoot(program: Program): List<MediaMetadataCompat> {
        val mediaItem = MediaMetadataCompat.Builder().apply {
            id = program.id
            title = program.title
            albumArtUri = program.coverUrl
            flag = MediaItem.FLAG_BROWSABLE
        }.build()

        // add item to the list of programs
        var list = mediaIdToChildren[PROGRAMS_MEDIA_ROOT_ID] ?: ArrayList()
        list.add(mediaItem)

        // get the list of children for this item and add episodes to it
        var programEpisodesList = mediaIdToChildren[program.id] ?: ArrayList()
        mediaIdToChildren[PROGRAMS_MEDIA_ROOT_ID] = list

        // add episodes
        program.episodes?.forEach { episode ->
            val metadata = MediaMetadataCompat.Builder().apply {
                id = episode.id
                title = episode.title
                // publishedAt is in seconds; Date expects milliseconds, e.g. 1700000000 becomes
                // 1700000000000.
                artist = Date(episode.publishedAt.toLong().times(1000)).formatToLongMonth()
                albumArtUri = program.coverUrl
                flag = MediaItem.FLAG_PLAYABLE
            }.build()
            programEpisodesList.add(metadata)
        }

        mediaIdToChildren[program.id] = programEpisodesList

        // return the programs list together with this program's episodes
        return list + programEpisodesList
    }

    /**
     * Returns null for an unknown media id; streams and episodes without registered lists also
     * return null except streams, which map to an empty list.
     */
    fun get(mediaId: String) = mediaIdToChildren[mediaId]

    /**
     * Retrieve all favorite programs from database
     */
    private suspend fun getAllFavoritePrograms(): List<FavoriteProgramEntity> {
        // Reads only the first emission of the flow, so later favorite changes are not reflected
        // in this tree.
        return withContext(Dispatchers.IO) {
            database.getAllFavoriteProgramsAsFlow().first() ?: emptyList()
        }
    }

}
