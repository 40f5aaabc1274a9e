/*
 * Reads and writes ListsResponse through Moshi. fromJson resolves each field name to an index in
 * options, decodes the value with the matching sub-adapter and clears a mask bit once responseType
 * is seen. After the object closes, the mask picks either the ordinary constructor or a defaults
 * constructor that is found reflectively once and then reused. toJson emits lists and then
 * responseType.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.ItemList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ListsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ListsResponse>() {
  /**
   * selectName returns 0 or 1 by position in this table, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lists", "responseType")

  private val nullableListOfItemListAdapter: JsonAdapter<List<ItemList>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ItemList::class.java),
      emptySet(), "lists")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseType")

  @Volatile
  private var constructorRef: Constructor<ListsResponse>? = null

  /**
   * The capacity 35 is 21 + 13 + 1 characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ListsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ListsResponse {
    var lists: List<ItemList>? = null
    var responseType: String? = null
    // Starting at -1 treats responseType as unset until bit 1 is cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> lists = nullableListOfItemListAdapter.fromJson(reader)
        1 -> {
          responseType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseType",
              "responseType", reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown fields are consumed whole, so later names still line up with the reader.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON {"lists":[]} leaves the mask at -1 and takes the reflective branch. There
    // responseType becomes ResponseConstants.LISTS.
    return  if (mask0 ==0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ListsResponse(
        lists = lists,
        responseType = responseType!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<ListsResponse> = this.constructorRef ?: ListsResponse::class.java.getDeclaredConstructor(
          List::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the declared parameter types: list, string, mask and then the marker
      // slot.
      localConstructor.newInstance(
          lists,
          responseType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ListsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lists")
    nullableListOfItemListAdapter.toJson(writer, value_.lists)
    writer.name("responseType")
    stringAdapter.toJson(writer, value_.responseType)
    writer.endObject()
  }
}
