// Stand-in for Cobblemon's battle victory event.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

/**
 * Takes only battle and winners, unlike Cobblemon's event, which also has losers and a
 * wild-capture flag.
 */
class BattleVictoryEvent(private val battle: PokemonBattle, private val winners: List<BattleActor>) {
    fun getBattle() = battle
    fun getWinners() = winners
}
