package com.melrenix

/** Item (por id, ex.: "cobblemon:poke_ball") com quantidade mínima/máxima. */
class ItemReward(val item: String = "minecraft:stone", val min: Int = 1, val max: Int = 1)
