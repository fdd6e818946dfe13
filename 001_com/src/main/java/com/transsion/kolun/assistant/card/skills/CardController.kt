package com.transsion.kolun.assistant.card.skills

import android.os.Handler
import unnamed.SkillAppInfo

/**
 * <pre>
 *     desc   : kola skill card need provide below functions
 * </pre>
 */
interface CardController {

  fun onCardActive()

  fun onCardInactive()

  fun onCardDisable()

  fun onCardEnable()

  fun onCardRemoved()

  fun dataTest()

  /**
   * The return type is non-null, so implementations must always supply a SkillAppInfo.
   */
  fun getItemPageItem(): SkillAppInfo

  fun needShowSkillCard(): Boolean

  fun needEnableSkillCard(): Boolean

  fun nextPage(nextPage: String):Boolean

  fun getCurrentWorkerHandler(): Handler
}
