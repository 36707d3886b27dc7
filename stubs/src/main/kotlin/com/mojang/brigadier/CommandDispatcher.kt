// Stand-in for Brigadier's dispatcher: literal commands registered, and one executed by its name for a source.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandDispatcher<S> {
    val literals = LinkedHashMap<String, LiteralArgumentBuilder<S>>()

    fun register(command: LiteralArgumentBuilder<S>) { literals[command.literal] = command }

    fun execute(input: String, source: S): Int {
        val command = literals[input.trim()]?.command ?: throw IllegalArgumentException("Unknown or incomplete command: $input")
        return command.run(CommandContext(source))
    }
}
