/*
 * Converts StreamsResponse to and from a JSON object with keys streams and responseType, using a
 * List<Stream> adapter and a String adapter from the supplied Moshi. fromJson uses the same mask
 * scheme as the settings adapter: bit 1 stays set until responseType is read, which decides
 * between the direct constructor and the cached reflective defaults constructor.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Stream
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StreamsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("streams", "responseType")

  /**
   * Built for the parameterized List<Stream> type; its result may be null, so a null streams value
   * is not rejected.
   */
  private val nullableListOfStreamAdapter: JsonAdapter<List<Stream>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Stream::class.java), emptySet(),
      "streams")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseType")

  @Volatile
  private var constructorRef: Constructor<StreamsResponse>? = null

  /**
   * 37 is the length of the built text: 21 + 15 + 1 characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("StreamsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): StreamsResponse {
    var streams: List<Stream>? = null
    var responseType: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike settings in the other adapter, a JSON null or a missing streams key both simply
        // leave streams null.
        0 -> streams = nullableListOfStreamAdapter.fromJson(reader)
        1 -> {
          responseType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseType",
              "responseType", reader)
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
    // Example: {"streams":[]} keeps the mask at -1 and goes reflective, filling responseType with
    // ResponseConstants.STREAMS; with "responseType" present the mask is -3 and the constructor is
    // called directly.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StreamsResponse(
          streams = streams,
          responseType = responseType!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<StreamsResponse> = this.constructorRef ?:
          StreamsResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // streams may be null here; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          streams,
          responseType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StreamsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("streams")
    nullableListOfStreamAdapter.toJson(writer, value_.streams)
    writer.name("responseType")
    stringAdapter.toJson(writer, value_.responseType)
    writer.endObject()
  }
}
