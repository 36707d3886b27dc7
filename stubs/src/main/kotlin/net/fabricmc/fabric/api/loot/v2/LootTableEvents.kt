// Stand-in for Fabric API's loot table events: MODIFY runs as a table is built, with where the table came from.
package net.fabricmc.fabric.api.loot.v2

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_52
import net.minecraft.class_5321

enum class LootTableSource(val isBuiltin: Boolean) { VANILLA(true), REPLACED(false) }

object LootTableEvents {
    fun interface Modify { fun modifyLootTable(key: class_5321<class_52>, tableBuilder: class_52.class_53, source: LootTableSource) }

    @JvmField val MODIFY = Event<Modify> { all -> Modify { k, b, s -> all.forEach { it.modifyLootTable(k, b, s) } } }
}
