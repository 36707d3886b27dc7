// Stand-in for Cobblemon's battle classes that the battle AI sees.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon

class ActiveBattlePokemon(val actor: BattleActor, val battlePokemon: BattlePokemon?)

class BattleSide

/** The gimmicks that Showdown's request offers the active Pokémon this turn. */
class ShowdownMoveset(var canMegaEvo: Boolean = false, var canDynamax: Boolean = false, var canTerastallize: String? = null)

abstract class ShowdownActionResponse

class MoveActionResponse(moveName: String, var gimmickID: String? = null) : ShowdownActionResponse()
