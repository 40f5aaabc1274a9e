/*
 * Converts between JSON objects and Inline values with Moshi's streaming reader and writer. The
 * constructor builds one delegate adapter per value type from the given Moshi instance, and both
 * directions reuse them. fromJson matches each key by its index in the options table and collects
 * values into local variables, then builds Inline only after the object closes. toJson writes all
 * seventeen names in a fixed order. The required fields active, code and placement fail on an
 * explicit null while reading and on absence at the end.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InlineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Inline>() {
  /**
   * The position of each name here is the number selectName returns in fromJson, so reordering or
   * inserting names means renumbering the when branches to match; for example "placement" is index
   * 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("active",
      "buttons", "code", "dark", "dismissable", "light", "placement",
      "push_recommendation", "rules", "share", "text", "text_alignment",
      "text_alternative", "title", "title_alignment", "title_alternative",
      "type")

  /**
   * Uses the primitive Boolean type, so this adapter serves the required active field only.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "active")

  /**
   * newParameterizedType builds List<Button> so Moshi resolves an element adapter for Button
   * instead of treating the list as raw.
   */
  private val nullableListOfButtonAdapter: JsonAdapter<List<Button>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Button::class.java),
      emptySet(), "buttons")

  /**
   * Shared by code and placement, the two required string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableDarkAdapter: JsonAdapter<Dark?> = moshi.adapter(Dark::class.java, emptySet(),
      "dark")

  /**
   * javaObjectType asks for the boxed Boolean, so this adapter can read and write null for
   * dismissable.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "dismissable")

  private val nullableLightAdapter: JsonAdapter<Light?> = moshi.adapter(Light::class.java,
      emptySet(), "light")

  private val nullablePushRecommendationAdapter: JsonAdapter<PushRecommendation?> =
      moshi.adapter(PushRecommendation::class.java, emptySet(), "pushRecommendation")

  private val nullableListOfAndroidRuleAdapter: JsonAdapter<List<AndroidRule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AndroidRule::class.java),
      emptySet(), "rules")

  private val nullableShareAdapter: JsonAdapter<Share?> =
      moshi.adapter(Share::class.java, emptySet(), "share")

  /**
   * One nullable String adapter serves all seven optional string fields, from text through type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * Capacity 28 is the exact length of "GeneratedJsonAdapter(Inline)": 21 + 6 + 1 characters.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Inline").append(')')
    }

  override fun fromJson(reader: JsonReader): Inline {
    // Every local starts null, so after the loop a null required field means its key never
    // appeared.
    var active: Boolean? = null
    var buttons: List<Button>? = null
    var code: String? = null
    var dark: Dark? = null
    var dismissable: Boolean? = null
    var light: Light? = null
    var placement: String? = null
    var pushRecommendation: PushRecommendation? = null
    var rules: List<AndroidRule>? = null
    var share: Share? = null
    var text: String? = null
    var textAlignment: String? = null
    var textAlternative: String? = null
    var title: String? = null
    var titleAlignment: String? = null
    var titleAlternative: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index in options of the next key, or -1 when the key is not listed there.
      when (reader.selectName(options)) {
        0 -> {
          // A present key whose value decodes to null is rejected here through unexpectedNull,
          // which differs from the missingProperty error raised later when the key is absent.
          active = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("active","active", reader)
        }
        1 -> {
          // Optional fields keep whatever the adapter returns, null included; if a key repeats,
          // the later value overwrites the earlier one.
          buttons = nullableListOfButtonAdapter.fromJson(reader)
        }
        2 -> {
          code = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("code", "code", reader)
        }
        3 -> {
          dark = nullableDarkAdapter.fromJson(reader)
        }
        4 -> {
          dismissable = nullableBooleanAdapter.fromJson(reader)
        }
        5 -> {
          light = nullableLightAdapter.fromJson(reader)
        }
        6 -> {
          placement = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("placement", "placement", reader)
        }
        7 -> {
          pushRecommendation = nullablePushRecommendationAdapter.fromJson(reader)
        }
        8 -> {
          rules = nullableListOfAndroidRuleAdapter.fromJson(reader)
        }
        9 -> {
          share = nullableShareAdapter.fromJson(reader)
        }
        10 -> {
          text = nullableStringAdapter.fromJson(reader)
        }
        11 -> {
          textAlignment = nullableStringAdapter.fromJson(reader)
        }
        12 -> {
          textAlternative = nullableStringAdapter.fromJson(reader)
        }
        13 -> {
          title = nullableStringAdapter.fromJson(reader)
        }
        14 -> {
          titleAlignment = nullableStringAdapter.fromJson(reader)
        }
        15 -> {
          titleAlternative = nullableStringAdapter.fromJson(reader)
        }
        16 -> {
          type = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and then its value are both dropped so the reader lands on the next key; the
          // skipped value may be any JSON, including a nested object or array.
          reader.skipValue()
        }
      }
    }
    // Required fields are checked only after the closing brace has been consumed, so a missing key
    // is reported once the whole object has been read.
    reader.endObject()
    // A required local that is still null here was never present; for example
    // {"active":true,"code":"a"} gets through the loop but throws missingProperty for placement.
    return Inline(
        active = active ?: throw Util.missingProperty("active", "active", reader),
        buttons = buttons,
        code = code ?: throw Util.missingProperty("code", "code", reader),
        dark = dark,
        dismissable = dismissable,
        light = light,
        placement = placement ?: throw Util.missingProperty("placement", "placement", reader),
        pushRecommendation = pushRecommendation,
        rules = rules,
        share = share,
        text = text,
        textAlignment = textAlignment,
        textAlternative = textAlternative,
        title = title,
        titleAlignment = titleAlignment,
        titleAlternative = titleAlternative,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: Inline?) {
    // A null Inline is refused instead of being written as JSON null; a caller that needs null
    // output wraps this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names follow the options order; whether a null optional value shows up in the output depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("buttons")
    nullableListOfButtonAdapter.toJson(writer, value_.buttons)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("dark")
    nullableDarkAdapter.toJson(writer, value_.dark)
    writer.name("dismissable")
    nullableBooleanAdapter.toJson(writer, value_.dismissable)
    writer.name("light")
    nullableLightAdapter.toJson(writer, value_.light)
    writer.name("placement")
    stringAdapter.toJson(writer, value_.placement)
    writer.name("push_recommendation")
    nullablePushRecommendationAdapter.toJson(writer, value_.pushRecommendation)
    writer.name("rules")
    nullableListOfAndroidRuleAdapter.toJson(writer, value_.rules)
    writer.name("share")
    nullableShareAdapter.toJson(writer, value_.share)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("text_alignment")
    nullableStringAdapter.toJson(writer, value_.textAlignment)
    writer.name("text_alternative")
    nullableStringAdapter.toJson(writer, value_.textAlternative)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("title_alignment")
    nullableStringAdapter.toJson(writer, value_.titleAlignment)
    writer.name("title_alternative")
    nullableStringAdapter.toJson(writer, value_.titleAlternative)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
