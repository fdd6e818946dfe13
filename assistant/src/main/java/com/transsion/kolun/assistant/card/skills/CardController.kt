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
   * The skill shown now, null before the first page.
   */
  val itemPageItem: SkillAppInfo?

  fun needShowSkillCard(): Boolean

  fun needEnableSkillCard(): Boolean

  fun nextPage(nextPage: String?):Boolean

  val currentWorkerHandler: Handler
}
