/*
 * Holds the server settings for RTP, daily rewards, trainer and chest drops, the Poke Vial and the
 * gacha, and stores them as pretty-printed JSON in the Fabric config directory. Every value is a
 * mutable field with a default, so a freshly built instance is already a complete default config.
 * load reads the file through Gson and keeps it only when its configVersion equals
 * CURRENT_VERSION, then writes it back. Any other outcome copies the old file to a backup and
 * replaces it with defaults. save is the only writer, and load calls it before returning on both
 * of its return paths.
 */
package com.melrenix

import com.google.gson.GsonBuilder
import net.fabricmc.loader.api.FabricLoader
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Gson maps each field by its Kotlin name, so the JSON keys are exactly these property names, and
 * renaming a property makes older files lose that value. Because the class has a no-argument
 * constructor, Gson builds the instance through it, so a key missing from the file keeps the
 * default written here instead of becoming zero or null.
 */
@Suppress("MemberVisibilityCanBePrivate")
class UtilsConfig {
    // ---- Versionamento da config (ver CURRENT_VERSION) ----
    var configVersion: Int = 0

    // ---- RTP e recompensas diárias ----
    var rtpRadiusBlocks: Int = 10_000
    /**
     * 300 seconds is five minutes.
     */
    var rtpCooldownSeconds: Int = 300
    var rtpMaxAttempts: Int = 24
    var dailyResetHour: Int = 5
    var streakMilestoneDays: Int = 7
    var streakMilestoneCobbleDollars: Long = 10_000L
    var dailyRewards: List<ItemReward> = listOf(
        ItemReward("cobblemon:poke_ball", 3, 8),
        ItemReward("cobblemon:great_ball", 2, 4),
        ItemReward("cobblemon:ultra_ball", 1, 2),
        ItemReward("cobblemon:potion", 2, 4),
        ItemReward("cobblemon:super_potion", 1, 3),
        ItemReward("cobblemon:revive", 1, 2),
        ItemReward("cobblemon:exp_candy_s", 2, 4),
        ItemReward("cobblemon:red_apricorn", 2, 4),
        ItemReward("cobblemon:blue_apricorn", 2, 4),
        ItemReward("cobblemon:black_apricorn", 2, 4),
        ItemReward("cobblemon:rare_candy", 1, 1),
        ItemReward("minecraft:iron_ingot", 3, 6),
    )
    var streakMilestoneRewards: List<ItemReward> = listOf(
        ItemReward("cobblemon:rare_candy", 3, 3),
        ItemReward("cobblemon:ultra_ball", 5, 5),
        ItemReward("cobblemon:max_revive", 1, 1),
    )

    // Desejo de Arceus e drops de treinadores.
    var arceusWishItemId: String = "melrenix:desejo_de_arceus"
    /**
     * Like the other fields ending in ChancePercent, this is on a 0 to 100 scale rather than a 0
     * to 1 fraction, as the tier chances below, which add up to 100, confirm.
     */
    var trainerDropChancePercent: Double = 10.0
    var bossTrainerTypeIds: List<String> = listOf("leader", "e4", "champ")
    var normalDropCount: Int = 1
    var bossDropCount: Int = 1

    // Poke Vial
    var pokeVialMaxCharge: Int = 100
    var pokeVialUseCost: Int = 20
    var pokeVialRedstoneRestore: Int = 20
    var wishChestLootEnabled: Boolean = true
    var wishChestLootChancePercent: Double = 15.0
    var wishChestMinCount: Int = 1
    var wishChestMaxCount: Int = 1
    var silverCapChestLootChancePercent: Double = 5.0
    // Tabelas de loot vanilla onde o Desejo pode aparecer.
    var wishChestLootTables: List<String> = listOf(
        "minecraft:chests/simple_dungeon",
        "minecraft:chests/abandoned_mineshaft",
        "minecraft:chests/stronghold_corridor",
        "minecraft:chests/stronghold_crossing",
        "minecraft:chests/stronghold_library",
        "minecraft:chests/desert_pyramid",
        "minecraft:chests/jungle_temple",
        "minecraft:chests/igloo_chest",
        "minecraft:chests/pillager_outpost",
        "minecraft:chests/woodland_mansion",
        "minecraft:chests/nether_bridge",
        "minecraft:chests/bastion_treasure",
        "minecraft:chests/bastion_other",
        "minecraft:chests/ruined_portal",
        "minecraft:chests/buried_treasure",
        "minecraft:chests/shipwreck_treasure",
        "minecraft:chests/end_city_treasure",
        "minecraft:chests/ancient_city",
    )

