/*
 * Sends the server's pull result to the client. write emits the success flag, then the failure
 * key, then the entry count, then an index and text for each entry. decode reads the fields in
 * that exact order and rebuilds the list.
 */
package com.melrenix

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Servidor devolve o resultado dos pulls para o cliente.
 * [results] = lista de (índice, texto).
 */
class PullResultS2C(
    val success: Boolean,
    val failureKey: String,
    val results: List<Pair<Int, String>>,
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<PullResultS2C> = TYPE

    private fun write(buf: class_9129) {
        buf.method_52964(success)
        buf.method_10814(failureKey)
        // The count must come before the pairs so that decode knows how many pairs to read.
        buf.method_10804(results.size)
        for ((index, name) in results) {
            buf.method_10804(index)
            buf.method_10814(name)
        }
    }

    companion object {
        val TYPE: class_8710.class_9154<PullResultS2C> = class_8710.class_9154(Ids.PULL_RESULT)
        val CODEC: class_9139<class_9129, PullResultS2C> =
            class_9139.method_56438({ p, buf -> p.write(buf) }, { buf -> decode(buf) })

        private fun decode(buf: class_9129): PullResultS2C {
            val success = buf.readBoolean()
            val key = buf.method_19772()
            val n = buf.method_10816()
            val list = ArrayList<Pair<Int, String>>(n)
            // Each pair is read index first and text second, matching write, so changing the order
            // on only one side misaligns every field after it.
            for (i in 0 until n) {
                list.add(buf.method_10816() to buf.method_19772())
            }
            return PullResultS2C(success, key, list)
        }
    }
}
