/*
 * Bundles optional card content, resource source and operation, each null by default.
 */
package com.transsion.kolun.assistant.card.skills

data class Data (
  var cardContent   : CardContent?   = null,
  var cardResSource : CardResSource? = null,
  var cardOperation : CardOperation? = null
)
