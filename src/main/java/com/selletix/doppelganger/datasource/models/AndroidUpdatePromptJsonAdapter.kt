/*
 * Converts an AndroidUpdatePrompt to and from a JSON object with the keys active, mandatory, rules
 * and url. While reading, it records in a bit mask which of the two defaulted properties were
 * present, then either calls the constructor directly or, when one is missing, calls the defaults
 * constructor through reflection so the missing flag takes its declared default of false. That
 * reflective constructor is looked up once and cached in constructorRef.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AndroidUpdatePromptJsonAdapter(moshi: Moshi) : JsonAdapter<AndroidUpdatePrompt>() {
    private val options: JsonReader.Options = JsonReader.Options.of("active", "mandatory", "rules",
            "url")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "active")

    private val nullableListOfAndroidRuleAdapter: JsonAdapter<List<AndroidRule>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AndroidRule::class.java),
                    emptySet(), "rules")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "url")

    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads racing may
     * both look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AndroidUpdatePrompt>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AndroidUpdatePrompt").append(')')
    }

    override fun fromJson(reader: JsonReader): AndroidUpdatePrompt {
        var _reader = reader
        var active: Boolean? = null
        var mandatory: Boolean? = null
        var rules: List<AndroidRule>? = null
        var url: String? = null
        // Bits still set in mask0 mark defaulted parameters that need their defaults: bit 0 is
        // active and bit 1 is mandatory. Starting at -1 sets every bit.
        var mask0 = -1
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> {
                    active = nullableBooleanAdapter.fromJson(_reader)
                    // Reading the key clears the bit even when the JSON value is null, so an
                    // explicit null keeps active null instead of defaulting to false.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    mandatory = nullableBooleanAdapter.fromJson(_reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> rules = nullableListOfAndroidRuleAdapter.fromJson(_reader)
                3 -> url = nullableStringAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both keys were read. Example: only
        // "active" present leaves mask0 at 0xFFFFFFFE, bit 1 still set, so the reflective path
        // gives mandatory its default false.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AndroidUpdatePrompt(
                    active = active,
                    mandatory = mandatory,
                    rules = rules,
                    url = url
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AndroidUpdatePrompt> =
                this.constructorRef ?: AndroidUpdatePrompt::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    List::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask travels with the values, and for each set bit the constructor substitutes
            // the declared default in place of the null passed here.
            localConstructor.newInstance(
                active,
                mandatory,
                rules,
                url,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AndroidUpdatePrompt?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value_.active)
        writer.name("mandatory")
        nullableBooleanAdapter.toJson(writer, value_.mandatory)
        writer.name("rules")
        nullableListOfAndroidRuleAdapter.toJson(writer, value_.rules)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
