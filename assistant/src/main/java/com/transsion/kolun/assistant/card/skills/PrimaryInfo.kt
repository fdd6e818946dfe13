/*
 * Holds a nullable text, an Int text color defaulting to 0, and an optional TextLabel.
 */
package com.transsion.kolun.assistant.card.skills

data class PrimaryInfo (
    var content: String? = null,
    var textColor: Int = 0,
    var textLabel: TextLabel? = null
)
