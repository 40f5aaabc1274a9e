/*
 * Converts between JSON objects and Launch values with Moshi, handing each property to an adapter
 * taken from the Moshi instance at construction. fromJson reads the object's keys once, in any
 * order, and stores each value in a local variable. It then builds Launch and fails if a required
 * key was absent or null. toJson writes all eleven keys in one fixed order, and unknown keys are
 * skipped on read.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LaunchJsonAdapter(moshi: Moshi) : JsonAdapter<Launch>() {

    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("active", "buttons", "code", "dark", "light", "rules", "text", "text_alignment", "title", "title_alignment", "type")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "active")
    private val nullableListOfButtonAdapter: JsonAdapter<List<Button>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Button::class.java), emptySet(), "buttons")
    /**
     * One String adapter serves all five required string keys, because the null checks in fromJson
     * enforce that they are required.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")
    private val darkAdapter: JsonAdapter<Dark> = moshi.adapter(Dark::class.java, emptySet(), "dark")
    private val lightAdapter: JsonAdapter<Light> = moshi.adapter(Light::class.java, emptySet(), "light")
    private val nullableListOfAndroidRuleAdapter: JsonAdapter<List<AndroidRule>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AndroidRule::class.java), emptySet(), "rules")
    /**
     * This uses the same String class as stringAdapter but is typed nullable, so a JSON null for
     * type is kept, since no null check follows it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Launch {
        var active: Boolean? = null
        var buttons: List<Button>? = null
        var code: String? = null
        var dark: Dark? = null
        var light: Light? = null
        var rules: List<AndroidRule>? = null
        var text: String? = null
        var textAlignment: String? = null
        var title: String? = null
        var titleAlignment: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 if it is not listed; for example,
            // "text_alignment" gives 7.
            when (reader.selectName(options)) {
                // A JSON null for any required key throws at once, naming both the Kotlin property
                // and the JSON key, before the rest of the object is read.
                0 ->
                    active = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("active", "active", reader)
                // buttons, rules and type may be null or missing; either way they reach Launch as
                // null.
                1 ->
                    buttons = nullableListOfButtonAdapter.fromJson(reader)
                2 ->
                    code = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                3 ->
                    dark = darkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dark", "dark", reader)
                4 ->
                    light = lightAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("light", "light", reader)
                5 ->
                    rules = nullableListOfAndroidRuleAdapter.fromJson(reader)
                6 ->
                    text = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("text", "text", reader)
                7 ->
                    textAlignment = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textAlignment", "text_alignment", reader)
                8 ->
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                9 ->
                    titleAlignment = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("titleAlignment", "title_alignment", reader)
                10 ->
                    type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // The unknown key and its whole value are consumed so the reader is positioned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so {"active":true} fails on code first. A duplicate key
        // keeps its last value because later reads overwrite the local.
        return Launch(
                active = active ?: throw Util.missingProperty("active", "active", reader),
                buttons = buttons,
                code = code ?: throw Util.missingProperty("code", "code", reader),
                dark = dark ?: throw Util.missingProperty("dark", "dark", reader),
                light = light ?: throw Util.missingProperty("light", "light", reader),
                rules = rules,
                text = text ?: throw Util.missingProperty("text", "text", reader),
                textAlignment = textAlignment ?: throw Util.missingProperty("textAlignment", "text_alignment", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                titleAlignment = titleAlignment ?: throw Util.missingProperty("titleAlignment", "title_alignment", reader),
                type = type
        )
    }

    /**
     * Null input throws instead of writing JSON null; callers needing null output must wrap this
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: Launch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, with nullable fields passed to their
        // adapters as null.
        writer.beginObject()
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("buttons")
        nullableListOfButtonAdapter.toJson(writer, value_.buttons)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("dark")
        darkAdapter.toJson(writer, value_.dark)
        writer.name("light")
        lightAdapter.toJson(writer, value_.light)
        writer.name("rules")
        nullableListOfAndroidRuleAdapter.toJson(writer, value_.rules)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("text_alignment")
        stringAdapter.toJson(writer, value_.textAlignment)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("title_alignment")
        stringAdapter.toJson(writer, value_.titleAlignment)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity is exactly the output length: "GeneratedJsonAdapter(" is 21 characters,
        // plus 6 for "Launch" and 1 for ')', giving 28.
        val sb = StringBuilder(28)
        sb.append("GeneratedJsonAdapter(").append("Launch").append(')')
        return sb.toString()
    }

}
