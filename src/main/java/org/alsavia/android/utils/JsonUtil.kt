/*
 * Reads the bundled asset display_order.json as text and parses it with Gson into a DisplayOrder.
 */
package org.alsavia.android.utils

import android.content.Context
import com.google.gson.Gson
import java.io.BufferedReader
import org.alsavia.android.models.DisplayOrder

object JsonUtil {

    /**
     * Any failure opening or reading the asset prints the stack trace and yields null instead of
     * throwing.
     */
    private fun readJSONFromAsset(context: Context): String? {
        var json: String? = null
        try {
            val  textFileName = "display_order.json"
            // use closes the reader even when readText throws.
            json = context.assets.open(textFileName).bufferedReader().use(BufferedReader::readText)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    fun parseJson(context: Context): DisplayOrder {
        val gson = Gson()
        val displayOrderJson = readJSONFromAsset(context)
        return gson.fromJson(displayOrderJson, DisplayOrder::class.java)
    }

}
