/*
 * Holds how a skill card opens: a deeplink or a web URL.
 */
package com.transsion.kolun.assistant.card.skills

data class Actions(
    var //打开方式(跳转方式),协议方式
    deeplink: Deeplink? = null, var //网页URL
    webUrl: String? = null
)
