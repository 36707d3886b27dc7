// Stand-in for Cobblemon's species registry and Pokémon properties.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.util.asIdentifierDefaultingNamespace
import net.minecraft.class_2960
import net.minecraft.class_3222

object PokemonSpecies {
    /**
     * Starts empty and holds only what is added to it, unlike Cobblemon, which loads its species
     * from data.
     */
    val implemented = ArrayList<Species>()

    fun getByIdentifier(id: class_2960) = implemented.firstOrNull { it.resourceIdentifier == id }
}

class PokemonProperties {
    var species: String? = null
    var level: Int? = null
    var shiny: Boolean? = null

    fun create(player: class_3222? = null): Pokemon {
        val id = species?.asIdentifierDefaultingNamespace()
        val found = id?.let { PokemonSpecies.getByIdentifier(it) } ?: throw IllegalArgumentException("Unknown species: $species")
        return Pokemon(found, level ?: 1, shiny ?: false)
    }
}
