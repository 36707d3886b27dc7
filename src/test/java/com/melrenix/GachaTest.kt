/*
 * Drives the gacha through the screen (key G and clicks at fixed coordinates), by sending PullC2S
 * payloads, or by calling GachaLogic.attemptPull directly. It then checks the wishes spent, the
 * prizes given, the stats, the history and the text the screen draws. Before each test the screen
 * is closed and the inventory emptied. Every tier chance is set to 0 and every pity threshold to
 * 1000, so unless a test raises one, each pull rolls COMUM. The player's counters and history are
 * cleared too, because Game keeps one player for the whole class.
 */
package com.melrenix

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import fr.harmex.cobbledollars.common.utils.extensions.cobbleDollars
import java.math.BigInteger
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class GachaTest {
    private val game = Game
    private val config get() = game.config
    private val data get() = game.data
    /**
     * Only valid while the gacha screen is open, after key G; otherwise the cast fails.
     */
    private val screen get() = class_310.method_1551().field_1755 as GachaScreen

    private fun wishes() = game.count(ModItems.ARCEUS_WISH)
    /**
     * Counts of zero or less send no give command.
     */
    private fun give(n: Int) { if (n > 0) game.play("give melrenix:desejo_de_arceus $n") }
    private fun pull(count: Int) = GachaLogic.attemptPull(game.player, PaymentType.WISH, count)

    @BeforeEach
    fun reset() {
        game.play("key ESC")
        game.clearInventory()
        config.apply {
            // No cooldown and a cost of 1 let several pulls in one test succeed one after another.
            gachaCooldownSeconds = 0; gachaWishCostCount = 1; gachaHistorySize = 20; multiPullGuaranteeRare = true
            chanceRarePercent = 0.0; chanceEpicPercent = 0.0; chanceUltraPercent = 0.0; chanceLegendaryPercent = 0.0
            // Thresholds of 1000 keep pity from firing in any test that does not lower one.
            pityEpicPulls = 1000; pityUltraPulls = 1000; pityLegendaryPulls = 1000
        }
        data.apply { gachaLastUseMillis = 0; pitySinceEpic = 0; pitySinceUltra = 0; pitySinceLegendary = 0; totalPulls = 0; totalRare = 0; totalEpic = 0; history.clear() }
    }

    @Test
    fun `a multi pull from the screen takes the wishes, gives the prizes and reveals them`() {
        // Rare at 100% together with the rare Pokémon chance at 100% makes every prize a level 5
        // Pokémon from the rare pool.
        config.chanceRarePercent = 100.0
        config.rareTierPokemonChancePercent = 100.0
        give(20)
        val party = game.party().size
        // The two clicks together make one 10-prize pull, as the counts below show; the wait lets
        // the reveal finish.
        game.play("key G", "click 345 212", "click 320 240", "wait 1500")
        // 20 given minus 10 pulls at a cost of 1 each.
        assertEquals(10, wishes())
        assertEquals(party + 10, game.party().size)
        assertTrue(game.party().takeLast(10).all { it.level == 5 && it.species in GachaPools.rare })
        assertEquals(10L, data.totalRare)
        assertEquals(List(10) { "RARO" }, data.history.map { it.tier })
        // The screen's own state also reports 10 wishes left and 10 pulls.
        assertEquals(10, screen.state.wishes)
        assertEquals(10L, screen.state.totalPulls)
        assertTrue("10 prêmios!" in game.drawn())
    }

    @Test
    fun `an epic pull gives a mega stone and is broadcast`() {
        config.chanceEpicPercent = 100.0
        config.epicMegaStoneChancePercent = 100.0
        give(3)
        game.play("key G")
        // Sent as the open screen would; the broadcast shows up in the lines printed during the
        // wait.
        val printed = game.send(PullC2S(PaymentType.WISH, 1))
        // After one wish is spent, the only other non-empty stack is the prize.
        val stone = game.inventory().single { !it.method_7960() && !it.method_31574(ModItems.ARCEUS_WISH) }
        assertTrue(stone.method_7909() in GachaPools.megaStones)
        assertEquals(2, wishes())
        assertEquals(1L, data.totalEpic)
        assertTrue(printed.any { it.startsWith("[chat] ✨ Tester tirou ${stone.method_7964().string} no gacha! (Épico)") })
    }

    @Test
    fun `a pull paid in CobbleDollars charges price times count, and is refused when short`() {
        config.gachaCostCobbleDollars = 100
        game.play("money 1000", "key G")
        game.send(PullC2S(PaymentType.MONEY, 3))
        // 1000 minus a price of 100 times 3 pulls = 700.
        assertEquals(BigInteger.valueOf(700), game.player.cobbleDollars)
        assertEquals(3L, data.totalPulls)

        game.play("money 50")
        game.send(PullC2S(PaymentType.MONEY, 1))
        // A balance of 50 is below the price of 100, so nothing is charged and totalPulls stays at
        // 3.
        assertEquals(BigInteger.valueOf(50), game.player.cobbleDollars)
        assertEquals(3L, data.totalPulls)
        assertTrue("CobbleDollars insuficientes!" in game.drawn())
    }

    @Test
    fun `pools come from the spawn buckets in base form, legendaries by label, mega stones by name`() {
        fun names(pool: List<com.cobblemon.mod.common.pokemon.Species>) = pool.map { it.name }
        // These lists come from the example host's spawn data.
        assertEquals(listOf("bulbasaur", "charmander", "eevee", "pichu"), names(GachaPools.rare))
        assertEquals(listOf("dratini", "larvitar"), names(GachaPools.epic))
        assertEquals(listOf("charmander", "dratini", "eevee", "larvitar"), names(GachaPools.ultra))
        assertEquals(listOf("mew", "mewtwo", "nihilego"), names(GachaPools.legendary))
        assertEquals(listOf("venusaurite", "charizardite_x", "charizardite_y"), GachaPools.megaStones.map { class_7923.field_41178.idOf(it)!!.method_12832() })

        // Adding venusaur to the ultra-rare bucket for one reload puts its base form, bulbasaur,
        // in the epic pool; the pool then keeps it after the detail is removed again.
        val venusaur = PokemonSpawnDetail(PokemonProperties().apply { species = "venusaur" }, SpawnBucket("ultra-rare"))
        CobblemonSpawnPools.WORLD_SPAWN_POOL.details += venusaur
        game.play("reload")
        CobblemonSpawnPools.WORLD_SPAWN_POOL.details -= venusaur
        assertEquals(listOf("bulbasaur", "dratini", "larvitar"), names(GachaPools.epic))
    }

    @Test
    fun `pity forces its tier and resets the counters below it, and the multi pull guarantee raises only the last slot`() {
        config.pityUltraPulls = 1
        data.pitySinceEpic = 5
        give(11)
        // With pityUltraPulls at 1, the first pull is forced to ULTRA.
        assertEquals(listOf(GachaTier.ULTRA), pull(1).results.map { it.tier })
        // The epic and ultra counters reset to 0, while the legendary counter above the forced
        // tier rises from 0 to 1.
        assertEquals(listOf(0, 0, 1), listOf(data.pitySinceEpic, data.pitySinceUltra, data.pitySinceLegendary))

        config.pityUltraPulls = 1000
        // All chances are 0, so the 10-pull rolls COMUM nine times and the guarantee raises only
        // the last slot to RARO.
        assertEquals(List(9) { GachaTier.COMUM } + GachaTier.RARO, pull(10).results.map { it.tier })
        // The raised RARO does not reset pitySinceEpic, which counts all 10 pulls.
        assertEquals(10, data.pitySinceEpic)
    }

    @Test
    fun `wishes are taken front slots first across stacks, and none when too few`() {
        // 70 wishes fill slot 0 with 64 and slot 1 with 6.
        give(70)
        config.gachaWishCostCount = 65
        assertTrue(pull(1).success)
        assertEquals(5, wishes())
        // A cost of 65 empties slot 0 and takes 1 from slot 1, which leaves 5 there.
        assertEquals(5, game.inventory()[1].method_7947())

        config.gachaWishCostCount = 6
        game.play("key G")
        game.send(PullC2S(PaymentType.WISH, 1))
        // A cost of 6 with only 5 owned is refused and takes none.
        assertEquals(5, wishes())
        assertTrue("Desejos de Arceus insuficientes!" in game.drawn())
    }

    @Test
    fun `a pull inside the cooldown is refused and takes nothing`() {
        config.gachaCooldownSeconds = 60
        give(2)
        assertTrue(pull(1).success)
        // Inside the 60 s cooldown the second pull fails with the key "cooldown" and spends
        // nothing, so 1 of the 2 wishes is left.
        assertEquals("cooldown", pull(1).failureKey)
        assertEquals(1, wishes())
    }

    @Test
    fun `the history keeps only the newest entries`() {
        config.gachaHistorySize = 3
        // The guarantee is off, so the stored tiers match what was rolled.
        config.multiPullGuaranteeRare = false
        give(5)
        val results = pull(5).results
        // A history size of 3 keeps the last three descriptions, with the oldest of them first.
        assertEquals(results.takeLast(3).map { it.description }, data.history.map { it.desc })
    }
}
