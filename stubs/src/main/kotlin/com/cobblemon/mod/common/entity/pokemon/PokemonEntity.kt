// Stand-in for Cobblemon's Pokémon entity; the host spawns none.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1297
import net.minecraft.class_1937

class PokemonEntity(world: class_1937, val pokemon: Pokemon) : class_1297(world) {
    var tethering: Any? = null
    var isBusy = false
    var battle: PokemonBattle? = null
}