    // ---- Gacha ----
    var gachaCostCobbleDollars: Long = 100_000L
    var gachaWishCostCount: Int = 1
    var gachaCooldownSeconds: Int = 5
    var gachaHistorySize: Int = 20
    var gachaPokemonLevel: Int = 5

    // Chance de cada tier por puxada, em porcentagem.
    var chanceCommonPercent: Double = 94.43157
    var chanceRarePercent: Double = 4.761905
    var chanceEpicPercent: Double = 0.694444
    var chanceUltraPercent: Double = 0.092081
    // ~1 em 5000 por puxada.
    var chanceLegendaryPercent: Double = 0.020

    // Pity: número de puxadas para garantir cada tier.
    var pityEpicPulls: Int = 60
    var pityUltraPulls: Int = 90
    var pityLegendaryPulls: Int = 135
    var legendaryPokemonLevel: Int = 50
    var legendaryShinyChancePercent: Double = 20.0
    // Rótulos de espécie que contam como Lendário.
    var legendaryLabels: List<String> = listOf("legendary", "mythical", "ultra_beast")

    // Epic tier = 35% Mega Stone, 25% material.
    var epicMegaStoneChancePercent: Double = 35.0
    var epicMaterialChancePercent: Double = 25.0
    var epicMaterials: List<ItemReward> = listOf(
        ItemReward("minecraft:netherite_ingot", 1, 2),
        ItemReward("minecraft:netherite_scrap", 1, 3),
        ItemReward("obc:bottle_cap_hp", 1, 1),
        ItemReward("obc:bottle_cap_attack", 1, 1),
        ItemReward("obc:bottle_cap_defence", 1, 1),
        ItemReward("obc:bottle_cap_special_attack", 1, 1),
        ItemReward("obc:bottle_cap_special_defence", 1, 1),
        ItemReward("obc:bottle_cap_speed", 1, 1),
    )
    // Mega Stones: namespaces e sufixos de caminho reconhecidos, mais ids extras avulsos.
    var megaStoneNamespaces: List<String> = listOf("mega_showdown")
    /**
     * The x and y forms need their own entries, because a path such as charizardite_x ends in
     * ite_x, not in ite.
     */
    var megaStonePathSuffixes: List<String> = listOf("ite", "ite_x", "ite_y")
    var megaStoneExtraItemIds: List<String> = emptyList()

    // ---- Multi Pull ----
    var multiPullCount: Int = 10

    var multiPullGuaranteeRare: Boolean = true
    var rareTierPokemonChancePercent: Double = 50.0

