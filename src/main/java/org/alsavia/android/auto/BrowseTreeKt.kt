@file:JvmName("BrowseTreeKt")

package org.alsavia.android.auto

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
