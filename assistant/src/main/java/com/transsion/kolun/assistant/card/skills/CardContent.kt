/*
 * Bundles an integer id, default 0, with four nullable parts defaulting to null.
 */
package com.transsion.kolun.assistant.card.skills

data class CardContent (
  var id           : Int       = 0,
  var labelImage   : LabelImage? = null,
  var mainInfo     : MainInfo?   = null,
  var primaryInfo  : PrimaryInfo? = null,
  var secondaryInfo: SecondaryInfo? = null,
)
