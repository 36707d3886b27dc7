// Stand-in for Cobblemon's spawn details.
package com.cobblemon.mod.common.api.spawning.detail

import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.spawning.SpawnBucket

open class SpawnDetail(val bucket: SpawnBucket)

class PokemonSpawnDetail(val pokemon: PokemonProperties, bucket: SpawnBucket) : SpawnDetail(bucket)
