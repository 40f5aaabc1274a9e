/*
 * Converts a JSON object with "lists" and "privacy" keys to and from MailingLists using Moshi.
 * Each value is handled by an adapter obtained once from the Moshi instance at construction.
 * Reading walks the object's names and keeps each recognised value in a local. MailingLists is
 * built only after the object closes, so both keys are required and neither may be null. Writing
 * always emits both keys in the same order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class MailingListsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MailingLists>() {
  /**
   * selectName returns these positions: 0 for "lists" and 1 for "privacy". Reordering this list
   * means changing the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lists",
      "privacy")

  private val listOfMailingListAdapter: JsonAdapter<List<MailingList>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MailingList::class.java),
      emptySet(), "lists")

  private val privacyAdapter: JsonAdapter<Privacy> = moshi.adapter(Privacy::class.java, emptySet(),
      "privacy")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MailingLists").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): MailingLists {
    var lists: List<MailingList>? = null
    var privacy: Privacy? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key is repeated in the input, the later value overwrites the earlier one. The value
      // -1 means the name is not in options.
      when (reader.selectName(options)) {
        0 -> lists = listOfMailingListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lists",
            "lists", reader)
        1 -> privacy = privacyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacy",
            "privacy", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys can only be detected here, after the loop, so that error is raised only once
    // the whole object has been consumed.
    return MailingLists(
        lists = lists ?: throw Util.missingProperty("lists", "lists", reader),
        privacy = privacy ?: throw Util.missingProperty("privacy", "privacy", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: MailingLists?) {
    // Null input is rejected here; callers that need to write null must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lists")
    listOfMailingListAdapter.toJson(writer, value_.lists)
    writer.name("privacy")
    privacyAdapter.toJson(writer, value_.privacy)
    writer.endObject()
  }
}
