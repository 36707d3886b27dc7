package com.melrenix

import fr.harmex.cobbledollars.common.utils.extensions.cobbleDollars
import java.math.BigInteger
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import net.minecraft.class_1799
import net.minecraft.class_3222

/** Lógica do recompensa diária (com streak). */
object DailyLogic {

    /**
     * The day rolls over at dailyResetHour, not midnight; with hour 6, 05:59 on the 10th still
     * counts as the 9th.
     */
    private fun today(): LocalDate =
        LocalDateTime.now().minusHours(ServerUtils.config.dailyResetHour.toLong()).toLocalDate()

    /**
     * Compares date strings, so an empty or older dailyLastClaim reads as ready.
     */
    fun isReady(data: PlayerData): Boolean = data.dailyLastClaim != today().toString()

    /** Milissegundos até o próximo reset diário. */
    fun millisUntilReset(): Long {
        val now = LocalDateTime.now()
        val nextReset = today().plusDays(1).atStartOfDay()
            .plusHours(ServerUtils.config.dailyResetHour.toLong())
        // Clamped so the wait is never negative.
        return Duration.between(now, nextReset).toMillis().coerceAtLeast(0)
    }

    /**
     * Reivindica a recompensa do dia para o jogador (atualiza a streak, sorteia as
     * recompensas e aplica um bônus se atingir um milestone). Se já reivindicou hoje,
     * não faz nada.
     */
    fun claim(player: class_3222): DailyResult {
        val config = ServerUtils.config
        val data = PlayerDataStore.get(player)
        if (!isReady(data)) return DailyResult.alreadyClaimed(data.dailyStreak)

        // Rolled before the streak and date change, so a roll with no item leaves the day unclaimed.
        val rolled = Util.rollReward(config.dailyRewards) ?: return DailyResult.alreadyClaimed(data.dailyStreak)
        val todayStr = today().toString()
        val yesterdayStr = today().minusDays(1).toString()
        // The streak continues only if the last claim was the previous reset-day; any gap restarts
        // it at 1.
        data.dailyStreak = if (data.dailyLastClaim == yesterdayStr) data.dailyStreak + 1 else 1
        data.dailyLastClaim = todayStr

        val rewardText = "${rolled.method_7947()}x ${rolled.method_7964().string}"
        Util.giveStack(player, rolled)

        var milestone = false
        val bonusParts = mutableListOf<String>()
        // The bonus fires every N streak days: with 7, streaks 7, 14 and 21 earn it; zero or less
        // disables it.
        if (config.streakMilestoneDays > 0 && data.dailyStreak % config.streakMilestoneDays == 0) {
            milestone = true
            for (entry in config.streakMilestoneRewards) {
                val item = Util.resolveItem(entry.item) ?: continue
                // The bonus count is entry.min, at least 1, with no random roll.
                val stack = class_1799(item, entry.min.coerceAtLeast(1))
                bonusParts.add("${stack.method_7947()}x ${stack.method_7964().string}")
                Util.giveStack(player, stack)
            }
            if (config.streakMilestoneCobbleDollars > 0) {
                player.cobbleDollars = player.cobbleDollars.add(BigInteger.valueOf(config.streakMilestoneCobbleDollars))
                bonusParts.add("${Util.formatMoney(config.streakMilestoneCobbleDollars)} PokeDollars")
            }
        }

        PlayerDataStore.save(player)
        return DailyResult.ok(rewardText, data.dailyStreak, milestone, bonusParts.joinToString(", "))
    }
}
