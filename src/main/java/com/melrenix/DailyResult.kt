/*
 * Holds the outcome of a daily claim; the private constructor forces callers through the two
 * factories below.
 */
package com.melrenix

/** Resultado de uma tentativa de reivindicar a recompensa diária. */
class DailyResult private constructor(
    val success: Boolean,
    val rewardText: String,
    val streak: Int,
    val milestone: Boolean,
    val bonusText: String
) {
    companion object {
        fun ok(rewardText: String, streak: Int, milestone: Boolean, bonusText: String) =
            DailyResult(true, rewardText, streak, milestone, bonusText)

        /**
         * A failure keeps the current streak but leaves both texts empty.
         */
        fun alreadyClaimed(streak: Int) =
            DailyResult(false, "", streak, false, "")
    }
}
