package com.transsion.kolun.assistant.card.skills

import unnamed.SkillAppInfo

@Suppress("UNCHECKED_CAST")
class DataHelper private constructor() {
  companion object {
    /**
     * Synchronized lazy creates one shared instance on first access.
     */
    val instance: DataHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DataHelper() }
  }

  fun <T> getSkillAppInfoObj(skillAppInfo: SkillAppInfo?, clazz: Class<T>): T? {
    // This cast is unchecked; a null skillAppInfo or an unmatched class returns null.
    return (when (clazz) {
      SkillContext::class.java -> skillAppInfo?.getContentObj()
      SkillAction::class.java -> skillAppInfo?.getActionObj()
      else -> null
    }) as T
  }
}
