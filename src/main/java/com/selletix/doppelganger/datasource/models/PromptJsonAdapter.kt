/*
 * Reads and writes a Prompt as a JSON object with eight required entries. fromJson collects each
 * entry into a nullable local, then checks after the object closes that all eight were seen before
 * building the Prompt. toJson writes the same eight names in a fixed order. One String adapter
 * serves all six text fields, and one Theme adapter serves both themes.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * {@code Adapter} for {@link Prompt}.
 */
public class PromptJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Prompt>() {
  /**
   * A name's position in this list is the index selectName returns, so the list must stay in step
   * with the branches in fromJson; for example "title" is index 6.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("style", "buttons", "dark", "light", "text", "text_alignment", "title", "title_alignment")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "style")

  private val listOfButtonAdapter: JsonAdapter<List<Button>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Button::class.java), emptySet(), "buttons")

  private val themeAdapter: JsonAdapter<Theme> = moshi.adapter(Theme::class.java, emptySet(), "darkTheme")

  /**
   * Capacity 28 matches the label: 21 + 6 + 1 characters.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Prompt").append(')')
    }

  /**
   * Keys are accepted in any order, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): Prompt {
    var style: String? = null
    var buttons: List<Button>? = null
    var darkTheme: Theme? = null
    var lightTheme: Theme? = null
    var text: String? = null
    var textAlignment: String? = null
    var title: String? = null
    var titleAlignment: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options without consuming it, which is why that
      // branch calls skipName before skipValue.
      when (reader.selectName(options)) {
        0 -> {
          style = stringAdapter.fromJson(reader)
          // An explicit JSON null fails here at once, while an absent key is caught only by the
          // checks after endObject.
          if (style == null) throw Util.unexpectedNull("style", "style", reader)
        }
        1 -> {
          buttons = listOfButtonAdapter.fromJson(reader)
          if (buttons == null) throw Util.unexpectedNull("buttons", "buttons", reader)
        }
        2 -> {
          darkTheme = themeAdapter.fromJson(reader)
          if (darkTheme == null) throw Util.unexpectedNull("darkTheme", "dark", reader)
        }
        3 -> {
          lightTheme = themeAdapter.fromJson(reader)
          if (lightTheme == null) throw Util.unexpectedNull("lightTheme", "light", reader)
        }
        4 -> {
          text = stringAdapter.fromJson(reader)
          if (text == null) throw Util.unexpectedNull("text", "text", reader)
        }
        5 -> {
          textAlignment = stringAdapter.fromJson(reader)
          if (textAlignment == null) throw Util.unexpectedNull("textAlignment", "text_alignment", reader)
        }
        6 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) throw Util.unexpectedNull("title", "title", reader)
        }
        7 -> {
          titleAlignment = stringAdapter.fromJson(reader)
          if (titleAlignment == null) throw Util.unexpectedNull("titleAlignment", "title_alignment", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run only after the whole object is consumed, so the first absent field in this
    // order is the one reported.
    if (style == null) throw Util.missingProperty("style", "style", reader)
    if (buttons == null) throw Util.missingProperty("buttons", "buttons", reader)
    if (darkTheme == null) throw Util.missingProperty("darkTheme", "dark", reader)
    if (lightTheme == null) throw Util.missingProperty("lightTheme", "light", reader)
    if (text == null) throw Util.missingProperty("text", "text", reader)
    if (textAlignment == null) throw Util.missingProperty("textAlignment", "text_alignment", reader)
    if (title == null) throw Util.missingProperty("title", "title", reader)
    if (titleAlignment == null) throw Util.missingProperty("titleAlignment", "title_alignment", reader)
    return Prompt(
        style = style,
        buttons = buttons,
        darkTheme = darkTheme,
        lightTheme = lightTheme,
        text = text,
        textAlignment = textAlignment,
        title = title,
        titleAlignment = titleAlignment
    )
  }

  /**
   * Every field in Prompt is non-null, so all eight names are always written, using JSON names
   * such as "dark" rather than the property names.
   */
  override fun toJson(writer: JsonWriter, value_: Prompt?) {
    // A null Prompt is rejected; callers that need null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("style")
    stringAdapter.toJson(writer, value_.style)
    writer.name("buttons")
    listOfButtonAdapter.toJson(writer, value_.buttons)
    writer.name("dark")
    themeAdapter.toJson(writer, value_.darkTheme)
    writer.name("light")
    themeAdapter.toJson(writer, value_.lightTheme)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("text_alignment")
    stringAdapter.toJson(writer, value_.textAlignment)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("title_alignment")
    stringAdapter.toJson(writer, value_.titleAlignment)
    writer.endObject()
  }
}
