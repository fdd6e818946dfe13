/*
 * Holds nullable text content and an integer text color defaulting to 0.
 */
package com.transsion.kolun.assistant.card.skills

data class MainInfo (
  var content   : String? = null,
  var textColor : Int     = 0
)
