// Stand-in for Fabric Loader's FabricLoader: the config folder and the loaded mods, set up by the example host.
package net.fabricmc.loader.api

import java.nio.file.Path

class FabricLoader(val configDir: Path, private val mods: Set<String>) {
    fun isModLoaded(id: String) = id in mods

    companion object {
        lateinit var current: FabricLoader
        @JvmStatic fun getInstance() = current
    }
}
