/*
 * Checks the Arceus wish and Poke Vial item settings, using the vial to heal the party, and the
 * redstone repair recipe. Each test empties the inventory, makes sure the party has at least one
 * Pokémon (a level 20 eevee if it is empty) and hurts it. The vial's damage value is the charge
 * spent: 0 is full and pokeVialMaxCharge, 100 here, is empty. Each use adds 20.
 */
package com.melrenix

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1814
import net.minecraft.class_9334
import net.minecraft.class_9694
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ItemsTest {
    private val game = Game
    /**
     * Each vial test gives the vial into an emptied inventory, so it lands in slot 0.
     */
    private val vial get() = game.inventory()[0]

    private fun giveVial(damage: Int) {
        game.play("give melrenix:poke_vial")
        vial.method_7974(damage)
    }
    private fun hp() = game.party().map { it.currentHealth to it.maxHealth }
    private fun matches(vararg stacks: class_1799) =
        game.host.recipes.single().method_8115(class_9694(stacks.toList()), game.player.world)
    private fun vialAt(damage: Int) = class_1799(ModItems.POKE_VIAL).also { it.method_7974(damage) }

    @BeforeEach
    fun reset() {
        game.clearInventory()
        if (game.party().isEmpty()) Cobblemon.storage.getParty(game.player).add(PokemonProperties().apply { species = "eevee"; level = 20 }.create())
        game.play("hurt")
    }

    @Test
    fun `the arceus wish, the poke vial and the creative tab are registered as set`() {
        val wish = ModItems.ARCEUS_WISH
        assertEquals(listOf(64, class_1814.field_8904, true), listOf(wish.maxCount, wish.rarity, wish.components[class_9334.field_49641]))
        val vial = ModItems.POKE_VIAL
        assertEquals(listOf(1, class_1814.field_8903, game.config.pokeVialMaxCharge), listOf(vial.maxCount, vial.rarity, vial.maxDamage))
        assertEquals(listOf("[tabs] melrenix:general \"Cobblemon Server Utils\": melrenix:desejo_de_arceus, melrenix:poke_vial"), game.play("tabs"))
    }

    @Test
    fun `a used poke vial heals the party and spends its cost`() {
        giveVial(0)
        // At least one Pokémon must be below max health, or the heal would prove nothing.
        assertTrue(hp().any { it.first < it.second })
        val printed = game.play("use")
        assertTrue(hp().all { it.first == it.second })
        // Damage 0 plus the use cost of 20 = 20, shown as a charge of 80/100.
        assertEquals(20, vial.method_7919())
        assertTrue("[action bar] Party curada! Carga da Poke Vial: 80/100" in printed)
    }

    @Test
    fun `an empty poke vial heals nothing and costs nothing, and the charge spent never passes empty`() {
        giveVial(90)
        game.play("use")
        // Damage 90 plus 20 is clamped to 100, the empty mark, rather than 110.
        assertEquals(100, vial.method_7919())
        game.play("hurt")
        val hurt = hp()
        assertTrue("[action bar] A Poke Vial está vazia. Recarregue com redstone na mesa de craft." in game.play("use"))
        assertEquals(hurt, hp())
        // At 100 the use is refused, and both health and damage stay unchanged.
        assertEquals(100, vial.method_7919())
    }

    @Test
    fun `redstone in the crafting grid repairs the vial, one restore a slot, never past full`() {
        giveVial(60)
        game.play("give minecraft:redstone 6", "craft melrenix:poke_vial minecraft:redstone*3")
        // A slot of three redstone counts as one restore: damage 60 drops by 20 to 40, using one
        // redstone.
        assertEquals(40, game.inventory().single { it.method_31574(ModItems.POKE_VIAL) }.method_7919())
        game.play("craft melrenix:poke_vial minecraft:redstone minecraft:redstone minecraft:redstone")
        // Three single-redstone slots would restore 60, but damage stops at 0; 6 given minus 1 and
        // then 3 used leaves 2.
        assertEquals(0, game.inventory().single { it.method_31574(ModItems.POKE_VIAL) }.method_7919())
        assertEquals(2, game.count(class_1802.field_8725))
    }

    @Test
    fun `two vials, an undamaged vial or another item do not match the repair recipe`() {
        val redstone = class_1799(class_1802.field_8725)
        // Only exactly one damaged vial plus redstone, and nothing else, matches.
        assertTrue(matches(vialAt(10), redstone))
        assertFalse(matches(vialAt(10), vialAt(10), redstone))
        assertFalse(matches(vialAt(0), redstone))
        assertFalse(matches(vialAt(10), redstone, class_1799(class_1802.field_8620)))
        assertFalse(matches(vialAt(10)))
    }
}
