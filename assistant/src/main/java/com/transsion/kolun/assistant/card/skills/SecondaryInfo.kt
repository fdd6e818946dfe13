/*
 * Holds a nullable text with an Int color; without arguments the text is null and the color 0.
 */
package com.transsion.kolun.assistant.card.skills

data class SecondaryInfo (
    var content: String? = null,
    var textColor: Int = 0
)
