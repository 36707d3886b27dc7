/*
 * Lets a Poke Vial be repaired with redstone in a crafting grid. matches accepts the grid only
 * when it holds exactly one vial with a stack size of one, passes that vial's method_7986 check,
 * and has at least one redstone and no other item. assemble then copies the vial at count one and
 * lowers its damage by the number of redstone slots times the configured restore amount, which is
 * floored at 1 and clamped so damage never drops below 0. The overrides at the end hand the game's
 * calls to these two methods.
 */
package com.melrenix

import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1852
import net.minecraft.class_1865
import net.minecraft.class_1937
import net.minecraft.class_7225
import net.minecraft.class_7710
import net.minecraft.class_9694
import kotlin.math.max

/**
 * Repara a Poke Vial na mesa de craft: Poke Vial + redstone(s).
 * Cada redstone restaura durabilidade (quantidade configurável).
 */
class PokeVialRepairRecipe(category: class_7710) : class_1852(category) {

    fun matches(input: class_9694, level: class_1937): Boolean {
        var vial: class_1799? = null
        var redstones = 0
        var others = 0
        for (i in 0 until input.method_59983()) {
            val s = input.method_59984(i)
            if (s.method_7960()) continue
            when {
                s.method_31574(ModItems.POKE_VIAL) -> {
                    // A second vial anywhere in the grid, or a vial slot holding more than one,
                    // rejects the whole recipe.
                    if (vial != null || s.method_7947() != 1) return false
                    vial = s
                }
                s.method_31574(class_1802.field_8725) -> redstones += s.method_7947()
                else -> others++
            }
        }
        return vial != null && vial.method_7986() && redstones >= 1 && others == 0
    }

    fun assemble(input: class_9694, registries: class_7225.class_7874): class_1799 {
        var vial = class_1799.field_8037
        var redstones = 0
        for (i in 0 until input.method_59983()) {
            val s = input.method_59984(i)
            if (s.method_7960()) continue
            when {
                s.method_31574(ModItems.POKE_VIAL) -> vial = s
                // Crafting uses one redstone per slot, so each slot counts once.
                s.method_31574(class_1802.field_8725) -> redstones++
            }
        }
        if (vial.method_7960()) return class_1799.field_8037
        val result = vial.method_7972()
        result.method_7939(1)
        // Worked example: damage 10, two redstone slots and a configured restore of 3 give a
        // repair of 6 and a new damage of 4. A configured 0 or a negative value is treated as 1.
        val repair = redstones * ServerUtils.config.pokeVialRedstoneRestore.coerceAtLeast(1)
        result.method_7974(max(0, result.method_7919() - repair)) // quanto menor o dano, mais "intacta"
        return result
    }

    override fun method_8115(input: class_9694, level: class_1937): Boolean = matches(input, level)
    override fun method_8116(input: class_9694, registries: class_7225.class_7874): class_1799 = assemble(input, registries)
    /**
     * Two slots is the smallest grid that can hold the vial plus one redstone.
     */
    override fun method_8113(width: Int, height: Int): Boolean = width * height >= 2
    override fun method_8119(): class_1865<*> = ModItems.POKE_VIAL_REPAIR_SERIALIZER
}
