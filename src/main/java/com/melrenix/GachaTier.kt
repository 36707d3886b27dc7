/*
 * Defines the five gacha rarities in ascending order, each with a translation key, a formatting
 * value and an RGB colour; byOrdinal turns a stored ordinal back into a tier.
 */
package com.melrenix

import net.minecraft.class_124

/** Raridades da gacha (ordenadas da menor para a maior). */
enum class GachaTier(val displayKey: String, val color: class_124, val rgb: Int) {
    COMUM("tier.melrenix.common", class_124.field_1080, 0xB0B0B0),
    RARO("tier.melrenix.rare", class_124.field_1075, 0x4FD0E0),
    EPICO("tier.melrenix.epic", class_124.field_1076, 0xD070F0),
    ULTRA("tier.melrenix.ultra", class_124.field_1065, 0xFFC93C),
    LENDARIO("tier.melrenix.legendary", class_124.field_1061, 0xFF5566);

    companion object {
        /**
         * Any ordinal out of range, such as 7 or -1, yields COMUM instead of throwing.
         */
        fun byOrdinal(o: Int): GachaTier = entries.getOrElse(o) { COMUM }
    }
}
