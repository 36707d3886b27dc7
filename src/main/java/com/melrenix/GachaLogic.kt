/*
 * Runs a player's gacha pulls: it checks a cooldown, charges CobbleDollars or ARCEUS_WISH items
 * once for the whole batch, rolls one tier per pull, then grants a reward for each tier.
 * attemptPull is the entry point. rollTier advances and resets the pity counters stored in the
 * player's PlayerData, and grantReward dispatches to give helpers that fall back to lesser rewards
 * when a pool or config list is empty. Stats, history trimming and saving happen only after every
 * reward is granted, and Epic+ results are broadcast last.
 */
package com.melrenix

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.pokemon.Species
import fr.harmex.cobbledollars.common.utils.extensions.cobbleDollars
import java.math.BigInteger
import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_3222

object GachaLogic {

    /**
     * Walks every inventory slot and sums the counts of stacks matching ModItems.ARCEUS_WISH, so
     * wishes split across several slots all count.
     */
    fun countWishes(player: class_3222): Int {
        val inv = player.method_31548()
        var total = 0
        for (i in 0 until inv.method_5439()) {
            val stack = inv.method_5438(i)
            if (stack.method_31574(ModItems.ARCEUS_WISH)) total += stack.method_7947()
        }
        return total
    }

    private fun removeWishes(player: class_3222, amount: Int): Boolean {
        // The upfront total check keeps the loop from consuming some wishes and then failing,
        // which would take items without granting any pull.
        if (countWishes(player) < amount) return false
        var remaining = amount
        val inv = player.method_31548()
        for (i in 0 until inv.method_5439()) {
            if (remaining <= 0) break
            val stack = inv.method_5438(i)
            if (stack.method_31574(ModItems.ARCEUS_WISH)) {
                val take = minOf(remaining, stack.method_7947())
                stack.method_7934(take)
                remaining -= take
            }
        }
        return remaining <= 0
    }

    fun cooldownRemainingMillis(data: PlayerData): Long {
        // Remaining time is the last use plus the cooldown, minus now. For example, a 30 s
        // cooldown used 10,000 ms ago gives 30000 − 10000 = 20000 ms; once that passes the result
        // is clamped to 0.
        val cd = ServerUtils.config.gachaCooldownSeconds * 1000L
        return (data.gachaLastUseMillis + cd - System.currentTimeMillis()).coerceAtLeast(0L)
    }

    /**
     * Realiza [count] sorteios (limitado a 1..64). Valida/consome o pagamento uma vez e
     * registra/anuncia por sorteio.
     */
    fun attemptPull(player: class_3222, payment: PaymentType, count: Int): PullOutcome {
        val config = ServerUtils.config
        val data = PlayerDataStore.get(player)
        // Out-of-range requests are clamped rather than rejected: 0 becomes 1 and 100 becomes 64.
        val n = count.coerceIn(1, 64)

        // The cooldown is checked before any payment, so a rejected attempt costs nothing.
        if (cooldownRemainingMillis(data) > 0) return PullOutcome.fail("cooldown")

        when (payment) {
            PaymentType.MONEY -> {
                // BigInteger arithmetic matches the balance type. For example, a cost of 500 with
                // n = 10 gives 5000.
                val cost = BigInteger.valueOf(config.gachaCostCobbleDollars) * BigInteger.valueOf(n.toLong())
                if (player.cobbleDollars < cost) return PullOutcome.fail("no_money")
                player.cobbleDollars -= cost
            }
            PaymentType.WISH -> {
                val wishCost = config.gachaWishCostCount * n
                if (!removeWishes(player, wishCost)) return PullOutcome.fail("no_wish")
            }
        }
        // The cooldown starts only after payment succeeds, so failed payments don't lock the
        // player out.
        data.gachaLastUseMillis = System.currentTimeMillis()

        // Sorteia todas as tiers primeiro.
        val tiers = ArrayList<GachaTier>(n)
        // All tiers are rolled before any reward so the guarantee below can inspect the whole
        // batch; each roll also advances the pity counters.
        repeat(n) { tiers.add(rollTier(data)) }

        // Multi-pull ≥ 2: garante ao menos 1 Raro+ (última troca se nada alcançado).
        if (n >= 2 && config.multiPullGuaranteeRare &&
            tiers.none { it.ordinal >= GachaTier.RARO.ordinal }
        ) {
            // The forced Rare is applied after rollTier has already updated pity, so it neither
            // counts as a pity reset nor is seen by those counters.
            tiers[tiers.lastIndex] = GachaTier.RARO
        }

        val results = ArrayList<ResultEntry>(n)
        // Every history entry from one batch shares this single timestamp.
        val now = System.currentTimeMillis()
        for (tier in tiers) {
            val description = grantReward(player, tier)
            data.totalPulls++
            when (tier) {
                GachaTier.COMUM -> data.totalCommon++
                GachaTier.RARO -> data.totalRare++
                GachaTier.EPICO -> data.totalEpic++
                GachaTier.ULTRA -> data.totalUltra++
                GachaTier.LENDARIO -> data.totalLegendary++
            }
            data.history.add(GachaEntry(now, tier.name, description))
            results.add(ResultEntry(tier, description))
        }

        // Histórico respeitando o limite.
        while (data.history.size > config.gachaHistorySize) data.history.removeAt(0)

        // Data is saved before broadcasting, so a messaging failure cannot lose the recorded
        // pulls.
        PlayerDataStore.save(player)

        // Broadcast por Epic+ (uma mensagem por sorteio memorável).
        for (r in results) {
            // Ordinal comparisons here and above rely on GachaTier declaring tiers in ascending
            // rarity.
            if (r.tier.ordinal >= GachaTier.EPICO.ordinal) {
                val star = when (r.tier) {
                    GachaTier.LENDARIO -> "🌈"
                    GachaTier.ULTRA -> "🌟"
                    else -> "✨"
                }
                player.field_13995.method_3760().method_43514(
                    class_2561.method_43470("$star ").method_27692(r.tier.color)
                        .method_10852(
                            class_2561.method_43469(
                                "message.melrenix.gacha_broadcast",
                                player.method_7334().name, r.description, class_2561.method_43471(r.tier.displayKey)
                            ).method_27692(r.tier.color)
                        ),
                    false
                )
            }
        }
        return PullOutcome.ok(results)
    }

