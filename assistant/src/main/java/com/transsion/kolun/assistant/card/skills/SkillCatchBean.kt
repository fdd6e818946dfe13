/*
 * Holds one record of a card's identifier, last request time and queue id.
 */
package com.transsion.kolun.assistant.card.skills

data class SkillCatchBean(
    var id: String = "",  // 卡片唯一标识
    var time: Long = 0L, // 上次请求时间
    var queueId: String = ""
)
