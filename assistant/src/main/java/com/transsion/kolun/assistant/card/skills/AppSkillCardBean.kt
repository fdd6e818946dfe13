/*
 * A raw skill card entry whose filter keys and data toSkillInfo copies into a SkillContext before
 * caching it.
 */
package com.transsion.kolun.assistant.card.skills

class AppSkillCardBean(
    var data: Data? = null,
    var cardId: Long = 0,
    var packId: Int = 0,
    var contentId: Int = 0,
    var languageTag: String? = null,
    var macroKey: String? = null,
    var languageLimit: Boolean = false,
    var extraKey: String? = null,
    var limitValues: String? = null,
    var systemUserKey: Int? = -1,
    var blockFilters: List<BlockFilter>? = null
)
