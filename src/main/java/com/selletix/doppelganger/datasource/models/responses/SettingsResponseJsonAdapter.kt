/*
 * Converts SettingsResponse to and from a JSON object with keys settings and responseType, using
 * adapters taken from the supplied Moshi. fromJson tracks in a bit mask whether responseType
 * appeared, then builds the object either directly or through the reflective defaults constructor
 * cached in constructorRef.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Settings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SettingsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SettingsResponse>() {
  /**
   * Index order: settings is 0 and responseType is 1; selectName gives -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("settings", "responseType")

  private val settingsAdapter: JsonAdapter<Settings> = moshi.adapter(Settings::class.java,
      emptySet(), "settings")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseType")

  /**
   * Cached after the first lookup; volatile makes the stored reference visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<SettingsResponse>? = null

  /**
   * 38 equals the length of the text built here: 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SettingsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): SettingsResponse {
    var settings_: Settings? = null
    var responseType: String? = null
    // Bit 1 (value 2) marks responseType as still needing its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws, while an absent settings key throws missingProperty only after
        // the object ends.
        0 -> settings_ = settingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settings",
            "settings", reader)
        1 -> {
          responseType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseType",
              "responseType", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"settings":{}} keeps the mask at -1 and goes reflective, so responseType becomes
    // ResponseConstants.SETTINGS; adding "responseType":"x" gives -3 and a direct call, where !!
    // holds because -3 is reached only after a value was read.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SettingsResponse(
        settings = settings_ ?: throw Util.missingProperty("settings", "settings", reader),
        responseType = responseType!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SettingsResponse> = this.constructorRef ?:
          SettingsResponse::class.java.getDeclaredConstructor(Settings::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set mask bits tell the constructor which defaults to apply; the trailing null fills the
      // marker slot.
      return localConstructor.newInstance(
          settings_ ?: throw Util.missingProperty("settings", "settings", reader),
          responseType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SettingsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("settings")
    settingsAdapter.toJson(writer, value_.settings)
    writer.name("responseType")
    stringAdapter.toJson(writer, value_.responseType)
    writer.endObject()
  }
}
