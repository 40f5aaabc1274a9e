/*
 * Converts Headline to and from a JSON object with eleven snake_case keys. fromJson reads keys in
 * any order into nullable locals. It checks that every non-null property arrived, then builds the
 * Headline. toJson writes all eleven keys in one fixed order. The string and long delegates are
 * shared across several fields. Category and the two lists each have their own nullable adapter,
 * so JSON nulls there are accepted.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HeadlineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Headline>() {
  /**
   * The position of each name here is the index returned by selectName. The when branches 0 to 10
   * in fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "title", "body",
      "published_at", "byline", "category", "updated_at", "url", "media", "audios")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Uses the primitive long type and serves both published_at and updated_at.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "publishedAt")

  /**
   * The category, media and audios adapters are declared nullable. A JSON null or a missing key
   * leaves those properties null without error.
   */
  private val nullableCategoryAdapter: JsonAdapter<Category?> = moshi.adapter(Category::class.java,
      emptySet(), "category")

  private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "media")

  private val nullableListOfAudioAdapter: JsonAdapter<List<Audio>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Audio::class.java), emptySet(),
      "audios")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Headline").append(')') }

  /**
   * The reader must be positioned at the start of an object. On return, the object has been fully
   * consumed.
   */
  override fun fromJson(reader: JsonReader): Headline {
    var id: String? = null
    var type: String? = null
    var title: String? = null
    var body: String? = null
    var publishedAt: Long? = null
    var byline: String? = null
    var category: Category? = null
    var updatedAt: Long? = null
    var url: String? = null
    var media: List<Media>? = null
    var audios: List<Audio>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value. Unknown keys give -1 and are skipped along
      // with their values.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        // The Kotlin property name is passed first and the JSON key second, so the error can name
        // both, e.g. publishedAt and published_at.
        4 -> publishedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt",
            "published_at", reader)
        5 -> byline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("byline", "byline",
            reader)
        // No null check here, unlike the required fields above, so a JSON null is stored as is.
        6 -> category = nullableCategoryAdapter.fromJson(reader)
        7 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
            "updated_at", reader)
        8 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        9 -> media = nullableListOfMediaAdapter.fromJson(reader)
        10 -> audios = nullableListOfAudioAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked in declaration order, and the first missing one throws. For
    // example, an object holding only "id" fails on "type".
    return Headline(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt", "published_at",
            reader),
        byline = byline ?: throw Util.missingProperty("byline", "byline", reader),
        category = category,
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        media = media,
        audios = audios
        )
  }

  /**
   * A null Headline throws. A non-null one is written as eleven name/value pairs in declaration
   * order, with each value passed to its matching delegate adapter.
   */
  override fun toJson(writer: JsonWriter, value_: Headline?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("published_at")
    longAdapter.toJson(writer, value_.publishedAt)
    writer.name("byline")
    stringAdapter.toJson(writer, value_.byline)
    writer.name("category")
    nullableCategoryAdapter.toJson(writer, value_.category)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("media")
    nullableListOfMediaAdapter.toJson(writer, value_.media)
    writer.name("audios")
    nullableListOfAudioAdapter.toJson(writer, value_.audios)
    writer.endObject()
  }
}
