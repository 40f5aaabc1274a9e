/*
 * Maps JSON objects to and from ProgramsResponse with Moshi. fromJson reads three known names by
 * index, delegates each value to a sub-adapter resolved at construction and skips everything else.
 * It tracks only responseType in a bitmask, because that is the one parameter with a default. The
 * mask selects the direct constructor when the field was present, or a cached reflective defaults
 * constructor otherwise. toJson writes programs, groups and responseType in that order.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.Program
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ProgramsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProgramsResponse>() {
  /**
   * The indices here are 0 programs, 1 groups and 2 responseType. The mask bit for responseType is
   * therefore bit 2, not bit 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("programs", "groups",
      "responseType")

  private val nullableListOfProgramAdapter: JsonAdapter<List<Program>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Program::class.java), emptySet(), "programs")

  private val nullableListOfGroupAdapter: JsonAdapter<List<Group>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Group::class.java), emptySet(), "groups")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseType")

  /**
   * This holds the defaults constructor after its first lookup, so reflection runs only until one
   * call has stored it.
   */
  @Volatile
  private var constructorRef: Constructor<ProgramsResponse>? = null

  /**
   * The capacity 38 is 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProgramsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): ProgramsResponse {
    var programs: List<Program>? = null
    var groups: List<Group>? = null
    var responseType: String? = null
    // All ones means no defaulted parameter has been read yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> programs = nullableListOfProgramAdapter.fromJson(reader)
        1 -> groups = nullableListOfGroupAdapter.fromJson(reader)
        2 -> {
          // A JSON null for responseType throws here. Only a missing field uses the default.
          responseType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("responseType", "responseType", reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue together discard an unrecognised field and its whole value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when responseType is read, -1 and 0xfffffffb gives 0xfffffffb, and the constructor
    // is called directly. When it is absent, the mask stays -1 and the else branch runs.
    return  if (mask0 ==0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ProgramsResponse(
        programs = programs,
        groups = groups,
        responseType = responseType!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<ProgramsResponse> = this.constructorRef ?: ProgramsResponse::class.java.getDeclaredConstructor(
          List::class.java, List::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // programs and groups pass through as read, possibly null, and the mask causes responseType
      // to become ResponseConstants.PROGRAMS.
      localConstructor.newInstance(
          programs,
          groups,
          responseType,
          mask0,
          null
      )
    }
  }

  /**
   * Writing a null response throws. Callers wanting nulls must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ProgramsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("programs")
    nullableListOfProgramAdapter.toJson(writer, value_.programs)
    writer.name("groups")
    nullableListOfGroupAdapter.toJson(writer, value_.groups)
    writer.name("responseType")
    stringAdapter.toJson(writer, value_.responseType)
    writer.endObject()
  }
}
