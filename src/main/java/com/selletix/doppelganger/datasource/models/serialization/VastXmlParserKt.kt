@file:JvmName("VastXmlParserKt")

package com.selletix.doppelganger.datasource.models.serialization

/**
 * A null namespace, used by the attribute lookups when namespace processing is off.
 */
private val ns: String? = null
