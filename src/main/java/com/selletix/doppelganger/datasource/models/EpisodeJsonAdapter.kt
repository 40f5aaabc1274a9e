/*
 * Converts Episode objects to and from JSON with Moshi. fromJson reads keys in any order into
 * local nullable slots and skips unknown names. It then builds an Episode, throwing if id, title,
 * published_at or url was absent or null. programId is set after construction only when its key
 * appeared. toJson writes all six keys in a fixed order, using per-type adapters fetched once from
 * the Moshi instance when the adapter is constructed.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EpisodeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Episode>() {
    /**
     * The index of each name here must match the branch numbers in fromJson. For example, index 2
     * is "published_at" and index 5 is "programId", so reordering this list would route values
     * into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
            "published_at", "audios", "url", "programId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            emptySet(), "publishedAt")

    /**
     * Declared with a nullable list type, so a JSON null for "audios" is accepted and stored
     * without any check.
     */
    private val audiosAdapter: JsonAdapter<List<Audio>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Audio::class.java), emptySet(), "audios")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "programId")

    override fun toString(): String = StringBuilder(29)
            .append("GeneratedJsonAdapter(").append("Episode").append(')').toString()

    override fun fromJson(reader: JsonReader): Episode {
        var id: String? = null
        var title: String? = null
        var publishedAt: Long? = null
        var audios: List<Audio>? = null
        var url: String? = null
        var programId: String? = null
        // This flag separates an absent programId key from an explicit JSON null, so an absent key
        // leaves programId as Episode construction left it.
        var programId_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id, title, published_at or url throws at once, naming both the
                // property and its JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                      "title", reader)
                2 -> publishedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt",
                        "published_at", reader)
                3 -> audios = audiosAdapter.fromJson(reader)
                4 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                       "url", reader)
                5 -> {
                    programId = nullableStringAdapter.fromJson(reader)
                    programId_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value are skipped to keep the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws here, after the whole object is read. For
        // example, {"id":"a","title":"t","url":"u"} fails with missingProperty for publishedAt.
        return Episode(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt",
                        "published_at", reader),
                audios = audios,
                url = url ?: throw Util.missingProperty("url", "url", reader)
        ).apply {
            // For example, {"programId":null} sets programId to null, while leaving the key out
            // does not touch it.
            if (programId_set) {
                this.programId = programId
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: Episode?) {
        // This adapter rejects a null Episode; callers that need to write null must use the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("published_at")
        longAdapter.toJson(writer, value_.publishedAt)
        writer.name("audios")
        audiosAdapter.toJson(writer, value_.audios)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("programId")
        nullableStringAdapter.toJson(writer, value_.programId)
        writer.endObject()
    }
}
