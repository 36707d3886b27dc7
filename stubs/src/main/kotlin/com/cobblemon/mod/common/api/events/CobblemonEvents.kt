// Stand-in for Cobblemon's events.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.reactive.EventObservable

object CobblemonEvents {
    @JvmField val BATTLE_VICTORY = EventObservable<BattleVictoryEvent>()
}
