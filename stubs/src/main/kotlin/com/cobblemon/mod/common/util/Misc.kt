// Stand-in for Cobblemon's utility extensions: identifiers, and players found by UUID on the running server.
package com.cobblemon.mod.common.util

import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** The running server, set by the host as it starts one. */
var runningServer: MinecraftServer? = null

fun String.asIdentifierDefaultingNamespace(namespace: String = "cobblemon"): class_2960 =
    class_2960.method_12829(if (':' in this) this else "$namespace:$this") ?: throw IllegalArgumentException("Invalid identifier: $this")

fun UUID.getPlayer(): class_3222? = runningServer?.method_3760()?.method_14602(this)
