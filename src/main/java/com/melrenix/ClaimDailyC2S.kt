/*
 * Carries a payload with no fields that asks for a daily claim; its codec writes nothing and
 * decodes by building a new instance, so the type alone gives the meaning.
 */
package com.melrenix

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

class ClaimDailyC2S : class_8710 {
    override fun method_56479(): class_8710.class_9154<ClaimDailyC2S> = TYPE
    companion object {
        val TYPE = class_8710.class_9154<ClaimDailyC2S>(Ids.CLAIM_DAILY)
        val CODEC: class_9139<class_9129, ClaimDailyC2S> = class_9139.method_56437(
            { _: class_9129, _: ClaimDailyC2S -> },
            { _: class_9129 -> ClaimDailyC2S() }
        )
    }
}
