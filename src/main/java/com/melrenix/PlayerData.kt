package com.melrenix

/** Estado persistido de cada jogador (um arquivo JSON por uuid). */
class PlayerData {
    /**
     * Null until /sethome is used; /home refuses to teleport while it is null.
     */
    var home: HomePos? = null
    /**
     * 0 until the first use is recorded.
     */
    var rtpLastUseMillis: Long = 0

    // ---- Gacha ----
    var gachaLastUseMillis: Long = 0
    var dailyLastClaim: String = ""          // último resgate diário
    var dailyStreak: Int = 0                 // sequência de dias consecutivos

    // contadores de pity: puxadas desde o último acerto do tier respectivo
    var pitySinceEpic: Int = 0
    var pitySinceUltra: Int = 0
    var pitySinceLegendary: Int = 0

    // estatísticas vitalícias
    var totalPulls: Long = 0
    var totalCommon: Long = 0
    var totalRare: Long = 0
    var totalEpic: Long = 0
    var totalUltra: Long = 0
    var totalLegendary: Long = 0
    var history: MutableList<GachaEntry> = mutableListOf()
}
