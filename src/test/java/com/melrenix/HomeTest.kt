/*
 * Checks the sethome, home and rtp commands through the host's command dispatcher, comparing the
 * player's dimension, position and look before and after each one. Each test clears the stored
 * home and the rtp cooldown, sets the rtp radius to 10000, gives the overworld layers of bedrock,
 * dirt and grass, and moves the player there. One test swaps the top layer for water so rtp finds
 * no solid ground. The commands return 1 on success and 0 on refusal.
 */
package com.melrenix

import net.minecraft.class_2338
import net.minecraft.class_2680
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import kotlin.math.abs

class HomeTest {
    private val game = Game
    private val player get() = game.player

    /**
     * The full place a teleport must restore: dimension id, coordinates, yaw and pitch.
     */
    private fun place() = listOf(player.world.method_27983().method_29177().toString(), player.x, player.y, player.z, player.yaw, player.pitch)

    @BeforeEach
    fun reset() {
        game.data.home = null
        game.data.rtpLastUseMillis = 0
        game.config.rtpRadiusBlocks = 10_000
        game.host.server.method_30002().layers = listOf("bedrock", "dirt", "grass_block").map { class_2680.of("minecraft:$it") }
        game.play("go overworld")
    }

    @Test
    fun `sethome saves the spot and home brings the player back to it from another dimension`() {
        game.play("go the_nether")
        player.x = 3.25; player.yaw = 90f; player.pitch = -15f
        assertEquals(1, game.command("sethome"))
        val home = place()
        // The home is already in the world's per-player JSON file right after the command.
        assertTrue(java.nio.file.Files.readString(game.dir.resolve("world/data/melrenix/${player.method_5667()}.json")).contains("minecraft:the_nether"))
        game.play("go overworld")
        assertEquals(1, game.command("home"))
        assertEquals(home, place())
    }

    @Test
    fun `rtp lands on solid ground within the radius, then waits for its cooldown`() {
        game.config.rtpRadiusBlocks = 50
        assertEquals(1, game.command("rtp"))
        // Both axes must lie within the radius of 50 of 0.5, the centre of block 0.
        assertTrue(abs(player.x - 0.5) <= 50 && abs(player.z - 0.5) <= 50)
        // The block under the player's feet must be solid.
        assertTrue(player.world.method_8320(class_2338(player.method_31477(), player.method_31478() - 1, player.method_31479())).method_51366())
        val landed = place()
        // A second rtp inside the cooldown only prints a wait message; the next line checks that
        // the player has not moved.
        assertTrue(game.play("/rtp").any { it.contains("Aguarde") })
        assertEquals(landed, place())
    }

    @Test
    fun `home refuses without a home and with a dimension no world has`() {
        val start = place()
        assertEquals(0, game.command("home"))
        game.data.home = HomePos("minecraft:nowhere", 1.0, 2.0, 3.0, 0f, 0f)
        // A home in a dimension the server has no world for is refused, and the dimension is named
        // in the message.
        assertTrue(game.play("/home").any { it.contains("minecraft:nowhere") && it.contains("não existe mais") })
        assertEquals(0, game.command("home"))
        assertEquals(start, place())
    }

    @Test
    fun `rtp over water finds no spot and leaves the cooldown unspent`() {
        game.host.server.method_30002().layers = listOf("bedrock", "dirt", "water").map { class_2680.of("minecraft:$it") }
        val start = place()
        assertEquals(0, game.command("rtp"))
        // A failed rtp leaves rtpLastUseMillis at 0, so no cooldown starts.
        assertEquals(0L, game.data.rtpLastUseMillis)
        assertEquals(start, place())
    }

    @Test
    fun `the player's data is read back from its file when the server starts again`() {
        game.command("sethome")
        val home = place()
        // Restarting the server makes the home come back from the file that sethome wrote.
        game.host.start()
        game.play("go the_nether")
        assertEquals(1, game.command("home"))
        assertEquals(home, place())
    }
}
