/*
 * Defines the empty client-to-server packet that asks the server to open the gacha screen, typed
 * by Ids.OPEN.
 */
package com.melrenix

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Payload vazio (sem campos): "abre o menu da gacha". */
class OpenGachaC2S : class_8710 {

    override fun method_56479(): class_8710.class_9154<OpenGachaC2S> = TYPE

    companion object {
        val TYPE: class_8710.class_9154<OpenGachaC2S> = class_8710.class_9154(Ids.OPEN)

        /**
         * Encoding writes nothing, and decoding just builds a new instance.
         */
        val CODEC: class_9139<class_9129, OpenGachaC2S> =
            class_9139.method_56437({ _, _ -> }, { OpenGachaC2S() })
    }
}
