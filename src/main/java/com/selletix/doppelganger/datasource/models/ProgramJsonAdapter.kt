/*
 * Reads and writes Program as a JSON object of ten fields through Moshi. id, slug and title are
 * required strings, and description, host, airtime and url are optional strings. feeds, social and
 * episodes are optional nested values, parsed by the adapters Moshi returns for Feed, Social and
 * List<Episode>. fromJson gathers the fields into locals in any order, skips unknown names, and
 * builds the Program only after endObject.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProgramJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Program>() {
  /**
   * selectName returns 0 to 9 in this order, id through episodes, and the when below uses those
   * same numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "slug", "title",
      "description", "host", "airtime", "url", "feeds", "social", "episodes")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * A single nullable String adapter reads description, host, airtime and url alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val nullableFeedAdapter: JsonAdapter<Feed?> = moshi.adapter(Feed::class.java,
      emptySet(), "feeds")

  private val nullableSocialAdapter: JsonAdapter<Social?> = moshi.adapter(Social::class.java,
      emptySet(), "social")

  /**
   * The list type itself is nullable, so an absent or null episodes field leaves Program.episodes
   * null rather than an empty list.
   */
  private val nullableListOfEpisodeAdapter: JsonAdapter<List<Episode>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Episode::class.java),
      emptySet(), "episodes")

  /**
   * Capacity 29 is 21 for the prefix, 7 for Program and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Program").append(')') }

  override fun fromJson(reader: JsonReader): Program {
    var id: String? = null
    var slug: String? = null
    var title: String? = null
    var description: String? = null
    var host: String? = null
    var airtime: String? = null
    var url: String? = null
    var feeds: Feed? = null
    var social: Social? = null
    var episodes: List<Episode>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        // Example: a title given as null throws here with the path to the field, while a title
        // never given throws later, below.
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> host = nullableStringAdapter.fromJson(reader)
        5 -> airtime = nullableStringAdapter.fromJson(reader)
        6 -> url = nullableStringAdapter.fromJson(reader)
        7 -> feeds = nullableFeedAdapter.fromJson(reader)
        8 -> social = nullableSocialAdapter.fromJson(reader)
        9 -> episodes = nullableListOfEpisodeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so an object missing both id and title reports id.
    return Program(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description,
        host = host,
        airtime = airtime,
        url = url,
        feeds = feeds,
        social = social,
        episodes = episodes
        )
  }

  /**
   * All ten names are written in the options order, and the nested values go through the same
   * delegate adapters used for reading.
   */
  override fun toJson(writer: JsonWriter, value_: Program?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("host")
    nullableStringAdapter.toJson(writer, value_.host)
    writer.name("airtime")
    nullableStringAdapter.toJson(writer, value_.airtime)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("feeds")
    nullableFeedAdapter.toJson(writer, value_.feeds)
    writer.name("social")
    nullableSocialAdapter.toJson(writer, value_.social)
    writer.name("episodes")
    nullableListOfEpisodeAdapter.toJson(writer, value_.episodes)
    writer.endObject()
  }
}
