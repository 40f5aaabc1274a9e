/*
 * Reads and writes StreamDisplay JSON by matching the names "active" and "rules" against a
 * prebuilt options table, with one delegate adapter per field. fromJson records in mask0 which
 * defaulted parameters were read. When "active" was present it calls the primary constructor;
 * otherwise it calls the synthetic defaults constructor, so Kotlin's default of true applies. That
 * constructor is looked up reflectively and cached in a volatile field. toJson writes both keys,
 * including a null rules list.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class StreamDisplayJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StreamDisplay>() {
  private val options: JsonReader.Options = JsonReader.Options.of("active", "rules")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "active")

  private val nullableListOfAndroidRuleAdapter: JsonAdapter<List<AndroidRule>?> =
      moshi.adapter<List<AndroidRule>?>(Types.newParameterizedType(List::class.java,
      AndroidRule::class.java), emptySet(), "rules")

  @Volatile
  private var constructorRef: Constructor<StreamDisplay>? = null

  override fun toString(): String = "GeneratedJsonAdapter(StreamDisplay)"

  override fun fromJson(reader: JsonReader): StreamDisplay? {
    // Bit 0 stands for active, and a set bit tells the defaults constructor to use the default.
    var mask0 = -1
    // This false is only a placeholder: when the key is absent, bit 0 stays set and the
    // constructor substitutes true.
    var active: Boolean? = false
    var rules: List<AndroidRule>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for active throws instead of falling back to the default.
          active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active",
              reader)
          // Clearing bit 0 turns -1 into 0xfffffffe, which marks active as read.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> rules = nullableListOfAndroidRuleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"rules":[]} leaves mask0 at -1, so the reflective path runs and active becomes
    // true.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StreamDisplay(
          active = active!!,
          rules = rules
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<StreamDisplay> = this.constructorRef ?:
        StreamDisplay::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caching the constructor avoids repeating the reflective lookup on later calls.
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        active,
        rules,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamDisplay?) {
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
