/*
 * Carries one player's gacha data from server to client: balances, cooldowns, pity counters, odds,
 * costs, totals and recent history. write and the reader in CODEC must handle the fields in the
 * same order and encoding, because the stream carries no field names. History goes last, as a
 * count followed by that many entries. TYPE ties the payload to Ids.STATE.
 */
package com.melrenix

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Enviado ao cliente para (re)desenhar a tela do gacha.
 */
class GachaStateS2C(
    val money: String,
    val wishes: Int,
    val gachaCooldownMs: Long,
    val dailyReady: Boolean,
    val dailyTimerMs: Long,
    val streak: Int,
    val pityEpic: Int,       val pityEpicMax: Int,
    val pityUltra: Int,      val pityUltraMax: Int,
    val pityLegendary: Int,  val pityLegendaryMax: Int,
    val chanceCommon: Double,
    val chanceRare: Double,
    val chanceEpic: Double,
    val chanceUltra: Double,
    val chanceLegendary: Double,
    val costMoney: Long,
    val costWishes: Int,
    val pokemonLevel: Int,
    val multiPullCount: Int,
    val totalPulls: Long,
    val totalCommon: Long,
    val totalRare: Long,
    val totalEpic: Long,
    val totalUltra: Long,
    val totalLegendary: Long,
    val history: List<HistoryDto>,
) : class_8710 {
    /**
     * Returns the shared TYPE, so every instance reports the same payload type that CODEC is
     * registered for.
     */
    override fun method_56479(): class_8710.class_9154<GachaStateS2C> = TYPE

    /**
     * Fields are written in constructor order; any change of order or encoding here needs the same
     * change in CODEC's reader.
     */
    private fun write(buf: class_9129) {
        // money travels as a string, which the screen parses as BigInteger, so it is not limited
        // to the range of a Long.
        buf.method_10814(money)
        buf.method_10804(wishes)
        buf.method_52974(gachaCooldownMs)
        buf.method_52964(dailyReady)
        buf.method_52974(dailyTimerMs)
        buf.method_10804(streak)
        buf.method_10804(pityEpic)
        buf.method_10804(pityEpicMax)
        buf.method_10804(pityUltra)
        buf.method_10804(pityUltraMax)
        buf.method_10804(pityLegendary)
        buf.method_10804(pityLegendaryMax)
        buf.method_52940(chanceCommon)
        buf.method_52940(chanceRare)
        buf.method_52940(chanceEpic)
        buf.method_52940(chanceUltra)
        buf.method_52940(chanceLegendary)
        buf.method_52974(costMoney)
        buf.method_10804(costWishes)
        buf.method_10804(pokemonLevel)
        buf.method_10804(multiPullCount)
        buf.method_52974(totalPulls)
        buf.method_52974(totalCommon)
        buf.method_52974(totalRare)
        buf.method_52974(totalEpic)
        buf.method_52974(totalUltra)
        buf.method_52974(totalLegendary)
        // The count goes before the entries so the reader knows how many to read.
        buf.method_10804(history.size)
        for (h in history) {
            // Each entry is written as time, tier ordinal and description, the same order in which
            // CODEC passes them to HistoryDto.
            buf.method_52974(h.time)
            buf.method_10804(h.tierOrdinal)
            buf.method_10814(h.desc)
        }
    }

    companion object {
        val TYPE: class_8710.class_9154<GachaStateS2C> =
            class_8710.class_9154(Ids.STATE)

        /**
         * The reader pulls values into locals in exactly the order write produced them, and then
         * passes them in the constructor's declaration order.
         */
        val CODEC: class_9139<class_9129, GachaStateS2C> =
            class_9139.method_56438<class_9129, GachaStateS2C>(GachaStateS2C::write) { buf ->
                val money = buf.method_19772()
                // Each read uses the method that matches the write in the same position:
                // method_10816 for method_10804 and readLong, readDouble and readBoolean for the
                // other writes.
                val wishes = buf.method_10816()
                val cd = buf.readLong()
                val dready = buf.readBoolean()
                val dtimer = buf.readLong()
                val streak = buf.method_10816()
                val pe = buf.method_10816()
                val pem = buf.method_10816()
                val pu = buf.method_10816()
                val pum = buf.method_10816()
                val pl = buf.method_10816()
                val plm = buf.method_10816()
                val cc = buf.readDouble()
                val cr = buf.readDouble()
                val ce = buf.readDouble()
                val cu = buf.readDouble()
                val cleg = buf.readDouble()
                val cm = buf.readLong()
                val cw = buf.method_10816()
                val lvl = buf.method_10816()
                val mpc = buf.method_10816()
                val tp = buf.readLong()
                val tc = buf.readLong()
                val tr = buf.readLong()
                val te = buf.readLong()
                val tu = buf.readLong()
                val tl = buf.readLong()
                val n = buf.method_10816()
                // List(n) calls its lambda in index order, so the entries are read from the buffer
                // one after another.
                val hist = List(n) {
                    HistoryDto(buf.readLong(), buf.method_10816(), buf.method_19772())
                }
                GachaStateS2C(
                    money, wishes, cd, dready, dtimer, streak, pe, pem, pu, pum, pl, plm,
                    cc, cr, ce, cu, cleg, cm, cw, lvl, mpc, tp, tc, tr, te, tu, tl, hist
                )
            }
    }
}
