// Stand-in for Cobblemon's party store: the player's Pokémon, added and healed.
package com.cobblemon.mod.common.api.storage.party

import com.cobblemon.mod.common.pokemon.Pokemon

class PlayerPartyStore : Iterable<Pokemon> {
    private val pokemon = ArrayList<Pokemon>()

    fun add(pokemon: Pokemon): Boolean {
        pokemon.wild = false
        return this.pokemon.add(pokemon)
    }

    fun heal() = pokemon.forEach { it.currentHealth = it.maxHealth }

    override fun iterator() = pokemon.iterator()
}
