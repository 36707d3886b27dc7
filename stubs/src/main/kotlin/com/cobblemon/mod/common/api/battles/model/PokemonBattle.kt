// Stand-in for Cobblemon's battle.
package com.cobblemon.mod.common.api.battles.model

class PokemonBattle
