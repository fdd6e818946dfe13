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

  fun <T> getSkillAppInfoObj(ml: SkillAppInfo?, clazz: Class<T>): T? {
    // This cast is unchecked; a null ml or an unmatched class returns null.
    return (when (clazz) {
      SkillContext::class.java -> ml?.getContentObj()
      SkillAction::class.java -> ml?.getActionObj()
      else -> null
    }) as T
  }
}
