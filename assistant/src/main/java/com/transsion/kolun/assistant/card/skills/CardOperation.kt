/*
 * Holds nullable lists of actions and of button titles, default null.
 */
package com.transsion.kolun.assistant.card.skills

data class CardOperation (
  var actions      : List<Actions>? = null,
  var buttonTitles : List<String>? = null
)
