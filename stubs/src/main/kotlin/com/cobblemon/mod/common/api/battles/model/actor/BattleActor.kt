// Stand-in for Cobblemon's battle actor: its name and the players behind it.
package com.cobblemon.mod.common.api.battles.model.actor

import java.util.UUID
import net.minecraft.class_5250

class BattleActor(val name: class_5250, private val players: List<UUID>) {
    fun getPlayerUUIDs(): Iterable<UUID> = players
}
