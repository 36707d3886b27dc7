// Stand-in for Cobblemon's battle Pokémon.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

class BattlePokemon(val effectedPokemon: Pokemon)
