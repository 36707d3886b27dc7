// Stand-in for Cobblemon's Poké Snack block entity, the target of a mixin; the host places none.
package com.cobblemon.mod.common.block.entity

import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2586

class PokeSnackBlockEntity(world: class_1937?, pos: class_2338) : class_2586(world, pos) {
    fun getRandomTicksBetweenSpawns() = 1f
    fun randomTick() {}
    fun attemptSpawn(player: class_1657) {}
}
