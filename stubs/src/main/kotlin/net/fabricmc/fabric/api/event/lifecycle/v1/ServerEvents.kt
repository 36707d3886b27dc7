// Stand-in for Fabric API's server lifecycle and tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.MinecraftServer

object ServerLifecycleEvents {
    fun interface ServerStarted { fun onServerStarted(server: MinecraftServer) }
    /**
     * Fabric API passes a LifecycledResourceManager here, typed Any? in this stub.
     */
    fun interface EndDataPackReload { fun endDataPackReload(server: MinecraftServer, resourceManager: Any?, success: Boolean) }

    @JvmField val SERVER_STARTED = Event<ServerStarted> { all -> ServerStarted { s -> all.forEach { it.onServerStarted(s) } } }
    @JvmField val END_DATA_PACK_RELOAD = Event<EndDataPackReload> { all ->
        EndDataPackReload { s, r, ok -> all.forEach { it.endDataPackReload(s, r, ok) } }
    }
}

object ServerTickEvents {
    fun interface EndTick { fun onEndTick(server: MinecraftServer) }

    @JvmField val END_SERVER_TICK = Event<EndTick> { all -> EndTick { s -> all.forEach { it.onEndTick(s) } } }
}
