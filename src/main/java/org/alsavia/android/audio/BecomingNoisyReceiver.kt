/*
 * Pauses the session through its transport controls when audio output is about to become noisy,
 * such as headphones being unplugged; AudioService registers it while playing or buffering and
 * unregisters it otherwise.
 */
package org.alsavia.android.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

class BecomingNoisyReceiver(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {
    /**
     * Prevents double registration and unregistering a receiver that isn't registered, which makes
     * unregisterReceiver throw IllegalArgumentException; the flag changes only after a successful
     * call.
     */
    private var registered = false
    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val controller = MediaControllerCompat(context, sessionToken)

    fun register() {
        if (!registered) {
            try {
                context.registerReceiver(this, noisyIntentFilter)
                registered = true
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    fun unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(this)
                registered = false
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            controller.transportControls.pause()
        }
    }
}
