package com.melrenix

import net.minecraft.class_2960

/** Identificadores dos payloads de rede. */
object Ids {
    /**
     * Client and server must build the same id from the same path for each payload.
     */
    fun of(path: String): class_2960 = class_2960.method_60655(ServerUtils.MOD_ID, path)

    /** C→S: pedido para abrir a tela da gacha. */
    val OPEN: class_2960 = of("open_gacha")

    val PULL: class_2960 = of("pull")

    val CLAIM_DAILY: class_2960 = of("claim_daily")

    val STATE: class_2960 = of("gacha_state")

    val PULL_RESULT: class_2960 = of("pull_result")

    val DAILY_RESULT: class_2960 = of("daily_result")
}
