/*
 * Tests DoppelgangerRepository and its connectors under Robolectric against two local
 * ContentServer instances. One serves the fixture files in stubs/data. The other serves a
 * truncated headlines file and a hand-written VAST document from a temporary directory. Before
 * each test, Doppelganger is initialised again and the tests read the base URL from its config.
 * They assert on parsed models, on whether a read returns the same instance, on requests the
 * server recorded and on log entries. Background work is awaited by polling through waitFor, which
 * fails the test after ten seconds.
 */
package com.selletix.doppelganger

import org.robolectric.RuntimeEnvironment
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.NetworkConnector
import com.selletix.doppelganger.datasource.connectors.StreamsConnector
import com.selletix.doppelganger.datasource.connectors.VastConnector
import com.selletix.doppelganger.datasource.models.StreamJsonAdapter
import com.selletix.doppelganger.datasource.models.VariantJsonAdapter
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import com.selletix.doppelganger.datasource.repositories.InMemoryDatabase
import com.squareup.moshi.Moshi
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.stubs.ContentServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.nio.file.Files
import java.nio.file.Path

/**
 * The library's jobs against the content server stand-in. The repositories are singletons whose
 * caches outlive a test, so every check holds whether a document is fetched or already cached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@OptIn(InternalSerializationApi::class)
class DoppelgangerRepositoryTest {
    companion object {
        private lateinit var server: ContentServer
        /** Serves a broken copy of headlines.json and a VAST document with other companion sizes. */
        private lateinit var altServer: ContentServer

        @BeforeClass @JvmStatic
        fun startServers() {
            // Started once per class on the default ports. The recorded-request checks use this
            // server's log while reading through the config's base URL, so they need that URL to
            // point at this server.
            server = ContentServer.start(ContentServer.DEFAULT_PORT, ContentServer.DEFAULT_HTTPS_PORT, Path.of("stubs/data"))
            val dir = Files.createTempDirectory("doppelganger-data")
            val headlines = Files.readString(Path.of("stubs/data/headlines.json"))
            // Keeping only the first half of the JSON makes the document fail to parse;
            // documentThatFailsToParseIsLoggedAndKeepsTheCachedOne relies on this.
            Files.writeString(dir.resolve("headlines.json"), headlines.substring(0, headlines.length / 2))
            Files.createDirectories(dir.resolve("ads"))
            // Three companions: 728x90 and 900x750 with creativeView tracking, and 600x500 with an
            // iframe and a static image but no tracking. The test reading this document expects
            // c900 and t900 only.
            Files.writeString(dir.resolve("ads/sizes.xml"), """<VAST><Ad><InLine><Creatives><Creative><CompanionAds>
                <Companion width="728" height="90"><StaticResource creativeType="image/png">c728</StaticResource>
                  <TrackingEvents><Tracking event="creativeView">t728</Tracking></TrackingEvents></Companion>
                <Companion width="600" height="500"><IFrameResource>f600</IFrameResource>
                  <StaticResource creativeType="image/png">c600</StaticResource></Companion>
                <Companion width="900" height="750"><StaticResource creativeType="image/png">c900</StaticResource>
                  <TrackingEvents><Tracking event="creativeView">t900</Tracking></TrackingEvents></Companion>
                </CompanionAds></Creative></Creatives></InLine></Ad></VAST>""")
            // Port 0 lets the system choose a free port, so tests reach this server only through
            // altServer.baseUrl().
            altServer = ContentServer.start(0, -1, dir)
        }

        @AfterClass @JvmStatic
        fun stopServers() {
            server.stop()
            altServer.stop()
        }
    }

    /**
     * A getter, so each use reads the config left by the latest initialize call; the !! fails the
     * test if the config has no base URL.
     */
    private val baseUrl get() = Doppelganger.config.data_source_base_url!!

    @Before
    fun initialize() = Doppelganger.initialize(RuntimeEnvironment.getApplication())

    /**
     * Calls done every 20 ms. The assert in the loop fails the test with the given description
     * once ten seconds pass without done returning true.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun settingsAreReadWithTheirFeedbackElements() {
        // Checks that a settings read keeps its feedback elements as distinct classes, in document
        // order.
        val settings = DoppelgangerRepository.settings.getSettings(baseUrl)!!.settings
        assertEquals(baseUrl + "ads/vast.xml", settings.audio?.prerollLivestreamAdRequestUrl)
        assertEquals(listOf("FeedbackHeader", "FeedbackText", "FeedbackQuestion"),
            settings.feedback!!.feedbacks!![0].steps[0].elements.map { it.javaClass.simpleName })
        // A settings read leaves the response data stored on NetworkConnector.
        assertNotNull(NetworkConnector.settingsResponseData)
    }

    @Test
    fun programsAreListedFoundAndGrouped() {
        val response = DoppelgangerRepository.programs.getAllPrograms(baseUrl, false)!!
        assertEquals(listOf("101", "102", "103", "104"), response.programs!!.map { it.id })
        assertEquals("Evening Jazz", DoppelgangerRepository.programs.getProgramById("102", baseUrl)?.title)
        // Of the four programs, only 101 and 102 belong to the response's first group.
        assertEquals(listOf("101", "102"),
            DoppelgangerRepository.programs.getProgramsByGroup(response.groups!![0], baseUrl).map { it.id })
    }

    @Test
    fun episodeIsFoundAndItsSegmentDurationUpdated() {
        val episode = DoppelgangerRepository.episodes.getEpisodeById("101", "e1001", baseUrl)!!
        assertEquals("City council and new parks", episode.title)
        // After the second audio of episode e1001 is updated to 61000 ms, a new lookup must return
        // 61000L, so the update reaches what the repository hands out.
        DoppelgangerRepository.programs.updateEpisodeSegmentDuration(61_000, "101", "e1001", episode.audios!![1].id)
        assertEquals(61_000L,
            DoppelgangerRepository.episodes.getEpisodeById("101", "e1001", baseUrl)!!.audios!![1].duration)
    }

    @Test
    fun streamsAreFetchedWithTheirCurrentAndNextEvents() {
        val streams = DoppelgangerRepository.streams.getAllStreams(baseUrl, false)
        assertEquals(listOf("alsavia-live", "alsavia-jazz"), streams?.map { it.id })
        val jazz = DoppelgangerRepository.streams.getStreamById("alsavia-jazz", baseUrl)!!
        assertEquals("Evening Jazz", jazz.getCurrentEvent()?.title)
        assertEquals("Night Air", jazz.getNextEvent()?.title)
    }

    @Test
    fun listsAreRead() {
        val lists = DoppelgangerRepository.lists.getAllLists(baseUrl, false)?.lists
        assertEquals(listOf("home", "featured", "latest"), lists?.map { it.id })
        assertEquals("Council approves new park plan", lists!![0].items[0].item.teaser?.title)
    }

    @Test
    fun articleIsFoundById() {
        val article = DoppelgangerRepository.articles.getArticleById("a101", baseUrl)!!
        assertEquals("Council approves new park plan", article.title)
        assertEquals(baseUrl + "images/articles/story-red.png", article.thumbnailUrl)
    }

    @Test
    fun vastAdIsParsed() {
        val ad = VastConnector.httpGet(baseUrl + "ads/vast.xml")!!
        assertEquals(baseUrl + "ads/preroll.mp3", ad.audioUrl)
        assertEquals(5L, ad.audioDurationSeconds)
        assertEquals(2, ad.impressionUrls.size)
        assertEquals(baseUrl + "ads/companion-300x250.png", ad.assetUrl)
        assertEquals("https://www.example.org/bakery", ad.assetClickUrl)
    }

    @Test
    fun onlyKnownCompanionSizesGiveTheAssetAndTracking() {
        val ad = VastConnector.httpGet(altServer.baseUrl() + "ads/sizes.xml")!!
        assertEquals("c900", ad.assetUrl)
        assertEquals(listOf("t900"), ad.trackingUrls)
    }

    @Test
    fun secondReadWithinTheTtlIsNotFetched() {
        val lists = DoppelgangerRepository.lists.getAllLists(baseUrl, false)
        // Clearing the recorded requests after the first read means any request seen afterwards
        // comes from the second read. That read must return the same instance and make no request.
        server.clearRecorded()
        assertSame(lists, DoppelgangerRepository.lists.getAllLists(baseUrl, false))
        assertEquals(emptyList<String>(), server.requests())
    }

    @Test
    fun refreshReturnsTheCachedDataAndFetchesInTheBackground() {
        val cached = DoppelgangerRepository.streams.getAllStreams(baseUrl, false)!!
        // With refresh true, the call still returns the cached instance at once. The loop then
        // waits until a plain read returns a different instance, which shows the background fetch
        // replaced the cache.
        assertSame(cached, DoppelgangerRepository.streams.getAllStreams(baseUrl, true))
        waitFor("refreshed streams") { DoppelgangerRepository.streams.getAllStreams(baseUrl, false) !== cached }
    }

    @Test
    fun documentThatFailsToParseIsLoggedAndKeepsTheCachedOne() {
        val cached = DoppelgangerRepository.articles.getAllArticles(baseUrl)!!
        ShadowLog.clear()
        // Asks altServer, whose headlines.json is truncated, with refresh true. The wait looks for
        // a Doppelganger-tagged log entry with a throwable and a [HeadlinesConnector] prefix, and
        // afterwards the articles must be the same instance as before.
        DoppelgangerRepository.articles.getById("headlines-response", altServer.baseUrl(), true)
        waitFor("the parse error") {
            ShadowLog.getLogsForTag("Doppelganger").any { it.throwable != null && it.msg.startsWith("[HeadlinesConnector]") }
        }
        assertSame(cached, DoppelgangerRepository.articles.getAllArticles(baseUrl))
    }

    @Test
    fun missingStreamUrlsVariantSizesAndProgramsAreTolerated() {
        val moshi = Moshi.Builder().build()
        val stream = StreamJsonAdapter(moshi).fromJson("""{"id":"s","name":"S","url_hls":null}""")!!
        assertNull(stream.uri)
        assertNull(stream.uriHls)
        // Updating a segment duration in a database whose only entry is null must not throw.
        InMemoryDatabase<ProgramsResponse?>().apply { insert("programs-response", null) }
            .updateSegmentDuration(1, "101", "e1001", "a")
        val variants = VariantJsonAdapter(moshi)
        val variant = variants.fromJson("""{"is_cover_thumbnail":true,"width":null}""")!!
        assertNull(variant.width)
        assertNull(variant.height)
        // A variant written with toJson and read back must equal the original.
        assertEquals(variant, variants.fromJson(variants.toJson(variant)))
    }

    @Test
    fun loadThatThrowsReleasesTheLockAndRefreshThatThrowsIsLogged() {
        // A base URL without a scheme makes this load throw, and runCatching discards the error.
        // The next load then shows whether the connector still works after a failure: it must send
        // GET /streams.json.
        runCatching { StreamsConnector.loadData("no-scheme/", false) }
        server.clearRecorded()
        StreamsConnector.loadData(baseUrl, false)
        assertTrue(server.requests().contains("GET /streams.json"))

        var uncaught: Throwable? = null
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Records any exception escaping the background refresh thread, so the test can require
        // that there is none; finally restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught = e }
        try {
            ShadowLog.clear()
            StreamsConnector.loadData("no-scheme/", true)
            waitFor("the refresh error") {
                uncaught != null || ShadowLog.getLogsForTag("Doppelganger").any { it.throwable != null && it.msg.startsWith("[StreamsConnector]") }
            }
            assertNull(uncaught)
            // Reads the private lock field declared on NetworkConnector by reflection. The test
            // waits until it is false on StreamsConnector after the failed refresh.
            val lock = NetworkConnector::class.java.getDeclaredField("lock").apply { isAccessible = true }
            waitFor("the lock released") { !lock.getBoolean(StreamsConnector) }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
