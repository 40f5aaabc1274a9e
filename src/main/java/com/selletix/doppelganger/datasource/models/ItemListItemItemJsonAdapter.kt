/*
 * Converts between JSON objects and ItemListItemItem instances with Moshi. fromJson reads the
 * object's keys in turn and matches each one to an index in the options table. It passes the value
 * to a child adapter chosen by that index, then builds the instance after the object closes.
 * toJson writes all ten keys in the same fixed order through the same child adapters. Body, id,
 * published_at and title are required; the other six keys may be absent or null.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ItemListItemItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ItemListItemItem>() {

  /**
   * The order of these names sets the index that selectName returns, and fromJson's when branches
   * depend on those indices. Inserting a name here shifts every later branch. The entries are JSON
   * spellings, not property names: for example published_at is index 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "body",
    "byline",
    "category",
    "id",
    "media",
    "published_at",
    "synopsis",
    "teaser",
    "title",
    "url"
  )

  /**
   * One instance serves body, id and title. The last argument only names a field for Moshi's error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, kotlin.collections.emptySet(), "body")

  /**
   * Shared by byline, synopsis and url, whose null values are stored as null instead of being
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, kotlin.collections.emptySet(), "byline")

  private val nullableCategoryAdapter: JsonAdapter<Category?> =
    moshi.adapter(Category::class.java, kotlin.collections.emptySet(), "category")

  /**
   * Types.newParameterizedType gives Moshi the element type Media, so each list element is decoded
   * as Media rather than as an untyped value.
   */
  private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), kotlin.collections.emptySet(), "media")

  private val longAdapter: JsonAdapter<Long> =
    moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "publishedAt")

  private val nullableTeaserAdapter: JsonAdapter<Teaser?> =
    moshi.adapter(Teaser::class.java, kotlin.collections.emptySet(), "teaser")

  override fun toString(): String = "GeneratedJsonAdapter(ItemListItemItem)"

  /**
   * Every local starts as null, so the code can tell afterwards which keys never appeared. A
   * required key that is present but null throws unexpectedNull inside the loop. A required key
   * that is absent throws missingProperty after the loop. If a key appears twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): ItemListItemItem {
    var body: String? = null
    var byline: String? = null
    var category: Category? = null
    var id: String? = null
    var media: List<Media>? = null
    var publishedAt: Long? = null
    var synopsis: String? = null
    var teaser: Teaser? = null
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"body": null} fails here, before any later keys are read.
        0 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
        1 -> byline = nullableStringAdapter.fromJson(reader)
        2 -> category = nullableCategoryAdapter.fromJson(reader)
        3 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        4 -> media = nullableListOfMediaAdapter.fromJson(reader)
        5 -> publishedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishedAt", "published_at", reader)
        6 -> synopsis = nullableStringAdapter.fromJson(reader)
        7 -> teaser = nullableTeaserAdapter.fromJson(reader)
        8 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        9 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name. Otherwise the next selectName call
          // would meet a value where it expects a key.
          reader.skipValue()
        }
      }
    }
    // endObject comes before construction, so a parent adapter gets the reader back positioned
    // just after this object.
    reader.endObject()
    return ItemListItemItem(
        body = body ?: throw Util.missingProperty("body", "body", reader),
        byline = byline,
        category = category,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        media = media,
        publishedAt = publishedAt ?: throw Util.missingProperty("publishedAt", "published_at", reader),
        synopsis = synopsis,
        teaser = teaser,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        url = url
    )
  }

  /**
   * A null argument throws instead of writing a JSON null. Callers that may pass null need the
   * nullSafe wrapper named in the message. Keys are written in the same order as the options
   * table.
   */
  override fun toJson(writer: JsonWriter, value_: ItemListItemItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("byline")
    nullableStringAdapter.toJson(writer, value_.byline)
    writer.name("category")
    nullableCategoryAdapter.toJson(writer, value_.category)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("media")
    nullableListOfMediaAdapter.toJson(writer, value_.media)
    // The JSON name is published_at while the property is publishedAt. Renaming either one without
    // the other breaks reading back what was written.
    writer.name("published_at")
    longAdapter.toJson(writer, value_.publishedAt)
    writer.name("synopsis")
    nullableStringAdapter.toJson(writer, value_.synopsis)
    writer.name("teaser")
    nullableTeaserAdapter.toJson(writer, value_.teaser)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
