// Stand-in for Cobblemon's Pokémon and species.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2487
import net.minecraft.class_2960

class Species(val name: String, val labels: Set<String>, var preEvolution: PreEvolution? = null) {
    val resourceIdentifier: class_2960 = class_2960.method_60655("cobblemon", name)

    fun showdownId() = name.lowercase().replace(Regex("[^a-z0-9]"), "")
}

class PreEvolution(val species: Species)

class Pokemon(val species: Species, val level: Int, val shiny: Boolean) {
    /**
     * Fixed at 10 + 2 × level; Cobblemon derives HP from base stats.
     */
    val maxHealth = 10 + 2 * level
    var currentHealth = maxHealth
    var wild = true
    val persistentData = class_2487()

    fun isWild() = wild
}
