/*
 * Converts Variant objects to and from JSON objects with snake_case keys through Moshi. fromJson
 * accepts the keys in any order and matches each one against the options table, whose index picks
 * the branch. Each value goes to one of four per-type adapters obtained once from the Moshi
 * instance, and the Variant is built after the whole object is read. toJson writes all seven keys
 * in a fixed order. Of all the keys, only is_cover_thumbnail must be present and non-null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * url_1x: String?,
 * url_2x: String?,
 * url_3x: String?,
 * is_cover_thumbnail: Boolean,
 * width: Int?,
 * height: Int?,
 * is_cover_full: Boolean?
 * ```
 */
class VariantJsonAdapter(moshi: Moshi) : JsonAdapter<Variant>() {
    /**
     * selectName returns each name's position in this list, so the branches in fromJson must keep
     * the same order; for example "width" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url_1x", "url_2x", "url_3x",
        "is_cover_thumbnail", "width", "height", "is_cover_full")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "url1x")

    /**
     * A JSON null here comes back as null and is turned into an exception in fromJson, since
     * isCoverThumbnail cannot be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isCoverThumbnail")

    /**
     * javaObjectType requests the boxed Integer type, so a JSON null can be read as null instead
     * of failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
        "isCoverFull")

    /**
     * The capacity of 29 matches the length of the finished text, "GeneratedJsonAdapter(Variant)".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Variant").append(')')
    }

    override fun fromJson(reader: JsonReader): Variant {
        var url1x: String? = null
        var url2x: String? = null
        var url3x: String? = null
        var isCoverThumbnail: Boolean? = null
        var width: Int? = null
        var height: Int? = null
        var isCoverFull: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url1x = nullableStringAdapter.fromJson(reader)
                1 -> url2x = nullableStringAdapter.fromJson(reader)
                2 -> url3x = nullableStringAdapter.fromJson(reader)
                // An explicit null raises unexpectedNull here, while an absent key is only
                // detected after the loop and raises missingProperty instead.
                3 -> isCoverThumbnail = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCoverThumbnail", "is_cover_thumbnail", reader)
                4 -> width = nullableIntAdapter.fromJson(reader)
                5 -> height = nullableIntAdapter.fromJson(reader)
                6 -> isCoverFull = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped to keep the reader positioned at
                    // the next key; skipValue also discards nested arrays and objects.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only isCoverThumbnail throws missingProperty when its key never appeared; the others
        // may stay null.
        return Variant(
            url1x = url1x,
            url2x = url2x,
            url3x = url3x,
            isCoverThumbnail = isCoverThumbnail ?: throw Util.missingProperty("isCoverThumbnail", "is_cover_thumbnail", reader),
            width = width,
            height = height,
            isCoverFull = isCoverFull
        )
    }

    override fun toJson(writer: JsonWriter, value: Variant?) {
        // Nulls are rejected outright; a nullSafe wrapper would handle them before this method is
        // called.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url_1x")
        nullableStringAdapter.toJson(writer, value.url1x)
        writer.name("url_2x")
        nullableStringAdapter.toJson(writer, value.url2x)
        writer.name("url_3x")
        nullableStringAdapter.toJson(writer, value.url3x)
        writer.name("is_cover_thumbnail")
        booleanAdapter.toJson(writer, value.isCoverThumbnail)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("is_cover_full")
        nullableBooleanAdapter.toJson(writer, value.isCoverFull)
        writer.endObject()
    }
}
