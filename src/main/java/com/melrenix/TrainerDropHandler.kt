package com.melrenix

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.util.getPlayer
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import java.util.concurrent.ThreadLocalRandom

/**
 * Faz treinadores do RCT dropar "Desejo de Arceus" ao serem derrotados.
 *
 * Escuta o evento [BattleVictoryEvent] do Cobblemon e obtém os tipos de treinador
 * derrotados via RctBridge.defeatedTrainerTypeIds. Tipos listados como chefe dão
 * sempre bossDropCount; os demais têm chance trainerDropChancePercent de dar
 * normalDropCount. Cada jogador vencedor recebe o drop.
 */
object TrainerDropHandler {

    /**
     * The lazy check runs once, on the first victory event, and the result is reused for every
     * later battle.
     */
    private val rctLoaded: Boolean by lazy { FabricLoader.getInstance().isModLoaded("rctmod") }

    fun register() {
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL) { event ->
            if (rctLoaded) handle(event)
        }
    }

    private fun handle(event: BattleVictoryEvent) {
        // Pula a avaliação inteira para batalhas que não envolvem o RCT.
        val typeIds = try {
            // Any Throwable from the bridge is logged, and that battle then gives no drops at all.
            RctBridge.defeatedTrainerTypeIds(event.getBattle())
        } catch (t: Throwable) {
            ServerUtils.LOGGER.error("Falha ao inspecionar batalha do RCT", t)
            return
        }
        if (typeIds.isEmpty()) return

        // UUIDs that resolve to no player are dropped, and nobody is rewarded if none resolve.
        val winners = event.getWinners().flatMap { it.getPlayerUUIDs() }.mapNotNull { it.getPlayer() }
        if (winners.isEmpty()) return

        val cfg = ServerUtils.config
        // Ids are lowercased on both sides, so config and battle ids match regardless of case.
        val bossTypes = cfg.bossTrainerTypeIds.map { it.lowercase() }.toSet()

        // Each defeated type is rolled on its own, so one battle can yield several drops. Every
        // winner receives the same amount.
        for (typeId in typeIds) {
            val id = typeId.lowercase()
            val isBoss = id in bossTypes
            val amount = when {
                isBoss -> cfg.bossDropCount
                // nextDouble()*100 lies in [0, 100). With 25, about one roll in four passes, 0
                // never passes, and 100 or more always passes. Bosses skip the roll.
                ThreadLocalRandom.current().nextDouble() * 100.0 < cfg.trainerDropChancePercent -> cfg.normalDropCount
                else -> 0
            }
            // A zero or negative configured count gives nothing and sends no message.
            if (amount <= 0) continue
            for (winner in winners) {
                Util.giveStack(winner, class_1799(ModItems.ARCEUS_WISH, amount))
                winner.method_43496(
                    class_2561.method_43471("message.melrenix.wish_drop").method_27692(class_124.field_1065)
                )
            }
        }
    }
}