    private fun rollTier(data: PlayerData): GachaTier {
        val config = ServerUtils.config
        // Counters are incremented before the pity check. With pityEpicPulls = 10, nine non-Epic
        // pulls leave the counter at 9, and the tenth pull raises it to 10 and is forced Epic.
        data.pitySinceEpic++
        data.pitySinceUltra++
        data.pitySinceLegendary++

        val cLeg = config.chanceLegendaryPercent
        val cUltra = cLeg + config.chanceUltraPercent
        val cEpic = cUltra + config.chanceEpicPercent
        // Chances stack into cumulative cut points. For example, Legendary 1, Ultra 4, Epic 10 and
        // Rare 25 give cuts of 1, 5, 15 and 40: a roll of 12.3 is Epic, and any roll of 40 or more
        // is Common.
        val cRare = cEpic + config.chanceRarePercent

        val roll = ThreadLocalRandom.current().nextDouble() * 100.0
        val tier = when {
            // Pity is checked before the random roll and from the highest tier down, so an owed
            // Legendary wins over an owed Ultra or Epic.
            data.pitySinceLegendary >= config.pityLegendaryPulls -> GachaTier.LENDARIO
            data.pitySinceUltra >= config.pityUltraPulls -> GachaTier.ULTRA
            data.pitySinceEpic >= config.pityEpicPulls -> GachaTier.EPICO
            roll < cLeg -> GachaTier.LENDARIO
            roll < cUltra -> GachaTier.ULTRA
            roll < cEpic -> GachaTier.EPICO
            roll < cRare -> GachaTier.RARO
            else -> GachaTier.COMUM
        }
        // Reset de pity: Epic zera epic; Ultra zera epic+ultra; Lendário zera tudo.
        when (tier) {
            // Higher tiers also reset the lower counters, since they satisfy those guarantees too.
            GachaTier.LENDARIO -> { data.pitySinceLegendary = 0; data.pitySinceUltra = 0; data.pitySinceEpic = 0 }
            GachaTier.ULTRA -> { data.pitySinceUltra = 0; data.pitySinceEpic = 0 }
            GachaTier.EPICO -> data.pitySinceEpic = 0
            else -> {}
        }
        return tier
    }

