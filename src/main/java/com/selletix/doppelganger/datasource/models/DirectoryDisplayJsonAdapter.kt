/*
 * Converts DirectoryDisplay to and from a JSON object with the keys "active" and "rules", handing
 * each value to an adapter obtained from Moshi at construction. fromJson reads keys in any order,
 * skips unknown ones, and records in a bitmask whether "active" appeared. Depending on that mask
 * it calls the constructor directly or through a cached reflective constructor that lets Kotlin
 * supply the default for a missing "active". toJson always writes both keys.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DirectoryDisplayJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DirectoryDisplay>() {
  /**
   * Looked up only when "active" is absent, then cached; volatile so other threads see the stored
   * reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DirectoryDisplay>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("active", "rules")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "active")

  private val nullableListOfAndroidRuleAdapter: JsonAdapter<List<AndroidRule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AndroidRule::class.java),
      emptySet(), "rules")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DirectoryDisplay").append(')') }

  override fun fromJson(reader: JsonReader): DirectoryDisplay {
    var active: Boolean? = false
    var rules: List<AndroidRule>? = null
    // All bits start set; bit 0 is cleared once "active" is read, so a bit still set marks a
    // parameter left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            active = booleanAdapter.fromJson(reader)
            // An explicit JSON null for "active" fails here, unlike a missing key, which falls
            // back to the default.
            if (active == null) {
                throw Util.unexpectedNull("active", "active", reader)
            }
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            // Null or missing "rules" is kept as null, with no mask bit involved.
            rules = nullableListOfAndroidRuleAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"active":true} clears bit 0 and takes the direct call; {} keeps -1 and goes
    // reflective.
    return if (mask0 == 0xfffffffe.toInt()) {
      DirectoryDisplay(
          active = active!!,
          rules = rules
        )
    } else {
      val localConstructor: Constructor<DirectoryDisplay> =
          this.constructorRef ?:
          DirectoryDisplay::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The false placeholder for active is ignored because bit 0 is still set; the trailing null
      // fills the marker parameter.
      localConstructor.newInstance(
          active,
          rules,
          mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DirectoryDisplay?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("rules")
    nullableListOfAndroidRuleAdapter.toJson(writer, value_.rules)
    writer.endObject()
  }
}
