// Stand-in for RCT API's battle AI, the target of a mixin; battles are not fought here.
package com.gitlab.srcmc.rctapi.api.ai

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.MoveActionResponse
import com.cobblemon.mod.common.battles.ShowdownActionResponse
import com.cobblemon.mod.common.battles.ShowdownMoveset

open class RCTBattleAI {
    fun choose(activePokemon: ActiveBattlePokemon, battle: PokemonBattle, aiSide: BattleSide, moveset: ShowdownMoveset, forceSwitch: Boolean): ShowdownActionResponse =
        MoveActionResponse("struggle")
}
