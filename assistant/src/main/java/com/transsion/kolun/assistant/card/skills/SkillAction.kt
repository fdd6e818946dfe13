/*
 * Pairs a package name with a class name in mutable, non-null strings compared by value.
 */
package com.transsion.kolun.assistant.card.skills

data class SkillAction (
    var packageName: String = "",
    var className: String = ""
)
