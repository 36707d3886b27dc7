// Stand-in for Minecraft 1.21.1's MinecraftServer: its worlds, players, save folder and task queue.
package net.minecraft.server

import java.nio.file.Path
import net.minecraft.class_1937
import net.minecraft.class_3218
import net.minecraft.class_3324
import net.minecraft.class_5218
import net.minecraft.class_5321

open class MinecraftServer(private val worldDir: Path) {
    val worlds = LinkedHashMap<class_5321<class_1937>, class_3218>()
    val tasks = ArrayDeque<Runnable>()
    private val playerManager = class_3324()

    fun method_3760() = playerManager
    fun method_3847(key: class_5321<class_1937>): class_3218? = worlds[key]
    fun method_30002(): class_3218 = worlds.values.first()
    fun method_27050(path: class_5218): Path = worldDir.resolve(path.relative).normalize()
    /**
     * Only queues the task, whereas Minecraft runs it at once when called on the server thread.
     */
    fun execute(task: Runnable) { tasks += task }
}
