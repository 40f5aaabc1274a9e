/*
 * Converts between a JSON object of snake_case color and width keys and a Light value. fromJson
 * walks the object once, storing each matched key's value in a local slot, and builds Light after
 * the object closes. toJson writes the same ten keys back in a fixed order. Both directions share
 * one String? adapter for the eight color fields and one Int? adapter for the two widths, each
 * fetched from Moshi once at construction.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LightJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Light>() {
    /**
     * Key order here defines the indices selectName returns, so it must stay aligned with the when
     * branches in fromJson: "border_color" is 0 and "title_color" is 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("border_color",
        "border_width", "button_border_width", "button_color", "background_color",
        "button_background_color", "button_border_color", "button_title_color", "text_color",
        "title_color")

    /**
     * The third argument names a property for Moshi's lookup error messages; this one adapter
     * serves all eight color fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "borderColor")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null reads as null instead of
     * failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "borderWidth")

    /**
     * Capacity 27 is the exact length of "GeneratedJsonAdapter(Light)": 21 + 5 + 1.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Light").append(')') }

    override fun fromJson(reader: JsonReader): Light {
        var borderColor: String? = null
        var borderWidth: Int? = null
        var buttonBorderWidth: Int? = null
        var buttonColor: String? = null
        var backgroundColor: String? = null
        var buttonBackgroundColor: String? = null
        var buttonBorderColor: String? = null
        var buttonTitleColor: String? = null
        var textColor: String? = null
        var titleColor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and the later value wins; an absent key leaves its slot
            // null.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The whole value is skipped, nested objects included, so unknown fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> borderColor = this.nullableStringAdapter.fromJson(reader)
                1 -> borderWidth = this.nullableIntAdapter.fromJson(reader)
                2 -> buttonBorderWidth = this.nullableIntAdapter.fromJson(reader)
                3 -> buttonColor = this.nullableStringAdapter.fromJson(reader)
                4 -> backgroundColor = this.nullableStringAdapter.fromJson(reader)
                5 -> buttonBackgroundColor = this.nullableStringAdapter.fromJson(reader)
                6 -> buttonBorderColor = this.nullableStringAdapter.fromJson(reader)
                7 -> buttonTitleColor = this.nullableStringAdapter.fromJson(reader)
	            8 -> textColor = this.nullableStringAdapter.fromJson(reader)
                9 -> titleColor = this.nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No field is required, so an empty object {} yields a Light with all ten properties null.
        return Light(
            borderColor = borderColor,
            borderWidth = borderWidth,
            buttonBorderWidth = buttonBorderWidth,
            buttonColor = buttonColor,
            backgroundColor = backgroundColor,
            buttonBackgroundColor = buttonBackgroundColor,
            buttonBorderColor = buttonBorderColor,
            buttonTitleColor = buttonTitleColor,
            textColor = textColor,
            titleColor = titleColor
        )
    }

    override fun toJson(writer: JsonWriter, value_: Light?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key is written even when its value is null; whether a null entry reaches the output
        // depends on the writer's serializeNulls setting.
        writer.name("border_color")
        this.nullableStringAdapter.toJson(writer, value_.borderColor)
        writer.name("border_width")
        this.nullableIntAdapter.toJson(writer, value_.borderWidth)
        writer.name("button_border_width")
        this.nullableIntAdapter.toJson(writer, value_.buttonBorderWidth)
        writer.name("button_color")
        this.nullableStringAdapter.toJson(writer, value_.buttonColor)
        writer.name("background_color")
        this.nullableStringAdapter.toJson(writer, value_.backgroundColor)
        writer.name("button_background_color")
        this.nullableStringAdapter.toJson(writer, value_.buttonBackgroundColor)
        writer.name("button_border_color")
        this.nullableStringAdapter.toJson(writer, value_.buttonBorderColor)
        writer.name("button_title_color")
        this.nullableStringAdapter.toJson(writer, value_.buttonTitleColor)
        writer.name("text_color")
        this.nullableStringAdapter.toJson(writer, value_.textColor)
        writer.name("title_color")
        this.nullableStringAdapter.toJson(writer, value_.titleColor)
        writer.endObject()
    }
}
