/*
 * Bundles twelve mutable, mostly nullable fields into one value, with equality, hashing, copy and
 * toString generated over all of them.
 */
package com.transsion.kolun.assistant.card.skills


/**
 * Every field is a var, so changing one after the object is used as a hash key changes its
 * hashCode.
 */
data class SkillContext(
    var macroKey: String?,
    var bitmap: Bitmap?,
    var mainInfo: MainInfo?,
    var primaryInfo: PrimaryInfo?,
    var cardResSource: CardResSource?,
    var cardOperation: CardOperation?,
    var languageLimit: Boolean = false,
    var languageTag: String?,
    var extraKey: String?,
    var limitValues: String?,
    var systemUserKey: Int?,
    var blockFilters: List<BlockFilter>?
) {
    /**
     * No-arg form leaves every field null except languageLimit false and systemUserKey -1.
     */
    constructor() : this(null, null, null, null, null, null, false, null, null, null, -1, null)
}