    // ---- Pools de recompensa ----
    var commonRewards: List<ItemReward> = listOf(
        ItemReward("cobblemon:red_apricorn", 2, 5),
        ItemReward("cobblemon:yellow_apricorn", 2, 5),
        ItemReward("cobblemon:green_apricorn", 2, 5),
        ItemReward("cobblemon:blue_apricorn", 2, 5),
        ItemReward("cobblemon:pink_apricorn", 2, 5),
        ItemReward("cobblemon:white_apricorn", 2, 5),
        ItemReward("cobblemon:black_apricorn", 2, 5),
        ItemReward("minecraft:iron_ingot", 3, 8),
        ItemReward("cobblemon:poke_ball", 5, 10),
        ItemReward("cobblemon:great_ball", 3, 5),
        ItemReward("cobblemon:ultra_ball", 1, 3),
        ItemReward("cobblemon:potion", 2, 4),
        ItemReward("cobblemon:super_potion", 2, 3),
        ItemReward("cobblemon:hyper_potion", 1, 2),
        ItemReward("cobblemon:revive", 1, 2),
        ItemReward("cobblemon:full_heal", 1, 2),
        ItemReward("cobblemon:exp_candy_xs", 3, 5),
        ItemReward("cobblemon:exp_candy_s", 2, 4),
        ItemReward("minecraft:gold_ingot", 2, 5),
        ItemReward("minecraft:copper_ingot", 3, 8),
        ItemReward("minecraft:emerald", 2, 5),
        ItemReward("minecraft:lapis_lazuli", 4, 10),
        ItemReward("minecraft:redstone", 4, 12),
        ItemReward("minecraft:coal", 4, 12),
        ItemReward("cobblemon:oran_berry", 2, 5),
        ItemReward("cobblemon:sitrus_berry", 1, 3),
        ItemReward("cobblemon:lum_berry", 1, 3),
        ItemReward("cobblemon:leppa_berry", 2, 4),
        ItemReward("cobblemon:cheri_berry", 2, 4),
        ItemReward("cobblemon:chesto_berry", 2, 4),
        ItemReward("cobblemon:pecha_berry", 2, 4),
        ItemReward("cobblemon:rawst_berry", 2, 4),
        ItemReward("cobblemon:aspear_berry", 2, 4),
        ItemReward("cobblemon:persim_berry", 2, 4),
        ItemReward("cobblemon:pomeg_berry", 1, 3),
        ItemReward("cobblemon:kelpsy_berry", 1, 3),
        ItemReward("cobblemon:qualot_berry", 1, 3),
        ItemReward("cobblemon:hondew_berry", 1, 3),
        ItemReward("cobblemon:grepa_berry", 1, 3),
        ItemReward("cobblemon:tamato_berry", 1, 3),
    )

    /**
     * Unlike the ItemReward pools, this list holds bare item ids and carries no count values.
     */
    var rareBattleItems: List<String> = listOf(
        "cobblemon:leftovers",
        "cobblemon:choice_specs",
        "cobblemon:choice_band",
        "cobblemon:choice_scarf",
        "cobblemon:focus_sash",
        "cobblemon:life_orb",
        "cobblemon:assault_vest",
        "cobblemon:rocky_helmet",
        "cobblemon:expert_belt",
        "cobblemon:muscle_band",
        "cobblemon:wise_glasses",
        "cobblemon:ability_patch",
        "cobblemon:ability_capsule",
        "cobblemon:lonely_mint",
        "cobblemon:adamant_mint",
        "cobblemon:naughty_mint",
        "cobblemon:brave_mint",
        "cobblemon:bold_mint",
        "cobblemon:impish_mint",
        "cobblemon:lax_mint",
        "cobblemon:relaxed_mint",
        "cobblemon:modest_mint",
        "cobblemon:mild_mint",
        "cobblemon:rash_mint",
        "cobblemon:quiet_mint",
        "cobblemon:calm_mint",
        "cobblemon:gentle_mint",
        "cobblemon:careful_mint",
        "cobblemon:sassy_mint",
        "cobblemon:timid_mint",
        "cobblemon:hasty_mint",
        "cobblemon:jolly_mint",
        "cobblemon:naive_mint",
        "cobblemon:serious_mint",
    )

