/*
 * Converts Theme to and from a JSON object by hand, matching keys to field slots through one
 * prebuilt options table. Reading collects each value into a nullable local, then builds the Theme
 * only once the object closes, so a missing key fails at the end while an explicit null fails as
 * soon as it is read. Writing emits all five keys in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThemeJsonAdapter(moshi: Moshi) : JsonAdapter<Theme>() {
    /**
     * The order here sets the indexes that selectName returns, so the when branches in fromJson
     * must keep the same numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("background_color",
        "button_color",
        "button_title_color",
        "text_color",
        "title_color")

    /**
     * One String adapter serves all five fields, since every field has the same type and no
     * qualifiers.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "backgroundColor")

    /**
     * A repeated key overwrites the earlier value. Keys may come in any order, because each value
     * only fills its local slot.
     */
    override fun fromJson(reader: JsonReader): Theme {
        var backgroundColor: String? = null
        var buttonColor: String? = null
        var buttonTitleColor: String? = null
        var textColor: String? = null
        var titleColor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a non-null field is rejected here with a
                // JsonDataException naming both the Kotlin property and the JSON key.
                0 -> backgroundColor = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("backgroundColor", "background_color", reader)
                1 -> buttonColor = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("buttonColor", "button_color", reader)
                2 -> buttonTitleColor = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("buttonTitleColor", "button_title_color", reader)
                3 -> textColor = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("textColor", "text_color", reader)
                4 -> titleColor = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("titleColor", "title_color", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After skipName, skipValue must also consume the value, or the next loop pass
                    // would read that value as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field that was never seen is reported as a missing property, checked in constructor
        // argument order, so only the first missing one is named.
        return Theme(
            backgroundColor = backgroundColor ?:
                throw Util.missingProperty("backgroundColor", "background_color", reader),
            buttonColor = buttonColor ?:
                throw Util.missingProperty("buttonColor", "button_color", reader),
            buttonTitleColor = buttonTitleColor ?:
                throw Util.missingProperty("buttonTitleColor", "button_title_color", reader),
            textColor = textColor ?:
                throw Util.missingProperty("textColor", "text_color", reader),
            titleColor = titleColor ?:
                throw Util.missingProperty("titleColor", "title_color", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Theme?) {
        if (value == null) {
            // Nulls are refused because every field is written unconditionally, and a nullable
            // Theme has to go through a null-safe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("background_color")
        stringAdapter.toJson(writer, value.backgroundColor)
        writer.name("button_color")
        stringAdapter.toJson(writer, value.buttonColor)
        writer.name("button_title_color")
        stringAdapter.toJson(writer, value.buttonTitleColor)
        writer.name("text_color")
        stringAdapter.toJson(writer, value.textColor)
        writer.name("title_color")
        stringAdapter.toJson(writer, value.titleColor)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(Theme)"
    }
}
