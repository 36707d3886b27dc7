/*
 * Wires the gacha screen's network traffic on the server: it registers the six payload types and
 * three receivers for open, pull and daily-claim requests. Each receiver runs its work through
 * player.field_13995.execute instead of inside the network callback. It calls GachaLogic or
 * DailyLogic, replies with a result payload, and ends with sendState. That way the client always
 * gets a fresh snapshot after any action.
 */
package com.melrenix

import fr.harmex.cobbledollars.common.utils.extensions.getCobbleDollars
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_3222

/** Recebe as requisições do GachaScreen, efetua a lógica e devolve as respostas. */
object ServerNetworking {

    /**
     * Fabric needs every payload type registered with PayloadTypeRegistry before a receiver is
     * attached or the payload is sent, so these registrations must come first.
     */
    fun register() {
        PayloadTypeRegistry.playC2S().register(OpenGachaC2S.TYPE, OpenGachaC2S.CODEC)
        PayloadTypeRegistry.playC2S().register(PullC2S.TYPE, PullC2S.CODEC)
        PayloadTypeRegistry.playC2S().register(ClaimDailyC2S.TYPE, ClaimDailyC2S.CODEC)
        PayloadTypeRegistry.playS2C().register(GachaStateS2C.TYPE, GachaStateS2C.CODEC)
        PayloadTypeRegistry.playS2C().register(PullResultS2C.TYPE, PullResultS2C.CODEC)
        PayloadTypeRegistry.playS2C().register(DailyResultS2C.TYPE, DailyResultS2C.CODEC)

        // The open request carries no data, so the only reply is the full state snapshot.
        ServerPlayNetworking.registerGlobalReceiver(OpenGachaC2S.TYPE) { _, ctx ->
            val player = ctx.player()
            player.field_13995.execute { sendState(player) }
        }

        ServerPlayNetworking.registerGlobalReceiver(PullC2S.TYPE) { payload, ctx ->
            val player = ctx.player()
            player.field_13995.execute {
                // Each pulled result is flattened to a (tier ordinal, description) pair, since the
                // payload carries ordinals rather than the enum itself.
                val result = GachaLogic.attemptPull(player, payload.payment, payload.count)
                ServerPlayNetworking.send(
                    player,
                    PullResultS2C(
                        result.success,
                        result.failureKey,
                        result.results.map { it.tier.ordinal to it.description }
                    )
                )
                // The state is sent after the pull result, so the client gets the outcome first
                // and then the updated money, wishes, pity counters and cooldown.
                sendState(player)
            }
        }

        ServerPlayNetworking.registerGlobalReceiver(ClaimDailyC2S.TYPE) { _, ctx ->
            val player = ctx.player()
            player.field_13995.execute {
                // As with pulls, the claim result goes out before the refreshed state, which
                // carries the new streak and daily timer.
                val r = DailyLogic.claim(player)
                ServerPlayNetworking.send(
                    player,
                    DailyResultS2C(r.success, r.rewardText, r.streak, r.milestone, r.bonusText)
                )
                sendState(player)
            }
        }
    }

    /** Monta e envia o snapshot de estado para o jogador. */
    fun sendState(player: class_3222) {
        val cfg = ServerUtils.config
        val data = PlayerDataStore.get(player)
        // takeLast keeps the newest entries at the tail. With gachaHistorySize 10 and 25 stored
        // entries, only the last 10 are sent; if the size exceeds the count, all entries are sent.
        val history = data.history.takeLast(cfg.gachaHistorySize).map {
            HistoryDto(it.time, tierOrdinal(it.tier), it.desc)
        }
        ServerPlayNetworking.send(
            player,
            GachaStateS2C(
                money = player.getCobbleDollars().toString(),
                wishes = GachaLogic.countWishes(player),
                gachaCooldownMs = GachaLogic.cooldownRemainingMillis(data),
                dailyReady = DailyLogic.isReady(data),
                dailyTimerMs = DailyLogic.millisUntilReset(),
                streak = data.dailyStreak,
                pityEpic = data.pitySinceEpic,
                pityEpicMax = cfg.pityEpicPulls,
                pityUltra = data.pitySinceUltra,
                pityUltraMax = cfg.pityUltraPulls,
                pityLegendary = data.pitySinceLegendary,
                pityLegendaryMax = cfg.pityLegendaryPulls,
                chanceCommon = cfg.chanceCommonPercent,
                chanceRare = cfg.chanceRarePercent,
                chanceEpic = cfg.chanceEpicPercent,
                chanceUltra = cfg.chanceUltraPercent,
                chanceLegendary = cfg.chanceLegendaryPercent,
                costMoney = cfg.gachaCostCobbleDollars,
                costWishes = cfg.gachaWishCostCount,
                pokemonLevel = cfg.gachaPokemonLevel,
                multiPullCount = cfg.multiPullCount,
                totalPulls = data.totalPulls,
                totalCommon = data.totalCommon,
                totalRare = data.totalRare,
                totalEpic = data.totalEpic,
                totalUltra = data.totalUltra,
                totalLegendary = data.totalLegendary,
                history = history
            )
        )
    }

    /**
     * A stored tier name that GachaTier.valueOf rejects falls back to ordinal 0 instead of
     * throwing, so one bad history entry cannot break the whole snapshot.
     */
    private fun tierOrdinal(tierName: String): Int =
        runCatching { GachaTier.valueOf(tierName).ordinal }.getOrDefault(0)
}
