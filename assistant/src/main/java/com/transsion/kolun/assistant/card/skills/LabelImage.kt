/*
 * Wraps a single nullable bitmap, which stays null unless one is passed.
 */
package com.transsion.kolun.assistant.card.skills

data class LabelImage (
  var bitmap: Bitmap? = null
)
