package org.alsavia.android.auto

import android.support.v4.media.MediaMetadataCompat

/**
 * Key under which the browse tree stores each item's MediaItem flags (browsable or playable);
 * AudioService reads it back when it builds the media items.
 */
const val METADATA_KEY_FLAGS = "org.alsavia.android.METADATA_KEY_FLAGS"

/**
 * The shared message for the getter deprecation and for the exception below.
 */
private const val NO_GET = "A MediaMetadataCompat.Builder can't be read"

/**
 * Write-only shorthands for the metadata fields the browse tree sets.
 */
var MediaMetadataCompat.Builder.id: String
    /**
     * DeprecationLevel.ERROR turns any read from Kotlin into a compile error, so the throwing
     * getter is reached only through reflection or from Java.
     */
    @Deprecated(NO_GET, level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException(NO_GET)
    set(value) {
        // Writes METADATA_KEY_MEDIA_ID, and each setter replaces any value already stored under
        // its key.
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, value)
    }

var MediaMetadataCompat.Builder.title: String?
    @Deprecated(NO_GET, level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException(NO_GET)
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, value)
    }

var MediaMetadataCompat.Builder.artist: String?
    @Deprecated(NO_GET, level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException(NO_GET)
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, value)
    }

var MediaMetadataCompat.Builder.albumArtUri: String?
    @Deprecated(NO_GET, level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException(NO_GET)
    set(value) {
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, value)
    }

var MediaMetadataCompat.Builder.flag: Int
    @Deprecated(NO_GET, level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException(NO_GET)
    set(value) {
        // Widened to a long because the key is written with putLong, so reading it back needs
        // getLong.
        putLong(METADATA_KEY_FLAGS, value.toLong())
    }
