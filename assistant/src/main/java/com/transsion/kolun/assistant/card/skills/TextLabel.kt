/*
 * Holds a label's text along with its background and text colors.
 */
package com.transsion.kolun.assistant.card.skills

data class TextLabel (var backgroundColor: Int = 0, var labelColor: Int = 0, var labelText: String? = null) {
}
