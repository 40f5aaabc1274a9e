/*
 * Lists the input kinds, each with one string used for both JSON and value.
 */
package com.selletix.doppelganger.datasource.models

import com.squareup.moshi.Json

enum class InputBehavior(val value: String) {
  @Json(name = "email_address") EMAIL_ADDRESS("email_address"),
  @Json(name = "freeform") FREEFORM("freeform"),
  @Json(name = "name") NAME("name")
}
