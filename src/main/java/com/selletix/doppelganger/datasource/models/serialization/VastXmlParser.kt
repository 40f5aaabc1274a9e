/*
 * Reads a VAST XML ad from a stream into a VastAd, visiting every start tag in document order
 * without regard to nesting. The audio, duration and click-through fields keep their first value,
 * while impression and creativeView tracking URLs accumulate. A Companion of one of three sizes
 * sets a density label and lets the image StaticResource and Tracking elements after it through;
 * other sizes and IFrame or HTML resources shut that off again. At the end, one companion image is
 * chosen to suit the screen density.
 */
package com.selletix.doppelganger.datasource.models.serialization

import android.content.res.Resources
import android.util.Xml
import com.selletix.doppelganger.datasource.models.VastAd
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Stripped-down VAST response parser. We essentially just crunch over the top-level elements
 * and grab whatever seems appropriate. This might break in the future.
 */
class VastXmlParser {

    companion object {
        /**
         * Attribute lookups use a null namespace, which matches because namespace processing is
         * turned off below.
         */
        private val ns: String? = null

        @Throws(XmlPullParserException::class, java.io.IOException::class)
        fun parse(inputStream: InputStream): VastAd {
            // use closes the stream whether parsing finishes or throws.
            inputStream.use { stream ->
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(stream, null)
                return readFeed(parser)
            }
        }

        @Throws(XmlPullParserException::class, java.io.IOException::class)
        private fun readFeed(parser: XmlPullParser): VastAd {
            val ad = VastAd()
            // Companion resources are only read after a Companion of a known size
            var skipCompanions = true
            // Holds the density label of the latest sized Companion and keys the StaticResource
            // URL stored below.
            var currentDensity = ""
            val companionUrlMap = mutableMapOf<String, String>()

            val displayMetrics = Resources.getSystem().displayMetrics
            // Rounds the system density up to a bucket: 1.0 gives 1x, 1.5 gives 2x and 2.75 gives
            // 3x.
            val largestDensity = when {
                displayMetrics.density <= 1 -> "1x"
                displayMetrics.density <= 2 -> "2x"
                else -> "3x"
            }

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }

                when (parser.name) {
                    "IFrameResource", "HTMLResource" -> {
                        // We don't care about any of this.
                        skipCompanions = true
                        // Clearing the flag here drops every StaticResource and Tracking that
                        // follows until another sized Companion appears.
                        continue
                    }
                    "Impression" -> {
                        // Each Impression adds a URL, or an empty string if the element holds no
                        // text.
                        ad.impressionUrls.add(readText(parser))
                    }
                    "MediaFile" -> {
                        // The first MediaFile whose type is "audio" plus more, such as audio/mpeg,
                        // wins; video files are passed over.
                        if (ad.audioUrl == null) {
                            val newAudioType = parser.getAttributeValue(ns, "type")
                            if (newAudioType?.matches(Regex("audio.+")) == true) {
                                ad.audioType = newAudioType
                                ad.audioUrl = readText(parser)
                            }
                        }
                    }
                    "Duration" -> {
                        if (ad.audioDurationSeconds == null) {
                            // Expect format "HH:MM:SS.MMM"
                            val timeComponents = readText(parser).split(":")
                            // For example, 01:02:03.500 gives 3600 + 120 + 3 = 3723 seconds and
                            // the fraction is dropped. Fewer than three parts, or text that is not
                            // a number, throws.
                            val hours = timeComponents[0].toInt()
                            val minutes = timeComponents[1].toInt()
                            val seconds = timeComponents[2].split(".")[0].toInt()
                            ad.audioDurationSeconds = (hours * 3600).toLong() + minutes * 60 + seconds
                        }
                    }
                    "CompanionClickThrough" -> {
                        if (ad.assetClickUrl == null) {
                            ad.assetClickUrl = readText(parser)
                        }
                    }
                    "Companion" -> {
                        // If a size attribute is missing, or the size is not one of the three
                        // listed, companion reading stops until the next matching Companion.
                        val width = parser.getAttributeValue(ns, "width")
                        val height = parser.getAttributeValue(ns, "height")
                        if (width == null || height == null) {
                            skipCompanions = true
                            continue
                        }

                        currentDensity = when {
                            width == "300" && height == "250" -> "1x"
                            width == "600" && height == "500" -> "2x"
                            width == "900" && height == "750" -> "3x"
                            else -> {
                                skipCompanions = true
                                continue
                            }
                        }
                        skipCompanions = false
                    }
                    "StaticResource" -> {
                        if (skipCompanions) {
                            continue
                        }
                        val creativeType = parser.getAttributeValue(ns, "creativeType")
                        if (creativeType?.matches(Regex("image.+")) == true) {
                            // A later image for the same density replaces the earlier one in the
                            // map.
                            companionUrlMap.set(currentDensity, readText(parser))
                        }
                    }
                    "Tracking" -> {
                        if (skipCompanions) {
                            continue
                        }
                        val event = parser.getAttributeValue(ns, "event")
                        // The regex has no wildcards, so only the exact event creativeView is
                        // kept. Tracking that comes before any sized Companion is ignored because
                        // the flag starts out true.
                        if (event?.matches(Regex("creativeView")) == true) {
                            ad.trackingUrls.add(readText(parser))
                        }
                    }
                }
            }

            // Stash one of our companion URLs in [assetUrl]
            (companionUrlMap[largestDensity]
                    ?: companionUrlMap["2x"]
                    ?: companionUrlMap["3x"] ?: companionUrlMap["1x"])?.let {
                // The lookup order is the device bucket, then 2x, 3x and 1x. A 3x screen with no
                // 3x image gets 2x, and if no image was found the field is left untouched.
                ad.assetUrl = it
            }

            return ad
        }

        @Throws(java.io.IOException::class, XmlPullParserException::class)
        private fun readText(parser: XmlPullParser): String {
            var result = ""
            // Returns the trimmed text and moves on to the closing tag. An element without text
            // gives an empty string, and the parser is left on the event after the start tag.
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.text.trim()
                parser.nextTag()
            }
            return result
        }
    }
}
