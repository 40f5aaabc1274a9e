/*
 * Reads and writes AndroidFeedback JSON objects with Moshi, delegating each field to an adapter
 * looked up once from the Moshi instance at construction. fromJson walks the object keys, fills
 * local variables, rejects explicit nulls and missing values for code, name and steps, and tracks
 * in a bit mask whether active was present. When every defaulted parameter was present it calls
 * the constructor directly; otherwise it reflectively calls the Kotlin defaults constructor so the
 * class's own default for active applies. The reflective constructor is looked up on first need
 * and cached for later calls.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AndroidFeedbackJsonAdapter(moshi: Moshi) : JsonAdapter<AndroidFeedback>() {
  private val options: JsonReader.Options = JsonReader.Options.of("active", "code", "confirmation",
      "directory", "name", "stream", "steps")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "active")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "confirmation")

  private val nullableDirectoryDisplayAdapter: JsonAdapter<DirectoryDisplay?> =
      moshi.adapter(DirectoryDisplay::class.java, emptySet(), "directory")

  private val nullableStreamDisplayAdapter: JsonAdapter<StreamDisplay?> =
      moshi.adapter(StreamDisplay::class.java, emptySet(), "stream")

  private val listOfStepAdapter: JsonAdapter<List<Step>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Step::class.java), emptySet(), "steps")

  /**
   * Cache for the reflective defaults constructor; volatile so a lookup done on one thread is
   * visible to others, and a concurrent first lookup just stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AndroidFeedback>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AndroidFeedback").append(')') }

  override fun fromJson(reader: JsonReader): AndroidFeedback? {
    // Each bit of the mask stands for one parameter with a default; a set bit means "use the
    // default". Starting at -1 marks them all as defaulted, and only bit 0 (active) is used here.
    var _mask0 = -1
    // This false is a placeholder only; if active is absent the mask keeps bit 0 set and the
    // constructor substitutes the declared default true.
    var active: Boolean? = false
    var code: String? = null
    var confirmation: String? = null
    var directory: DirectoryDisplay? = null
    var name: String? = null
    var stream: StreamDisplay? = null
    var steps: List<Step>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so 0 is active, 6 is steps, and -1 an
      // unrecognized key.
      when (reader.selectName(options)) {
        0 -> {
          active = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("active", "active", reader)
          // Clearing bit 0 records that active came from the JSON; from -1 this gives 0xfffffffe.
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        2 -> confirmation = nullableStringAdapter.fromJson(reader)
        3 -> directory = nullableDirectoryDisplayAdapter.fromJson(reader)
        4 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        5 -> stream = nullableStreamDisplayAdapter.fromJson(reader)
        6 -> steps = listOfStepAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps",
            "steps", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality means active was read, so no default is needed; e.g. JSON without active leaves the
    // mask at -1 and takes the reflective branch.
    if (_mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AndroidFeedback(
          active = active!!,
          code = code ?: throw Util.missingProperty("code", "code", reader),
          confirmation = confirmation,
          directory = directory,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          stream = stream,
          steps = steps ?: throw Util.missingProperty("steps", "steps", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (has DefaultConstructorMarker last parameter)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AndroidFeedback> = this.constructorRef ?:
          AndroidFeedback::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, DirectoryDisplay::class.java,
          String::class.java,
          StreamDisplay::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the synthetic constructor which arguments to replace with
      // defaults, and the null fills the marker parameter.
      val `instance` = localConstructor.newInstance(
          active,
          code ?: throw Util.missingProperty("code", "code", reader),
          confirmation,
          directory,
          name ?: throw Util.missingProperty("name", "name", reader),
          stream,
          steps ?: throw Util.missingProperty("steps", "steps", reader),
          _mask0,
          null
      )
      return `instance`
    }
  }

  override fun toJson(writer: JsonWriter, value_: AndroidFeedback?) {
    // Non-null writing is required here; nullable wrapping is left to nullSafe as the message
    // states.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are written every time, with nullable fields emitted through adapters that
    // accept null.
    writer.beginObject()
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("confirmation")
    nullableStringAdapter.toJson(writer, value_.confirmation)
    writer.name("directory")
    nullableDirectoryDisplayAdapter.toJson(writer, value_.directory)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("stream")
    nullableStreamDisplayAdapter.toJson(writer, value_.stream)
    writer.name("steps")
    listOfStepAdapter.toJson(writer, value_.steps)
    writer.endObject()
  }
}
