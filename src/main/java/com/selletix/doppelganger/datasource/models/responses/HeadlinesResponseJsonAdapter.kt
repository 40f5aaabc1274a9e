/*
 * Converts between JSON objects and HeadlinesResponse using Moshi. fromJson matches each field
 * name against the options table and passes the value to a sub-adapter fetched from Moshi when the
 * adapter is built. A bitmask records whether responseType appeared, and that mask decides between
 * the plain constructor and the reflective defaults constructor, whose lookup is cached. toJson
 * writes both properties back in a fixed order.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Headline
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

@Suppress("unused", "UNCHECKED_CAST")
class HeadlinesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HeadlinesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("headlines",
      "responseType")

  private val nullableListOfHeadlineAdapter: JsonAdapter<List<Headline>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Headline::class.java), emptySet(),
      "headlines")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseType")

  @Volatile
  private var constructorRef: Constructor<HeadlinesResponse>? = null

  /**
   * The capacity 39 is the 21 + 17 + 1 characters of the three appended pieces.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HeadlinesResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): HeadlinesResponse {
    var headlines: List<Headline>? = null
    var responseType: String? = null
    // All bits set means every defaulted parameter is still missing. Only bit 1, the position of
    // the responseType parameter, is ever cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> headlines = nullableListOfHeadlineAdapter.fromJson(reader)
        1 -> {
          // An explicit JSON null for responseType throws instead of falling back to the default.
          responseType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseType",
              "responseType", reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: after responseType is read, -1 becomes 0xfffffffd and the direct path runs. Without
    // it the mask stays -1, and the defaults constructor supplies ResponseConstants.HEADLINES.
    return  if (mask0 ==0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      HeadlinesResponse(
        headlines = headlines,
        responseType = responseType!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<HeadlinesResponse> = this.constructorRef ?: HeadlinesResponse::class.java.getDeclaredConstructor(
          List::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // responseType is null on this path, so the mask makes the constructor use its default. The
      // trailing null fills the marker parameter.
      localConstructor.newInstance(
          headlines,
          responseType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: HeadlinesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("headlines")
    nullableListOfHeadlineAdapter.toJson(writer, value_.headlines)
    writer.name("responseType")
    stringAdapter.toJson(writer, value_.responseType)
    writer.endObject()
  }
}
