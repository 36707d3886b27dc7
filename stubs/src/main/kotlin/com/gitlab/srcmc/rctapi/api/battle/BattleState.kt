// Stand-in for RCT API's battle state: the trainers that lost a battle.
package com.gitlab.srcmc.rctapi.api.battle

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import net.minecraft.class_1297

class BattleState(val battle: PokemonBattle, val losers: List<Trainer>) {
    class Trainer(val entity: class_1297?)

    companion object {
        val states = ArrayList<BattleState>()
        @JvmStatic fun findFirst(battle: PokemonBattle) = states.firstOrNull { it.battle === battle }
    }
}
