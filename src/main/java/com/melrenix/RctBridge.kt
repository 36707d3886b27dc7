package com.melrenix

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.gitlab.srcmc.rctapi.api.battle.BattleState
import com.gitlab.srcmc.rctmod.api.RCTMod
import com.gitlab.srcmc.rctmod.api.data.pack.TrainerType
import com.gitlab.srcmc.rctmod.world.entities.TrainerMob

/**
 * Ponte isolada com a API da RCT. Só deve ser carregada quando o mod RCT está instalado.
 */
object RctBridge {

    /**
     * Empty when the battle has no RCT state; losers that are not trainer mobs or lack trainer
     * data are skipped.
     */
    fun defeatedTrainerTypeIds(battle: PokemonBattle): List<String> {
        val state = BattleState.findFirst(battle) ?: return emptyList()
        val out = mutableListOf<String>()
        for (trainer in state.losers) { // derrotados = "losers" da batalha
            val entity = trainer.entity
            if (entity !is TrainerMob) continue
            val data = RCTMod.getInstance().trainerManager.getData(entity) ?: continue
            out.add(data.type.id())
        }
        return out
    }

    /**
     * Loga os ids de TrainerType disponíveis (exceto "default").
     * Retorna false se não houver ids ou se a API falhar.
     */
    fun logTrainerTypesIfReady(): Boolean {
        // Any Throwable, including linkage errors from an unready API, becomes false instead of
        // propagating.
        return try {
            // Sorted so the log line is stable.
            val ids = TrainerType.ids().filter { it != "default" }.sorted()
            if (ids.isEmpty()) return false
            ServerUtils.LOGGER.info(
                "RCT detectado. TrainerType ids disponíveis (pra bossTrainerTypeIds): {}",
                ids.joinToString(", "),
            )
            true
        } catch (_: Throwable) {
            false
        }
    }
}
