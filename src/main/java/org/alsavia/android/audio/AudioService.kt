package org.alsavia.android.audio

/**
 * Root id used when browsing should return no children.
 */
private const val EMPTY_MEDIA_ROOT_ID = "laist:empty"

/**
 * Constants to identify the category of a media item when represented with Android Auto, AKA Media
 * Browser.
 */

private const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
private const val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
private const val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"

/**
 * Values paired with the content style hints to pick list or grid layout in the media browser.
 */
private const val CONTENT_STYLE_LIST = 1
private const val CONTENT_STYLE_GRID = 2

/**
 * Also used as the player's user agent string.
 */
private const val MEDIA_SESSION_TAG = "laist"
private const val USER_AGENT = "laist"

private const val CUSTOM_ACTION_REWIND = "org.alsavia.android.rewind"
private const val CUSTOM_ACTION_FAST_FORWARD = "org.alsavia.android.fastForward"
