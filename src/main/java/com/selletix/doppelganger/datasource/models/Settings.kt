/*
 * Models the settings JSON object as ten optional sections, mapping each snake_case key to a
 * camelCase property.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up SettingsJsonAdapter for this class, so keys and
 * properties must stay in step with it.
 */
@JsonClass(generateAdapter = true)
data class Settings(
    @Json(name = "audio") val audio: PrerollAudio?,
    @Json(name = "beta") val beta: Beta?,
    @Json(name = "data") val data: Data?,
    @Json(name = "donate") val donate: Donate?,
    @Json(name = "feedback") val feedback: Feedback?,
    @Json(name = "mailing_lists") val mailingLists: MailingLists?,
    @Json(name = "prompts") val prompts: Prompts?,
    @Json(name = "push_notifications") val pushNotifications: PushNotifications?,
    @Json(name = "slim_button") val slimButton: SlimButton?,
    @Json(name = "update_prompt") val updatePrompt: UpdatePrompt?
)
