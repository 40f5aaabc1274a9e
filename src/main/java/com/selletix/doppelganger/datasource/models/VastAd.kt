package com.selletix.doppelganger.datasource.models

/**
 * VastAd is a mutable holder for one ad's audio, asset, click, and tracking data, filled in field
 * by field.
 */
class VastAd {
    var audioDurationSeconds: Long? = null
    var audioUrl: String? = null
    var audioType = ""
    var assetUrl = ""
    var assetClickUrl: String? = null
    var trackingUrls = mutableListOf<String>()
    var impressionUrls = mutableListOf<String>()
}
