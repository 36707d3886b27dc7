// Stand-in for Cobblemon's spawn pools: the world pool's details, each with its bucket.
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail

object CobblemonSpawnPools {
    val WORLD_SPAWN_POOL = SpawnPool()
}

class SpawnPool {
    val details = ArrayList<SpawnDetail>()
}

class SpawnBucket(val name: String)
