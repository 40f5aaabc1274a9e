/*
 * Fetches a VAST ad document with a blocking HTTP GET, passes the response stream to VastXmlParser
 * and returns the parsed VastAd.
 */
package com.selletix.doppelganger.datasource.connectors

import com.selletix.doppelganger.datasource.models.VastAd
import com.selletix.doppelganger.datasource.models.serialization.VastXmlParser

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.serialization.InternalSerializationApi

import org.xmlpull.v1.XmlPullParserException

class VastConnector {

    companion object {
    @InternalSerializationApi
    @Throws(IOException::class, XmlPullParserException::class)
    fun httpGet(adUrl: String): VastAd? {
        val url = URL(adUrl)
        val urlConnection = url.openConnection() as HttpURLConnection
        urlConnection.connect()

        // An HTTP error status makes this throw IOException, so only a null stream gives a null
        // result.
        val inputStream: InputStream? = urlConnection.inputStream
        return inputStream?.let {
            VastXmlParser.parse(it)
        }
    }
    }



}
