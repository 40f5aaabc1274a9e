/*
 * Loads app settings from a JSON file in the APK assets into a serializable holder of nullable
 * strings and flags, via the companion's loadFromAssets; callers read the public fields
 * afterwards.
 */
package com.selletix.doppelganger.core

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

@Serializable
class DoppelgangerConfiguration {
    /**
     * Every field defaults to null, so kotlinx.serialization treats each key as optional and
     * leaves it null when the JSON omits it.
     */
    var app_code: String? = null

    var app_image_program_base_url: String? = null
    var app_image_program_thumbnail_base_url: String? = null
    var data_source_base_url: String? = null
    var data_source_base_dev_url: String? = null

    var feedback_api_url: String? = null

    var features_lists: Boolean? = null

    var features_livestream: Boolean? = null
    var features_player_auxiliary: Boolean? = null
    var features_programs: Boolean? = null
    var features_time_shifting: Boolean? = null

    var onesignal_app_id: String? = null

    var push_prompt_text: String? = null

    var ui_contentscreen_settings_button: Boolean? = null
    var ui_contentscreen_program_schedule_button: Boolean? = null

    companion object {
        /**
         * Reads the whole asset as UTF-8 text, then decodes it in one pass; a missing asset or
         * malformed JSON surfaces as an exception rather than a partial configuration.
         */
        fun loadFromAssets(context: Context, filename: String): DoppelgangerConfiguration {
            val stream = context.assets.open(filename)
            val configurationJson = String(stream.readBytes(), Charsets.UTF_8)
            stream.close()

            // Skip keys in the asset file that this class doesn't declare
            val builder: JsonBuilder.() -> Unit = {
                ignoreUnknownKeys = true
            }
            return Json(builderAction = builder).decodeFromString<DoppelgangerConfiguration>(configurationJson)
        }
    }

}
