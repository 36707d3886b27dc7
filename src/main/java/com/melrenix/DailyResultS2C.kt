/*
 * Sends a daily claim result to the client as a payload whose codec writes the five fields in a
 * fixed order and reads them back in that order.
 */
package com.melrenix

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

class DailyResultS2C(
    val success: Boolean,
    val rewardText: String,
    val streak: Int,
    val milestone: Boolean,
    val bonusText: String
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<DailyResultS2C> = TYPE

    /**
     * Fields carry no tags, so this order must match the decoder in CODEC exactly; swapping two
     * writes would misread every later field.
     */
    private fun write(buf: class_9129) {
        buf.method_52964(success)
        buf.method_10814(rewardText)
        buf.method_10804(streak)
        buf.method_52964(milestone)
        buf.method_10814(bonusText)
    }

    companion object {
        val TYPE = class_8710.class_9154<DailyResultS2C>(Ids.DAILY_RESULT)
        val CODEC: class_9139<class_9129, DailyResultS2C> = class_9139.method_56438(
            { obj: DailyResultS2C, buf: class_9129 -> obj.write(buf) },
            { buf: class_9129 ->
                DailyResultS2C(
                    success = buf.readBoolean(),
                    rewardText = buf.method_19772(),
                    streak = buf.method_10816(),
                    milestone = buf.readBoolean(),
                    bonusText = buf.method_19772()
                )
            }
        )
    }
}
