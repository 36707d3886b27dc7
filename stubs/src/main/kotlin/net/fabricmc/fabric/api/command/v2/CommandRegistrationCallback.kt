// Stand-in for Fabric API's command registration event.
package net.fabricmc.fabric.api.command.v2

import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2168

fun interface CommandRegistrationCallback {
    /**
     * Fabric API types these CommandRegistryAccess and RegistrationEnvironment.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>, registryAccess: Any?, environment: Any?)

    companion object {
        @JvmField val EVENT = Event<CommandRegistrationCallback> { all ->
            CommandRegistrationCallback { d, r, e -> all.forEach { it.register(d, r, e) } }
        }
    }
}
