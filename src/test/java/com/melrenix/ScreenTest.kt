/*
 * Checks the daily reward and the info and history tabs of the gacha screen, by clicking it at
 * fixed coordinates, sending ClaimDailyC2S, or calling DailyLogic.claim. Each test closes the
 * screen, empties the inventory, sets the daily reward to 2 diamonds and clears the last claim
 * date and the streak. Claim dates are local dates taken after shifting the clock back by
 * dailyResetHour, so a new day starts at that hour.
 */
package com.melrenix

import fr.harmex.cobbledollars.common.utils.extensions.cobbleDollars
import java.math.BigInteger
import java.nio.file.Files
import java.time.LocalDateTime
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ScreenTest {
    private val game = Game
    private val data get() = game.data

    /**
     * Example: with a reset hour of 4, at 03:00 on the 10th, daysAgo 0 gives the 9th and daysAgo 1
     * gives the 8th.
     */
    private fun day(daysAgo: Long) = LocalDateTime.now().minusHours(game.config.dailyResetHour.toLong()).toLocalDate().minusDays(daysAgo).toString()
    /**
     * Stacks are compared as strings such as "2x Diamond".
     */
    private fun stacks() = game.inventory().filter { !it.method_7960() }.map { it.toString() }

    @BeforeEach
    fun reset() {
        game.play("key ESC")
        game.clearInventory()
        game.config.dailyRewards = listOf(ItemReward("minecraft:diamond", 2, 2))
        data.dailyLastClaim = ""
        data.dailyStreak = 0
    }

    @Test
    fun `the daily button gives one reward, then shows the time left, and a second claim that day gives nothing`() {
        // The click at 320,274 is the daily button.
        game.play("key G", "click 320 274")
        assertEquals(listOf("2x Diamond"), stacks())
        assertEquals(1, data.dailyStreak)
        assertTrue("Recompensa diária: 2x Diamond" in game.drawn())
        assertTrue(game.drawn().any { it.startsWith("Próxima diária em ") })

        game.send(ClaimDailyC2S())
        // A second claim sent directly on the same day adds no items and keeps the streak at 1.
        assertEquals(listOf("2x Diamond"), stacks())
        assertEquals(1, data.dailyStreak)
    }

    @Test
    fun `a claim the day after continues the streak and a gap restarts it`() {
        data.dailyLastClaim = day(1)
        data.dailyStreak = 3
        // A last claim of yesterday with a streak of 3 gives 4; two days ago breaks the streak and
        // restarts it at 1.
        assertEquals(4, DailyLogic.claim(game.player).streak)
        data.dailyLastClaim = day(2)
        assertEquals(1, DailyLogic.claim(game.player).streak)
    }

    @Test
    fun `a streak reaching the milestone adds the milestone items and CobbleDollars`() {
        data.dailyLastClaim = day(1)
        data.dailyStreak = 6
        PlayerDataStore.save(game.player)
        // The data is saved and the server restarted, so the claim runs on data read back from
        // disk.
        game.host.start()
        game.play("money 5", "key G", "click 320 274")
        assertEquals(7, data.dailyStreak)
        // Reaching 7 adds the milestone items after the daily diamonds.
        assertEquals(listOf("2x Diamond", "3x Rare Candy", "5x Ultra Ball", "1x Max Revive"), stacks())
        // 10,000 milestone CobbleDollars added to the 5 set above makes 10,005.
        assertEquals(BigInteger.valueOf(10_005), game.player.cobbleDollars)
        // The new streak is already written to the player's file.
        assertTrue(Files.readString(game.dir.resolve("world/data/melrenix/${game.player.method_5667()}.json")).contains("\"dailyStreak\": 7"))
    }

    @Test
    fun `the info tab shows cost, odds, level, multi pull and pity`() {
        data.pitySinceEpic = 12
        // The click at 276,72 opens the info tab.
        game.play("key G", "click 276 72")
        val text = game.drawn()
        assertTrue("Custo: 1 Desejo(s) de Arceus por giro" in text)
        assertTrue("Raro (1 em 21): item de batalha ou Pokémon Nv. 5" in text)
        assertTrue("Lendário (1 em 5000): Pokémon lendário Nv. 50" in text)
        assertTrue("Multi-giro: 10 prêmios de uma vez" in text)
        // The first number is the pitySinceEpic of 12 set above; 60, 90 and 135 are the thresholds
        // in this config.
        assertTrue("Pity: Épico 12/60  Ultra 0/90  Lendário 0/135" in text)
    }

    @Test
    fun `the history tab shows the newest nine entries first and the total of pulls`() {
        data.history.clear()
        // The click at 352,72 opens the history tab.
        game.play("key G", "click 352 72")
        assertTrue("Nenhum giro ainda." in game.drawn())

        game.play("key ESC")
        data.history.addAll((1..12).map { GachaEntry(0L, "EPICO", "prize $it") })
        data.totalPulls = 12
        game.play("key G", "click 352 72")
        val text = game.drawn()
        // 12 entries were added oldest first; the tab lists the newest nine, prize 12 down to
        // prize 4.
        assertEquals((12 downTo 4).map { "prize $it" }, text.filter { it.startsWith("prize ") })
        // The stored tier key EPICO is drawn as Épico.
        assertTrue("Épico" in text)
        assertTrue("Total de giros: 12" in text)
    }
}
