package com.transsion.kolun.assistant.card.skills

/**
 * <pre>
 *     desc   : block filter
 * </pre>
 */
data class BlockFilter (
    var languages :String? = null,

    var countries : String? = null,

    var brands    : String? = null
)
