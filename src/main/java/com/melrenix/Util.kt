package com.melrenix

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_7923
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom

object Util {

    /** Formatador com separador de milhar brasileiro (ex.: 12.345). */
    private val MONEY_FORMAT: NumberFormat = NumberFormat.getIntegerInstance(Locale.of("pt", "BR"))

    /**
     * NumberFormat accepts only Number values. Any other type throws IllegalArgumentException.
     */
    fun formatMoney(value: Any): String = MONEY_FORMAT.format(value)

    /** Formata uma duração em segundos como "Xh Ym Zs" (ou menor, se o tempo total for inferior). */
    fun formatDuration(totalSeconds: Long): String {
        // For example, 3725 gives 1h 2m 5s and 125 gives 2m 5s. Negative input never reaches the h
        // or m branches.
        val h = totalSeconds / 3_600
        val m = (totalSeconds % 3_600) / 60
        val s = totalSeconds % 60
        return when {
            h > 0 -> "${h}h ${m}m ${s}s"
            m > 0 -> "${m}m ${s}s"
            else -> "${s}s"
        }
    }

    /** Resolve um id de item para o [class_1792]; null se o id for inválido ou o item não existir. */
    fun resolveItem(id: String): class_1792? {
        val rl = class_2960.method_12829(id) ?: return null
        // A lookup that yields AIR is treated as not found and becomes null.
        return class_7923.field_41178.method_10223(rl).takeIf { it != class_1802.field_8162 }
    }

    /**
     * Sorteia uma recompensa válida de [rewards] e retorna o [class_1799] pronto.
     * Itens desconhecidos são ignorados com aviso no log. Null se nenhuma das 5 tentativas achar item válido.
     */
    fun rollReward(rewards: List<ItemReward>): class_1799? {
        if (rewards.isEmpty()) return null
        // Picks are made with replacement, so repeated hits on invalid entries can return null
        // even when the list holds valid items.
        repeat(5) {
            val roll = rewards[ThreadLocalRandom.current().nextInt(rewards.size)]
            val item = resolveItem(roll.item)
            if (item != null) {
                val amount = if (roll.max > roll.min) {
                    // The upper bound of nextInt is exclusive, so +1 makes max inclusive. With min
                    // 2 and max 4 the result is 2, 3 or 4.
                    ThreadLocalRandom.current().nextInt(roll.min, roll.max + 1)
                } else {
                    roll.min
                }
                // A min of zero or less is raised to 1, so the stack is never empty.
                return class_1799(item, amount.coerceAtLeast(1))
            }
            ServerUtils.LOGGER.warn("Item desconhecido na config: {}", roll.item)
        }
        return null
    }

    /** Entrega o [stack] ao jogador (ou o solta a seus pés se o inventário estiver cheio). */
    fun giveStack(player: class_3222, stack: class_1799) {
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false)
        }
    }
}
