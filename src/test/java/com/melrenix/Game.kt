package com.melrenix

import com.cobblemon.mod.common.Cobblemon
import host.ExampleHost
import java.nio.file.Files
import java.nio.file.Path
import java.awt.image.BufferedImage
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1792
import net.minecraft.class_2168
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_8710

/** The mod as the example host loads and plays it: once per test class (each runs in its own JVM), in a fresh folder. */
object Game {
    val dir: Path = Files.createTempDirectory("melrenix-test")
    val host = ExampleHost(dir, "Tester")
    val player get() = host.player
    val config get() = ServerUtils.config
    val data get() = PlayerDataStore.get(host.player)

    /** Plays host lines; returns what they printed. */
    fun play(vararg lines: String): List<String> {
        val from = ExampleHost.output.size
        lines.forEach(host::line)
        return ExampleHost.output.drop(from)
    }

    /** Sends [payload] from the client as the open screen would, then lets a tick pass. */
    fun send(payload: class_8710) = ClientPlayNetworking.send(payload).let { play("wait 50") }

    fun command(name: String) = host.dispatcher.execute(name, class_2168(host.server, player))
    fun inventory() = player.method_31548().let { inv -> (0 until inv.method_5439()).map(inv::method_5438) }
    fun count(item: class_1792) = inventory().filter { it.method_31574(item) }.sumOf { it.method_7947() }
    fun clearInventory() = inventory().forEach { it.method_7939(0) }
    fun party() = Cobblemon.storage.getParty(player).toList()

    /** The text the open gacha screen draws in one frame. */
    fun drawn(): List<String> = class_332(BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB))
        .also { (class_310.method_1551().field_1755 as GachaScreen).method_25394(it, 0, 0, 0f) }.texts
}
