/*
 * Hooks the loot table modify event to append extra pools to chosen built-in tables: a wish pool
 * with a bounded count and, only when the bottle cap id resolves to a real item, a bottle cap
 * pool. Settings are read on each event, so they must be loaded before tables are built.
 */
package com.melrenix

import net.fabricmc.fabric.api.loot.v2.LootTableEvents
import net.minecraft.class_141
import net.minecraft.class_1792
import net.minecraft.class_1802
import net.minecraft.class_219
import net.minecraft.class_2960
import net.minecraft.class_44
import net.minecraft.class_55
import net.minecraft.class_5662
import net.minecraft.class_77
import net.minecraft.class_7923

object ChestLoot {

    // Item resolvido por id em runtime; AIR se a mod que o registra não estiver carregada.
    private val SILVER_BOTTLE_CAP: class_1792 by lazy {
        class_7923.field_41178.method_10223(class_2960.method_60655("obc", "bottle_cap"))
    }

    fun register() {
        // The listener only appends pools, leaving the table's existing pools as they were.
        LootTableEvents.MODIFY.register { key, tableBuilder, source ->
            val config = ServerUtils.config
            if (!config.wishChestLootEnabled || !source.isBuiltin) return@register
            // The key's id is matched as its full string against the configured list, so the
            // namespace must be included.
            if (key.method_29177().toString() !in config.wishChestLootTables) return@register

            // Wish do Arceus (quantidade entre os limites)
            val min = config.wishChestMinCount.coerceAtLeast(1).toFloat()
            // Max is raised to at least the configured min, e.g. min 3 and max 1 give a count of
            // exactly 3.
            val max = config.wishChestMaxCount.coerceAtLeast(config.wishChestMinCount).toFloat()
            val pool = class_55.method_347()
                .method_352(class_44.method_32448(1f))
                .method_356(class_219.method_932((config.wishChestLootChancePercent / 100.0).toFloat()))
                .method_351(class_77.method_411(ModItems.ARCEUS_WISH)
                    .method_438(class_141.method_621(class_5662.method_32462(min, max))))
            tableBuilder.method_336(pool)

            // Bottle Cap — só se a mod dependência estiver carregada
            if (SILVER_BOTTLE_CAP != class_1802.field_8162) {
                // The chance percent becomes a fraction in the same way as for the wish, e.g. 5
                // gives 0.05.
                val capPool = class_55.method_347()
                    .method_352(class_44.method_32448(1f))
                    .method_356(class_219.method_932((config.silverCapChestLootChancePercent / 100.0).toFloat()))
                    .method_351(class_77.method_411(SILVER_BOTTLE_CAP))
                tableBuilder.method_336(capPool)
            }
        }
    }
}
