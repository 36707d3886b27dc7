package com.melrenix

import com.cobblemon.mod.common.Cobblemon
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import kotlin.math.min

/**
 * Poke Vial: ao usar, cura toda a party Cobblemon e consome durabilidade (configurável).
 * Sem durabilidade restante, não funciona. Repare com redstone na mesa de craft.
 */
class PokeVialItem(properties: class_1792.class_1793) : class_1792(properties) {

    /**
     * Heals the whole party and charges durability only on the server; an empty vial heals nothing
     * and costs nothing.
     */
    override fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(hand)
        // Client-side calls and non-server players get the stack back unchanged, so healing and
        // damage happen only once.
        if (level.field_9236 || player !is class_3222) return class_1271.method_22427(stack)

        val maxDamage = stack.method_7936()
        val damage = stack.method_7919()

        // Já está sem usos
        if (damage >= maxDamage) {
            player.method_7353(
                class_2561.method_43471("message.melrenix.poke_vial.empty")
                    .method_27692(class_124.field_1061),
                true,
            )
            return class_1271.method_22431(stack)
        }

        // Cura toda a party Cobblemon
        val party = Cobblemon.storage.getParty(player)
        party.heal()

        // Consome "usos" de durabilidade (configurável) — acabam os usos, quebra.
        val cost = ServerUtils.config.pokeVialUseCost.coerceAtLeast(1)
        // Cost is at least 1 and damage is capped at the maximum. With max 10, damage 8 and cost
        // 3, damage becomes 10, not 11.
        stack.method_7974(min(maxDamage, damage + cost))

        level.method_43128(
            null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14978, class_3419.field_15248, 0.7f, 1.4f,
        )

        // This is read after the update, so a vial that was just emptied reports 0 remaining.
        val remaining = maxDamage - stack.method_7919()
        player.method_7353(
            class_2561.method_43469("message.melrenix.poke_vial.healed", remaining, maxDamage)
                .method_27692(class_124.field_1060),
            true,
        )

        return class_1271.method_22427(stack)
    }

}