    var rareMaterialChancePercent: Double = 30.0
    var rareMaterials: List<ItemReward> = listOf(
        ItemReward("obc:bottle_cap", 1, 1),
        ItemReward("minecraft:diamond", 2, 4),
        ItemReward("minecraft:emerald", 3, 6),
        ItemReward("minecraft:amethyst_shard", 3, 8),
        ItemReward("minecraft:ender_pearl", 2, 5),
        ItemReward("minecraft:blaze_rod", 2, 4),
        ItemReward("minecraft:echo_shard", 1, 3),
        ItemReward("minecraft:experience_bottle", 4, 10),
        ItemReward("minecraft:gold_block", 1, 2),
        ItemReward("minecraft:iron_block", 1, 3),
        ItemReward("minecraft:quartz", 6, 14),
        ItemReward("minecraft:name_tag", 1, 2),
        ItemReward("minecraft:heart_of_the_sea", 1, 1),
    )

    /**
     * Serialises every field of this instance, including configVersion, and replaces the whole
     * file. An I/O failure is thrown to the caller, and neither call inside load catches it.
     */
    fun save() {
        // newBufferedWriter fails when the parent directory is missing. createDirectories adds the
        // directory and does nothing when it already exists.
        Files.createDirectories(PATH.parent)
        Files.newBufferedWriter(PATH).use { GSON.toJson(this, it) }
    }

    /**
     * GSON and PATH are built once, the first time the companion is used, so the config directory
     * is read from FabricLoader at that moment and not again on each load or save.
     */
    companion object {
        // Incrementar sempre que os PADRÕES acima mudarem (novo campo, rebalanceamento de chance/drop/lista).
        // Ao carregar uma config com configVersion diferente, o arquivo é regenerado com os padrões novos
        // (backup em melrenix.json.v<N>.bak, substituindo um backup de mesmo nome).
        const val CURRENT_VERSION = 4
        private val GSON = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
        private val PATH = FabricLoader.getInstance().configDir.resolve("melrenix.json")

        /**
         * Always returns a usable config and always leaves a current-version file on disk. This
         * holds whether the file is missing, unreadable or from another version.
         */
        fun load(): UtilsConfig {
            if (Files.exists(PATH)) {
                val loaded = try {
                    // Gson skips JSON keys that match no field, so unknown keys in a hand-edited
                    // file disappear on the next save.
                    Files.newBufferedReader(PATH).use { GSON.fromJson(it, UtilsConfig::class.java) }
                } catch (e: Exception) {
                    // A read or parse failure, such as malformed JSON or a value of the wrong
                    // type, is logged with its stack trace and turned into null. The null sends
                    // the file down the regeneration path instead of aborting startup.
                    ServerUtils.LOGGER.error("Config inválida em {}, usando valores padrão", PATH, e)
                    null
                }
                if (loaded != null && loaded.configVersion == CURRENT_VERSION) {
                    // Writing a matching file back reformats it and fills in any key it lacked
                    // with its default. After a successful load the file therefore lists every
                    // field.
                    loaded.save()
                    return loaded
                }
                // Não está na versão atual (antiga ou arquivo corrompido): preserva o original e regenera.
                runCatching {
                    // The backup name carries the old version, for example v3 gives
                    // melrenix.json.v3.bak. When the file could not be read, the name
                    // uses "unknown" instead.
                    val backup = PATH.resolveSibling("melrenix.json.v${loaded?.configVersion ?: "unknown"}.bak")
                    // runCatching swallows a failed copy, and the warning below is then skipped.
                    // Loading still goes on to write defaults over the original file.
                    Files.copy(PATH, backup, StandardCopyOption.REPLACE_EXISTING)
                    ServerUtils.LOGGER.warn(
                        "Config antiga (v{}) regenerada para v{}. Backup salvo em {}",
                        loaded?.configVersion ?: "?",
                        CURRENT_VERSION,
                        backup.fileName,
                    )
                }
            }
            // Reached when no file exists, or when the stored file was unreadable or had another
            // version. Setting configVersion before save makes the written file pass the version
            // check on the next load.
            return UtilsConfig().apply { configVersion = CURRENT_VERSION }.also { it.save() }
        }
    }

}
