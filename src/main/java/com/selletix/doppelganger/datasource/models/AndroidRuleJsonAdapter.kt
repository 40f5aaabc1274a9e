/*
 * Converts an AndroidRule to and from a flat JSON object whose fourteen snake_case keys map one to
 * one onto its camelCase properties. Reading walks the object key by key, matches each name
 * against a fixed option table and hands the value to one of four shared nullable adapters (string
 * list, Long, String, Int) obtained from the supplied Moshi. Writing emits the same keys in the
 * same order. No key is required: a key absent from the input leaves its property null, and
 * unrecognised keys are skipped.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AndroidRuleJsonAdapter(moshi: Moshi) : JsonAdapter<AndroidRule>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * depend on this exact order; inserting a key in the middle would shift every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("builds", "display_days",
            "display_end", "display_start", "display_times", "livestream", "livestream_program",
            "maximum_cohort", "minimum_cohort", "maximum_os", "minimum_os", "maximum_version",
            "minimum_version", "random_by_day")

    /**
     * One list adapter serves builds, display_days and display_times; the Long, String and Int
     * adapters below are likewise shared by every property of their type.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "builds")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "displayEnd")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "livestream")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "maximumCohort")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("AndroidRule").append(')')
    }

    /**
     * Each property starts null and is set only if its key appears; a key repeated in the input
     * keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): AndroidRule {
        var _reader = reader
        var builds: List<String>? = null
        var displayDays: List<String>? = null
        var displayEnd: Long? = null
        var displayStart: Long? = null
        var displayTimes: List<String>? = null
        var livestream: String? = null
        var livestreamProgram: String? = null
        var maximumCohort: Int? = null
        var minimumCohort: Int? = null
        var maximumOS: Int? = null
        var minimumOS: Int? = null
        var maximumVersion: String? = null
        var minimumVersion: String? = null
        var randomByDay: Int? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed; for
            // example "minimum_os" yields 10 and is read as an Int into minimumOS.
            when (_reader.selectName(options)) {
                0 -> builds = nullableListOfStringAdapter.fromJson(_reader)
                1 -> displayDays = nullableListOfStringAdapter.fromJson(_reader)
                2 -> displayEnd = nullableLongAdapter.fromJson(_reader)
                3 -> displayStart = nullableLongAdapter.fromJson(_reader)
                4 -> displayTimes = nullableListOfStringAdapter.fromJson(_reader)
                5 -> livestream = nullableStringAdapter.fromJson(_reader)
                6 -> livestreamProgram = nullableStringAdapter.fromJson(_reader)
                7 -> maximumCohort = nullableIntAdapter.fromJson(_reader)
                8 -> minimumCohort = nullableIntAdapter.fromJson(_reader)
                9 -> maximumOS = nullableIntAdapter.fromJson(_reader)
                10 -> minimumOS = nullableIntAdapter.fromJson(_reader)
                11 -> maximumVersion = nullableStringAdapter.fromJson(_reader)
                12 -> minimumVersion = nullableStringAdapter.fromJson(_reader)
                13 -> randomByDay = nullableIntAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // All fourteen values are passed by name, including nulls for keys that were absent.
        return AndroidRule(
                builds = builds,
                displayDays = displayDays,
                displayEnd = displayEnd,
                displayStart = displayStart,
                displayTimes = displayTimes,
                livestream = livestream,
                livestreamProgram = livestreamProgram,
                maximumCohort = maximumCohort,
                minimumCohort = minimumCohort,
                maximumOS = maximumOS,
                minimumOS = minimumOS,
                maximumVersion = maximumVersion,
                minimumVersion = minimumVersion,
                randomByDay = randomByDay
        )
    }

    override fun toJson(writer: JsonWriter, value_: AndroidRule?) {
        // A null rule is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null or not, in the same key order as options; whether a null
        // value appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("builds")
        nullableListOfStringAdapter.toJson(writer, value_.builds)
        writer.name("display_days")
        nullableListOfStringAdapter.toJson(writer, value_.displayDays)
        writer.name("display_end")
        nullableLongAdapter.toJson(writer, value_.displayEnd)
        writer.name("display_start")
        nullableLongAdapter.toJson(writer, value_.displayStart)
        writer.name("display_times")
        nullableListOfStringAdapter.toJson(writer, value_.displayTimes)
        writer.name("livestream")
        nullableStringAdapter.toJson(writer, value_.livestream)
        writer.name("livestream_program")
        nullableStringAdapter.toJson(writer, value_.livestreamProgram)
        writer.name("maximum_cohort")
        nullableIntAdapter.toJson(writer, value_.maximumCohort)
        writer.name("minimum_cohort")
        nullableIntAdapter.toJson(writer, value_.minimumCohort)
        writer.name("maximum_os")
        nullableIntAdapter.toJson(writer, value_.maximumOS)
        writer.name("minimum_os")
        nullableIntAdapter.toJson(writer, value_.minimumOS)
        writer.name("maximum_version")
        nullableStringAdapter.toJson(writer, value_.maximumVersion)
        writer.name("minimum_version")
        nullableStringAdapter.toJson(writer, value_.minimumVersion)
        writer.name("random_by_day")
        nullableIntAdapter.toJson(writer, value_.randomByDay)
        writer.endObject()
    }
}