    /** Executa a recompensa da tier, devolvendo uma descrição para estatística/histórico. */
    private fun grantReward(player: class_3222, tier: GachaTier): String {
        return when (tier) {
            GachaTier.COMUM -> giveCommonItem(player)

            GachaTier.RARO -> {
                // Rare gives a Pokémon only if the chance roll hits and the rare pool has entries;
                // otherwise it gives an item.
                val wantsPokemon = ThreadLocalRandom.current().nextDouble() * 100.0 <
                    ServerUtils.config.rareTierPokemonChancePercent
                if (wantsPokemon && GachaPools.rare.isNotEmpty()) {
                    givePokemon(player, GachaPools.rare.random(), shiny = false)
                } else {
                    giveRareItem(player)
                }
            }

            GachaTier.EPICO -> {
                val config = ServerUtils.config
                val roll = ThreadLocalRandom.current().nextDouble() * 100.0
                // An empty source gets a zero share, so its slice falls through to the next
                // option. With mega stones at 20 and materials at 30, a roll below 20 gives a
                // stone, 20–50 a material, and anything else the fallback.
                val megaCut = if (GachaPools.megaStones.isNotEmpty()) config.epicMegaStoneChancePercent else 0.0
                val matCut = megaCut + if (config.epicMaterials.isNotEmpty()) config.epicMaterialChancePercent else 0.0
                when {
                    roll < megaCut -> giveMegaStone(player)
                    // If rollReward yields nothing, the Epic still pays out through fallbackEpic.
                    roll < matCut -> giveItemReward(player, config.epicMaterials) ?: fallbackEpic(player)
                    else -> fallbackEpic(player)
                }
            }

            GachaTier.ULTRA -> {
                // Ultra falls back from the ultra pool to epic and then to rare, and any Pokémon
                // it gives is always shiny.
                val pool = GachaPools.ultra.ifEmpty { GachaPools.epic }.ifEmpty { GachaPools.rare }
                if (pool.isNotEmpty()) givePokemon(player, pool.random(), shiny = true)
                else giveBattleItem(player) ?: giveCommonItem(player)
            }

            GachaTier.LENDARIO -> {
                if (GachaPools.legendary.isNotEmpty()) {
                    val config = ServerUtils.config
                    val shiny = ThreadLocalRandom.current().nextDouble() * 100.0 <
                        config.legendaryShinyChancePercent
                    // Legendaries use their own level setting instead of the default
                    // gachaPokemonLevel.
                    givePokemon(player, GachaPools.legendary.random(), shiny, config.legendaryPokemonLevel)
                } else {
                    val pool = GachaPools.ultra.ifEmpty { GachaPools.epic }
                    if (pool.isNotEmpty()) givePokemon(player, pool.random(), shiny = true)
                    else giveCommonItem(player)
                }
            }
        }
    }

    /**
     * Falls back from an epic-pool Pokémon to a battle item and then to a common item, so it
     * always returns a description.
     */
    private fun fallbackEpic(player: class_3222): String =
        if (GachaPools.epic.isNotEmpty()) givePokemon(player, GachaPools.epic.random(), shiny = false)
        else giveBattleItem(player) ?: giveCommonItem(player)

    private fun giveMegaStone(player: class_3222): String {
        val item = GachaPools.megaStones.random()
        val stack = class_1799(item, 1)
        // The display name is read before the stack is handed to Util.giveStack.
        val name = stack.method_7964().string
        Util.giveStack(player, stack)
        return name
    }

    private fun giveItemReward(player: class_3222, rewards: List<ItemReward>): String? {
        val stack = Util.rollReward(rewards) ?: return null
        val name = "${stack.method_7947()}x ${stack.method_7964().string}"
        Util.giveStack(player, stack)
        return name
    }

    private fun giveCommonItem(player: class_3222): String {
        // When rollReward returns null, a fixed stack of three of a vanilla item is given instead.
        val stack = Util.rollReward(ServerUtils.config.commonRewards) ?: class_1799(class_1802.field_8620, 3)
        val name = "${stack.method_7947()}x ${stack.method_7964().string}"
        Util.giveStack(player, stack)
        return name
    }

    private fun giveBattleItem(player: class_3222): String? {
        val ids = ServerUtils.config.rareBattleItems
        if (ids.isEmpty()) return null
        // Picks one configured id at random; if it doesn't resolve, it returns null without
        // retrying, and callers fall back.
        val item = Util.resolveItem(ids[ThreadLocalRandom.current().nextInt(ids.size)]) ?: return null
        val stack = class_1799(item, 1)
        val name = "1x ${stack.method_7964().string}"
        Util.giveStack(player, stack)
        return name
    }

    private fun giveRareItem(player: class_3222): String {
        val config = ServerUtils.config
        // A material is chosen when materials exist and either no battle items are configured or
        // the percent roll hits.
        val pickMaterial = config.rareMaterials.isNotEmpty() &&
            (config.rareBattleItems.isEmpty() ||
                ThreadLocalRandom.current().nextDouble() * 100.0 < config.rareMaterialChancePercent)
        if (pickMaterial) {
            val mat = Util.rollReward(config.rareMaterials)
            if (mat != null) {
                val name = "${mat.method_7947()}x ${mat.method_7964().string}"
                Util.giveStack(player, mat)
                return name
            }
        }
        // Also reached when the material roll returns null.
        return giveBattleItem(player) ?: giveCommonItem(player)
    }

    private fun givePokemon(
        player: class_3222,
        species: Species,
        shiny: Boolean,
        level: Int = ServerUtils.config.gachaPokemonLevel
    ): String {
        val props = PokemonProperties()
        props.species = species.resourceIdentifier.toString()
        props.level = level
        if (shiny) props.shiny = true
        // The Pokémon is built from the properties for this player and then added to their party.
        val pokemon = props.create(player)
        Cobblemon.storage.getParty(player).add(pokemon)
        val display = species.name.replaceFirstChar { it.uppercase() }
        // For example, species "pikachu", level 20 and shiny gives "Pikachu (Lv. 20) SHINY".
        return "$display (Lv. $level)" + if (shiny) " SHINY" else ""
    }
}
