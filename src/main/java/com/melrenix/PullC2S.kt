/*
 * Carries a client's request for a number of pulls and a payment type. The request is written as
 * the payment ordinal followed by the count, and decode reads the fields back in that same order.
 */
package com.melrenix

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Cliente pede [count] pulls pagos com [payment].
 */
class PullC2S(val payment: PaymentType, val count: Int) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PullC2S> = TYPE

    private fun write(buf: class_9129) {
        // Sending the ordinal means both sides must declare PaymentType entries in the same order.
        buf.method_10804(payment.ordinal)
        buf.method_10804(count)
    }

    companion object {
        val TYPE: class_8710.class_9154<PullC2S> = class_8710.class_9154(Ids.PULL)
        val CODEC: class_9139<class_9129, PullC2S> =
            class_9139.method_56438({ p, buf -> p.write(buf) }, { buf -> decode(buf) })

        private fun decode(buf: class_9129): PullC2S {
            val values = PaymentType.entries
            val id = buf.method_10816()
            // Id desconhecido cai em MONEY
            val payment = if (id in values.indices) values[id] else PaymentType.MONEY
            val count = buf.method_10816()
            return PullC2S(payment, count)
        }
    }
}
