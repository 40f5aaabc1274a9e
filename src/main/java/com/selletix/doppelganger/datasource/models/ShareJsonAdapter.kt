/*
 * Converts between JSON objects and Share values for Moshi. fromJson reads the keys active, text
 * and url into locals and skips any other key. Share is built through its primary constructor when
 * active was read; otherwise a cached constructor that applies Share's own default for active is
 * used. text may be null. active and url must not be JSON null, and url must be present.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ShareJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Share>() {
  /**
   * The index of each name is what selectName returns and what the when branches match, so this
   * order must stay in step with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("active", "text", "url")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "active")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<Share>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Share").append(')') }

  override fun fromJson(reader: JsonReader): Share {
    // Starts as false only to fill the primitive slot; when active never arrives, bit 0 of mask0
    // stays set and the default replaces this value.
    var active: Boolean? = false
    var text: String? = null
    var url: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          active = booleanAdapter.fromJson(reader)
          if (active == null) {
            throw Util.unexpectedNull("active", "active", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> text = nullableStringAdapter.fromJson(reader)
        2 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Taken only when active was read: -1 with bit 0 cleared is -2, which is 0xfffffffe. For
    // {"url":"u"} mask0 stays -1, so the else branch runs.
    if (mask0 == 0xfffffffe.toInt()) {
      return Share(
          active = active!!,
          text = text,
          url = url ?: throw Util.missingProperty("url", "url", reader)
      )
    } else {
      // Takes the three properties plus an int mask and Moshi's marker type, matching Kotlin's
      // default-argument constructor, and is looked up once.
      val localConstructor: Constructor<Share> = this.constructorRef ?: Share::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          active,
          text,
          url ?: throw Util.missingProperty("url", "url", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Share?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
