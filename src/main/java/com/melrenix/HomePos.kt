package com.melrenix

/** Casa do jogador: dimensão, posição exata e direção do olhar. */
class HomePos(
    val dimension: String = "minecraft:overworld",
    val x: Double = 0.0,
    val y: Double = 0.0,
    val z: Double = 0.0,
    val yaw: Float = 0f,
    val pitch: Float = 0f,
)
