/*
 * Reads and writes PushRecommendation as a JSON object with four keys while keeping the data
 * class's default for active. fromJson collects each field into a local and records in a bit mask
 * whether active was seen. It then builds the object with the plain constructor, or with Kotlin's
 * default-argument constructor found by reflection when active was missing. toJson always writes
 * all four keys in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PushRecommendationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushRecommendation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("active", "category_codes",
            "display_threshold", "maximum_number")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "active")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "categoryCodes")

    /**
     * Shared by displayThreshold and maximumNumber, since both have the same type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "displayThreshold")

    @Volatile
    private var constructorRef: Constructor<PushRecommendation>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("PushRecommendation").append(')')
        }

    override fun fromJson(reader: JsonReader): PushRecommendation {
        var active: Boolean? = null
        var categoryCodes: List<String>? = null
        var displayThreshold: Int? = null
        var maximumNumber: Int? = null
        // Starts with all bits set, meaning every parameter still takes its default; bit 0 stands
        // for active.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    active = nullableBooleanAdapter.fromJson(reader)
                    // Clear the default bit of "active" once it was read.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> categoryCodes = nullableListOfStringAdapter.fromJson(reader)
                2 -> displayThreshold = nullableIntAdapter.fromJson(reader)
                3 -> maximumNumber = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when active was read, so the plain constructor can take all four values; for
        // {"active": null} this gives active = null, not false.
        return if (mask0 == 0xfffffffe.toInt()) {
            PushRecommendation(
                    active = active,
                    categoryCodes = categoryCodes,
                    displayThreshold = displayThreshold,
                    maximumNumber = maximumNumber)
        } else {
            // Reached when active was absent, e.g. {"maximum_number": 3}: the mask stays -1, and
            // the default-argument constructor, given the mask and a null marker, sets active to
            // false. Set bits for parameters without defaults have no effect.
            val localConstructor: Constructor<PushRecommendation> = this.constructorRef ?:
                    PushRecommendation::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    List::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    active,
                    categoryCodes,
                    displayThreshold,
                    maximumNumber,
                    mask0,
                    null
                )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PushRecommendation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value_.active)
        writer.name("category_codes")
        nullableListOfStringAdapter.toJson(writer, value_.categoryCodes)
        writer.name("display_threshold")
        nullableIntAdapter.toJson(writer, value_.displayThreshold)
        writer.name("maximum_number")
        nullableIntAdapter.toJson(writer, value_.maximumNumber)
        writer.endObject()
    }
}
