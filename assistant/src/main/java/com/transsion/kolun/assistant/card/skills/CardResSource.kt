/*
 * Holds an integer type, default 0, and nullable package name and prefixes.
 */
package com.transsion.kolun.assistant.card.skills

data class CardResSource (
  var type        : Int    = 0,
  var packageName : String? = null,
  var prefixes    : String? = null
)
