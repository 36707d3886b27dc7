package com.melrenix

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.util.asIdentifierDefaultingNamespace
import net.minecraft.class_1792
import net.minecraft.class_2960
import net.minecraft.class_7923
import java.util.LinkedHashSet

/**
 * Pools de Pokémon e Mega Stones para o gacha, montados em tempo de execução a partir
 * das tabelas de spawn carregadas pelo Cobblemon.
 *
 * Raro, Épico e Ultra vêm dos buckets de spawn; Lendário vem das labels configuradas;
 * Mega Stones vêm do registro de itens.
 */
object GachaPools {

    /** Pool de cada raridade do gacha. */
    var rare: List<Species> = emptyList();      private set
    var epic: List<Species> = emptyList();      private set
    var ultra: List<Species> = emptyList();     private set
    var legendary: List<Species> = emptyList(); private set

    /** Mega Stones encontradas via varredura do registro de itens. */
    var megaStones: List<class_1792> = emptyList();   private set

    /**
     * Failures are logged, not thrown. Pools assigned before the failure keep their new lists, and
     * the rest keep their previous ones (empty until the first successful call).
     */
    fun rebuild() {
        try {
            // bucket do spawn -> espécies base (por identificador) que aparecem nele
            val byBucket = HashMap<String, HashMap<class_2960, Species>>()

            for (detail in CobblemonSpawnPools.WORLD_SPAWN_POOL.details) {
                // Only Pokémon spawn details count. A null species or "random" names no single
                // species, so it is skipped.
                val pd = detail as? PokemonSpawnDetail ?: continue
                val speciesName = pd.pokemon.species ?: continue
                if (speciesName.equals("random", ignoreCase = true)) continue

                val species = PokemonSpecies.getByIdentifier(speciesName.asIdentifierDefaultingNamespace())
                    ?: continue

                // normaliza até a base para não duplicar cadeias evolutivas
                var parent = species
                var guard = 0
                // The cap of 12 steps stops a cyclic preEvolution chain from looping forever.
                while (guard++ < 12 && parent.preEvolution != null) parent = parent.preEvolution!!.species

                val bucket = pd.bucket.name.lowercase()
                // Keying by identifier counts a base species once per bucket, however many spawn
                // entries it has. Lowercasing makes the bucket names in merge case-insensitive.
                byBucket.getOrPut(bucket) { HashMap() }[parent.resourceIdentifier] = parent
            }

            // The pools overlap: "rare" feeds both rare and ultra, and "ultra-rare" feeds both
            // epic and ultra. Other buckets feed nothing.
            rare      = merge(byBucket, "uncommon", "rare")
            epic      = merge(byBucket, "ultra-rare")
            ultra     = merge(byBucket, "rare", "ultra-rare")

            // Labels are compared lowercased on both sides. This pool ignores spawn tables, so a
            // species can also sit in another pool.
            val labelSet = ServerUtils.config.legendaryLabels.map { it.lowercase() }.toSet()
            legendary = PokemonSpecies.implemented
                .filter { sp -> sp.labels.any { it.lowercase() in labelSet } }
                .distinctBy { it.resourceIdentifier }
                .sortedBy { it.name }

            megaStones = detectMegaStones()

            ServerUtils.LOGGER.info(
                "Pools do gacha montados: raro={}, épico={}, ultra={}, lendário={}, mega stones={}",
                rare.size, epic.size, ultra.size, legendary.size, megaStones.size
            )
        } catch (e: Exception) {
            ServerUtils.LOGGER.error("Falha ao montar os pools do gacha a partir dos spawns do Cobblemon", e)
        }
    }

    /**
     * Encontra Mega Stones varrendo itens registrados cujo path termina com um dos sufixos
     * configurados, dentro dos namespaces configurados. Filtrar por namespace evita tocar
     * itens de outros mods.
     */
    private fun detectMegaStones(): List<class_1792> {
        val cfg = ServerUtils.config
        val namespaces = cfg.megaStoneNamespaces.toSet()
        val suffixes = cfg.megaStonePathSuffixes
        val out = LinkedHashSet<class_1792>()
        // The LinkedHashSet keeps registry order, followed by extras, and holds each item once.
        for ((key, item) in class_7923.field_41178.method_29722()) {
            val id = key.method_29177()
            if (id.method_12836() !in namespaces) continue
            if (suffixes.any { id.method_12832().endsWith(it) }) out.add(item)
        }
        // Extras configurados que não casam os padrões de namespace/sufixo acima.
        for (s in cfg.megaStoneExtraItemIds) {
            // Extras skip the namespace filter. Ids that don't resolve are dropped silently.
            Util.resolveItem(s)?.let { out.add(it) }
        }
        return out.toList()
    }

    /**
     * A missing bucket adds nothing. For example, "rare" {A,B} plus "ultra-rare" {B,C} gives
     * [A,B,C], deduplicated and sorted by name.
     */
    private fun merge(byBucket: HashMap<String, HashMap<class_2960, Species>>, vararg buckets: String): List<Species> =
        buckets.flatMap { byBucket[it]?.values ?: emptyList() }.distinctBy { it.resourceIdentifier }.sortedBy { it.name }
}
