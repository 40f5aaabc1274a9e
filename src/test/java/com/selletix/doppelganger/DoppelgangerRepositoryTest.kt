package com.selletix.doppelganger

import org.robolectric.RuntimeEnvironment
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import org.alsavia.stubs.ContentServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DoppelgangerRepositoryTest {
    companion object {
        private lateinit var server: ContentServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ContentServer.start(ContentServer.DEFAULT_PORT, ContentServer.DEFAULT_HTTPS_PORT, Path.of("stubs/data"))
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val baseUrl get() = Doppelganger.config.data_source_base_url!!

    @Test
    fun streamsAreFetchedFromTheContentServer() {
        Doppelganger.initialize(RuntimeEnvironment.getApplication())
        val streams = DoppelgangerRepository.streams.getAllStreams(baseUrl, false)
        assertEquals(listOf("alsavia-live", "alsavia-jazz"), streams?.map { it.id })
        assertNotNull(streams!![0].getCurrentEvent())
    }
}
