/*
 * Checks the Arceus wishes and the obc bottle cap added to chest loot tables, and the wishes
 * dropped when a player wins against an RCT trainer. Each test empties the inventory and sets
 * chest loot to a 100% chance of 2 to 3 wishes, the silver cap chance to 100%, boss drops to 2 and
 * normal drops to 3. Chest checks open a chest in the host or build a table from a given source.
 * Trainer checks use the host's win command or emit the victory event directly.
 */
package com.melrenix

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import net.fabricmc.fabric.api.loot.v2.LootTableSource
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class LootAndDropsTest {
    private val game = Game
    private val config get() = game.config
    private val bottleCap = class_7923.field_41178.method_10223(class_2960.method_60655("obc", "bottle_cap"))

    private fun wishes() = game.count(ModItems.ARCEUS_WISH)
    private fun built(table: String, source: LootTableSource) = game.host.loot(table, source)

    @BeforeEach
    fun reset() {
        game.clearInventory()
        config.apply {
            wishChestLootEnabled = true; wishChestLootChancePercent = 100.0; wishChestMinCount = 2; wishChestMaxCount = 3
            silverCapChestLootChancePercent = 100.0; bossDropCount = 2; normalDropCount = 3
        }
    }

    @Test
    fun `a listed built-in chest holds arceus wishes in the count range and the bottle cap`() {
        game.play("chest minecraft:chests/simple_dungeon")
        assertTrue(wishes() in 2..3)
        assertEquals(1, game.count(bottleCap))
    }

    @Test
    fun `unlisted, data-pack and disabled tables get nothing`() {
        // The size of what the mod adds to the built table: nothing for an unlisted table, for one
        // a data pack replaced, or when chest loot is disabled.
        assertEquals(0, built("minecraft:chests/village/village_weaponsmith", LootTableSource.VANILLA).size)
        assertEquals(0, built("minecraft:chests/simple_dungeon", LootTableSource.REPLACED).size)
        config.wishChestLootEnabled = false
        assertEquals(0, built("minecraft:chests/simple_dungeon", LootTableSource.VANILLA).size)
    }

    @Test
    fun `a won battle against a boss trainer gives the boss drop with its message`() {
        val printed = game.play("win leader")
        // A leader counts as a boss trainer: bossDropCount gives 2 wishes and a single chat
        // message.
        assertEquals(2, wishes())
        assertEquals(1, printed.count { it == "[chat] O treinador derrotado deixou cair um Desejo de Arceus!" })
    }

    @Test
    fun `a normal trainer drops by chance, and a battle without RCT state gives nothing`() {
        config.trainerDropChancePercent = 0.0
        // At 0% the youngster drops nothing; at 100% it drops normalDropCount, 3.
        game.play("win youngster")
        assertEquals(0, wishes())
        config.trainerDropChancePercent = 100.0
        game.play("win youngster")
        assertEquals(3, wishes())
        // A battle with no RCT trainer state gives no drop, even at 100%.
        CobblemonEvents.BATTLE_VICTORY.emit(BattleVictoryEvent(PokemonBattle(), listOf(BattleActor(class_2561.method_43470("Tester"), listOf(game.player.method_5667())))))
        assertEquals(3, wishes())
    }

    @Test
    fun `the RCT trainer types are logged once, sorted, without default`() {
        game.play("wait 200")
        // The trainer type ids go to stderr, which the companion captures.
        val lines = log.toString().lines().filter { "TrainerType ids" in it }
        assertEquals(1, lines.size)
        assertTrue(lines.single().endsWith(": champ, e4, lass, leader, youngster"))
    }

    companion object {
        private val log = ByteArrayOutputStream()

        @JvmStatic
        @BeforeAll
        fun captureLog() = System.setErr(PrintStream(log, true))
    }
}
