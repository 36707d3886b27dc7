// Stand-in for Brigadier's literal argument builder.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command

/**
 * Keeps only the literal and its command, unlike Brigadier's builder, which also takes child nodes
 * and requirements.
 */
class LiteralArgumentBuilder<S>(val literal: String) {
    var command: Command<S>? = null
        private set

    fun executes(command: Command<S>) = apply { this.command = command }

    companion object {
        @JvmStatic fun <S> literal(name: String) = LiteralArgumentBuilder<S>(name)
    }
}
