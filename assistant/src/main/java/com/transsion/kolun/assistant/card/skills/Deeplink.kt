/*
 * Holds nullable package and url strings and an integer minVersion, default 0.
 */
package com.transsion.kolun.assistant.card.skills

data class Deeplink (
  var appPackage : String? = null,
  var minVersion : Int     = 0,
  var url        : String? = null
)
