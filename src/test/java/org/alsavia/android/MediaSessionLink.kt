/*
 * Links framework MediaSession and MediaController objects in Robolectric tests through three
 * shadows that share the static lists in LinkedMediaSession's companion. A session joins the
 * sessions list when its callback is set, a controller joins the controllers list when it is
 * constructed, and the two are matched by session token. Commands and transport controls from a
 * controller are posted to the handler of the last session registered for that token. Metadata set
 * on a session is pushed to every controller with that token. resetLinks clears both lists between
 * tests.
 */
package org.alsavia.android

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The system's media session service, which Robolectric leaves out: a controller's commands and
 * transport controls reach its session's callback, the session's metadata its controllers.
 * Registered for every test in robolectric.properties.
 */
@Implements(MediaSession::class)
class LinkedMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession
    private var callback: MediaSession.Callback? = null
    private var handler: Handler? = null
    private var metadata: MediaMetadata? = null

    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        // Added on every setCallback call, so a session can appear more than once; sessionOf takes
        // the last match.
        sessions.add(this)
        this.callback = callback
        // Without a handler, dispatched actions are posted to the calling thread's looper, or to
        // the main looper if that thread has none.
        this.handler = handler ?: Handler(Looper.myLooper() ?: Looper.getMainLooper())
        // The @Direct reflector call runs the framework's own setCallback, so the real session is
        // set up as it would be without the shadow.
        reflector(SessionReflector::class.java, session).setCallback(callback, handler)
    }

    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) {
        reflector(SessionReflector::class.java, session).setMetadata(metadata)
        this.metadata = metadata
        // Existing controllers both store the metadata and run their metadata-changed callbacks.
        // Controllers created later read the stored copy through metadataOf.
        controllersOf(session.sessionToken).forEach { it.setMetadata(metadata); it.executeOnMetadataChanged(metadata) }
    }

    @ForType(MediaSession::class)
    interface SessionReflector {
        @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
        @Direct fun setMetadata(metadata: MediaMetadata?)
    }

    companion object {
        private val sessions = mutableListOf<LinkedMediaSession>()
        private val controllers = mutableListOf<LinkedMediaController>()

        private fun controllersOf(token: MediaSession.Token) = controllers.filter { it.token == token }

        /**
         * When a token matches several entries, the most recently added session wins.
         */
        private fun sessionOf(token: MediaSession.Token) = sessions.lastOrNull { it.session.sessionToken == token }

        fun metadataOf(token: MediaSession.Token) = sessionOf(token)?.metadata

        /**
         * Does nothing when no session or callback is known for the token. Otherwise the action
         * runs later on the session's handler, so a test must idle that looper to see it. The
         * handler is set in the same call as the callback, so the !! holds.
         */
        fun dispatch(token: MediaSession.Token, action: (MediaSession.Callback) -> Unit) {
            val target = sessionOf(token) ?: return
            val callback = target.callback ?: return
            target.handler!!.post { action(callback) }
        }

        fun register(controller: LinkedMediaController) = controllers.add(controller)

        @Resetter
        @JvmStatic
        fun resetLinks() {
            ShadowMediaSession.reset()
            sessions.clear()
            controllers.clear()
        }
    }
}

@Implements(MediaController::class)
class LinkedMediaController : ShadowMediaController() {
    /**
     * Set in the constructor; metadata reads and commands locate the session through this token.
     */
    lateinit var token: MediaSession.Token

    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        this.token = token
        LinkedMediaSession.register(this)
    }

    /**
     * Reads the session's current metadata instead of a copy held by the controller, so a
     * controller created after setMetadata still sees it.
     */
    override fun getMetadata(): MediaMetadata? = LinkedMediaSession.metadataOf(token)

    @Implementation
    protected fun sendCommand(command: String, args: Bundle?, cb: ResultReceiver?) =
        LinkedMediaSession.dispatch(token) { it.onCommand(command, args, cb) }
}

@Implements(MediaController.TransportControls::class)
class LinkedTransportControls {
    @RealObject
    private lateinit var controls: MediaController.TransportControls

    private fun send(action: (MediaSession.Callback) -> Unit) {
        // TransportControls is an inner class of MediaController. Its enclosing controller is read
        // by reflection to get the session token that dispatch needs.
        val controller = controls.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(controls)
        LinkedMediaSession.dispatch((controller as MediaController).sessionToken, action)
    }

    @Implementation protected fun play() = send { it.onPlay() }
    @Implementation protected fun playFromMediaId(id: String, extras: Bundle?) = send { it.onPlayFromMediaId(id, extras) }
    @Implementation protected fun pause() = send { it.onPause() }
    @Implementation protected fun stop() = send { it.onStop() }
    @Implementation protected fun seekTo(pos: Long) = send { it.onSeekTo(pos) }
    @Implementation protected fun fastForward() = send { it.onFastForward() }
    @Implementation protected fun rewind() = send { it.onRewind() }
}
