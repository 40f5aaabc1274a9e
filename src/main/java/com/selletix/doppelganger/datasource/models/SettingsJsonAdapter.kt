/*
 * Converts Settings to and from JSON with Moshi's streaming reader and writer. Ten nested
 * adapters, fetched once from Moshi at construction, handle one section each. The options table
 * maps keys to the indices that fromJson branches on. Reading takes keys in any order and ignores
 * unknown ones; writing emits the ten keys in a fixed order.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Settings>() {
  /**
   * Key order fixes the indices selectName returns, 0 for audio up to 9 for update_prompt, so the
   * when branches must follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audio",
      "beta",
      "data",
      "donate",
      "feedback",
      "mailing_lists",
      "prompts",
      "push_notifications",
      "slim_button",
      "update_prompt")

  private val nullablePrerollAudioAdapter: JsonAdapter<PrerollAudio?> =
      moshi.adapter(PrerollAudio::class.java, emptySet(), "audio")

  private val nullableBetaAdapter: JsonAdapter<Beta?> = moshi.adapter(Beta::class.java, emptySet(),
      "beta")

  private val nullableDataAdapter: JsonAdapter<Data?> = moshi.adapter(Data::class.java, emptySet(),
      "data")

  private val nullableDonateAdapter: JsonAdapter<Donate?> =
      moshi.adapter(Donate::class.java, emptySet(), "donate")

  private val nullableFeedbackAdapter: JsonAdapter<Feedback?> =
      moshi.adapter(Feedback::class.java, emptySet(), "feedback")

  private val nullableMailingListsAdapter: JsonAdapter<MailingLists?> =
      moshi.adapter(MailingLists::class.java, emptySet(), "mailingLists")

  private val nullablePromptsAdapter: JsonAdapter<Prompts?> =
      moshi.adapter(Prompts::class.java, emptySet(), "prompts")

  private val nullablePushNotificationsAdapter: JsonAdapter<PushNotifications?> =
      moshi.adapter(PushNotifications::class.java, emptySet(), "pushNotifications")

  private val nullableSlimButtonAdapter: JsonAdapter<SlimButton?> =
      moshi.adapter(SlimButton::class.java, emptySet(), "slimButton")

  private val nullableUpdatePromptAdapter: JsonAdapter<UpdatePrompt?> =
      moshi.adapter(UpdatePrompt::class.java, emptySet(), "updatePrompt")

  /**
   * Capacity 30 matches the result exactly: "GeneratedJsonAdapter(" is 21 characters, "Settings"
   * is 8 and ")" is 1.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Settings").append(')') }

  /**
   * beginObject throws on any token but an object start, a JSON null included, so nullable input
   * needs this adapter wrapped in nullSafe().
   */
  public override fun fromJson(reader: JsonReader): Settings? {
    reader.beginObject()
    var audio: PrerollAudio? = null
    var beta: Beta? = null
    var data: Data? = null
    var donate: Donate? = null
    var feedback: Feedback? = null
    var mailingLists: MailingLists? = null
    var prompts: Prompts? = null
    var pushNotifications: PushNotifications? = null
    var slimButton: SlimButton? = null
    var updatePrompt: UpdatePrompt? = null
    while (reader.hasNext()) {
      // selectName consumes a matching key and returns its index, or returns -1 for an unknown key
      // without consuming it. A repeated key overwrites the earlier value, and a missing key
      // leaves its section null.
      when (reader.selectName(options)) {
        0 -> audio = nullablePrerollAudioAdapter.fromJson(reader)
        1 -> beta = nullableBetaAdapter.fromJson(reader)
        2 -> data = nullableDataAdapter.fromJson(reader)
        3 -> donate = nullableDonateAdapter.fromJson(reader)
        4 -> feedback = nullableFeedbackAdapter.fromJson(reader)
        5 -> mailingLists = nullableMailingListsAdapter.fromJson(reader)
        6 -> prompts = nullablePromptsAdapter.fromJson(reader)
        7 -> pushNotifications = nullablePushNotificationsAdapter.fromJson(reader)
        8 -> slimButton = nullableSlimButtonAdapter.fromJson(reader)
        9 -> updatePrompt = nullableUpdatePromptAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name is skipped first because selectName left it unread; skipValue then discards
          // the value, nested objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Settings(
        audio = audio,
        beta = beta,
        data = data,
        donate = donate,
        feedback = feedback,
        mailingLists = mailingLists,
        prompts = prompts,
        pushNotifications = pushNotifications,
        slimButton = slimButton,
        updatePrompt = updatePrompt
    )
  }

  /**
   * All ten keys are written even for null properties; whether a null then appears depends on the
   * nested adapter and the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: Settings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("audio")
    nullablePrerollAudioAdapter.toJson(writer, value.audio)
    writer.name("beta")
    nullableBetaAdapter.toJson(writer, value.beta)
    writer.name("data")
    nullableDataAdapter.toJson(writer, value.data)
    writer.name("donate")
    nullableDonateAdapter.toJson(writer, value.donate)
    writer.name("feedback")
    nullableFeedbackAdapter.toJson(writer, value.feedback)
    // Written keys must match the options table, not the property names, or the section would read
    // back as null.
    writer.name("mailing_lists")
    nullableMailingListsAdapter.toJson(writer, value.mailingLists)
    writer.name("prompts")
    nullablePromptsAdapter.toJson(writer, value.prompts)
    writer.name("push_notifications")
    nullablePushNotificationsAdapter.toJson(writer, value.pushNotifications)
    writer.name("slim_button")
    nullableSlimButtonAdapter.toJson(writer, value.slimButton)
    writer.name("update_prompt")
    nullableUpdatePromptAdapter.toJson(writer, value.updatePrompt)
    writer.endObject()
  }
}
