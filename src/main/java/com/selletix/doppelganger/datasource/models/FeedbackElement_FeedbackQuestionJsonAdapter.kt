/*
 * Converts FeedbackQuestion to and from JSON with Moshi, delegating each field to a per-type
 * adapter obtained once at construction. Reading walks the object key by key and records in a bit
 * mask which defaulted fields were present. When both were present it calls the primary
 * constructor; otherwise it calls a cached, reflectively found synthetic constructor that fills in
 * the missing Kotlin defaults. Writing emits all five keys in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeedbackElement_FeedbackQuestionJsonAdapter(moshi: Moshi) :
  JsonAdapter<FeedbackElement.FeedbackQuestion>() {
  /**
   * Key positions here must match the branches in fromJson: 0 code, 1 input_behavior, 2 length, 3
   * placeholder, 4 type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "input_behavior",
      "length", "placeholder", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val inputBehaviorAdapter: JsonAdapter<InputBehavior> =
      moshi.adapter(InputBehavior::class.java, emptySet(), "inputBehavior")

  private val lengthAdapter: JsonAdapter<Length> = moshi.adapter(Length::class.java,
      emptySet(), "length")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "placeholder")

  /**
   * Cached defaults constructor, volatile so a value set by one thread is seen by others; a race
   * between first reads only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FeedbackElement.FeedbackQuestion>? = null

  override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("FeedbackElement.FeedbackQuestion").append(')')
  }

  override fun fromJson(reader: JsonReader): FeedbackElement.FeedbackQuestion {
    var code: String? = null
    var inputBehavior: InputBehavior? = null
    var length: Length? = null
    var placeholder: String? = null
    var type: String? = null
    // All bits start set. Bit 1 stands for inputBehavior and bit 2 for length, matching their
    // parameter positions, and a set bit tells the synthetic constructor to use that default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their values, so extra fields in the JSON do
          // not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          inputBehavior = inputBehaviorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inputBehavior",
              "input_behavior", reader)
          // Clears bit 1 because input_behavior was present and non-null.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          placeholder = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        else -> {
          // ignore
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 means bits 1 and 2 are both cleared. Example: JSON with only code and type leaves
    // mask0 at -1, so the reflective branch yields FREEFORM and SHORT. A missing code or type
    // throws in either branch.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val code1 = code ?: throw Util.missingProperty("code", "code", reader)
      // Cannot fail, since a cleared bit means the matching branch above assigned a non-null
      // value.
      checkNotNull(inputBehavior)
      checkNotNull(length)
      val type1 = type ?: throw Util.missingProperty("type", "type", reader)
      @Suppress("UNCHECKED_CAST")
      return FeedbackElement.FeedbackQuestion(
          code = code1,
          inputBehavior = inputBehavior,
          length = length,
          placeholder = placeholder,
          type = type1
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FeedbackElement.FeedbackQuestion> =
          this.constructorRef ?:
          FeedbackElement.FeedbackQuestion::class.java.getDeclaredConstructor(String::class.java,
          InputBehavior::class.java, Length::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The trailing null fills the marker parameter that only distinguishes the synthetic
      // constructor's signature.
      return localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          inputBehavior,
          length,
          placeholder,
          type ?: throw Util.missingProperty("type", "type", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null question. The placeholder key is named even when its value is null, and that
   * null is handed to the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: FeedbackElement.FeedbackQuestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("input_behavior")
    inputBehaviorAdapter.toJson(writer, value_.inputBehavior)
    writer.name("length")
    lengthAdapter.toJson(writer, value_.length)
    writer.name("placeholder")
    nullableStringAdapter.toJson(writer, value_.placeholder)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
